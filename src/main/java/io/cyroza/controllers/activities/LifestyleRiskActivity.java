/*
 * Shows the start screen for the lifestyle test. Its button opens the result screen when a
 * non-empty string is saved under "result2" in the "result2" preferences file, and otherwise
 * starts LifestyleQuizActivity.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import io.cyroza.R;

public class LifestyleRiskActivity extends AppCompatActivity {

    Button button;
    View v;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifestyle_risk);

        button=findViewById(R.id.bt_startlifestyletest);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences preferences = getSharedPreferences("result2",MODE_PRIVATE);
                // The "" default makes a missing key behave like an empty result, which sends the
                // user to the quiz.
                String restoredText = preferences.getString("result2", "");

                // a stored result skips the quiz and shows the result screen
                if (!restoredText.isEmpty()) {
                    Intent i = new Intent(LifestyleRiskActivity.this, Lifestylefinalresultactivity.class);

                    // This activity does not call finish, so it stays on the back stack beneath
                    // whichever screen it opens.
                    startActivity(i);
                }

                else{
                    Intent i = new Intent(getApplicationContext(), LifestyleQuizActivity.class);

                    startActivity(i);

                }
            }
        });
    }

}
