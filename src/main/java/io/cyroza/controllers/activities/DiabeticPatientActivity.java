/*
 * Opens the diabetes test, whose start button leads either to the stored result or to the first
 * question screen.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import io.cyroza.R;

public class DiabeticPatientActivity extends AppCompatActivity {
    Button button;
    float score;
    View rootView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diabetic_patient);
        Intent i=getIntent();
        // Read from the "score" float extra; it is 0.0 when the starting intent has none.
        score = i.getFloatExtra("score",0.0f);
        button = (Button) findViewById(R.id.bt_startdiatest);
        // The preference is read on each click, so a result saved after this screen opened is
        // still picked up.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty "result" string in the "result" preferences
                // opens the final result screen directly; otherwise the questionnaire starts.
                SharedPreferences pref = getSharedPreferences("result", MODE_PRIVATE);
                // With no stored "result" the default "" comes back, so a first run always reaches
                // the questionnaire.
                String result = pref.getString("result", "");
                if(!result.isEmpty()){
                    DiabeticPatientActivity.this.startActivity(new Intent (DiabeticPatientActivity.this, Diabeticfinalresultactivity.class));


                } else {
                    Intent i = new Intent (getApplicationContext(), Diabeticquestionactivity.class);
                    DiabeticPatientActivity.this.startActivity(i);



                }

            }

        });



    }
}
