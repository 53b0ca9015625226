/*
 * Routes the start button. On each tap it reads the string "result3" from the private preferences
 * file of the same name. A non-empty value opens finalresultactivity; a missing or empty value
 * opens QuizActivity.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import io.cyroza.R;

/**
 * Entry screen for the mental health test. A saved result opens the result screen, otherwise the
 * quiz starts.
 */
public class MentalHealthStartingScreenActivity extends AppCompatActivity {

    Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mental_health_starting_screen);

        button = findViewById(R.id.bt_startmentaltest);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reading the preference at tap time, not in onCreate, means a result saved after
                // this screen opened still sends the user to the result screen.
                SharedPreferences preferences = getSharedPreferences("result3", MODE_PRIVATE);
                // The "" default sends a missing key down the quiz branch, the same as an empty
                // stored value.
                String restoredText = preferences.getString("result3", "");

                if (!restoredText.isEmpty()) {
                    Intent i = new Intent(MentalHealthStartingScreenActivity.this, finalresultactivity.class);
                    startActivity(i);
                } else {
                    Intent i = new Intent(getApplicationContext(), QuizActivity.class);
                    startActivity(i);
                }
            }
        });
    }
}
