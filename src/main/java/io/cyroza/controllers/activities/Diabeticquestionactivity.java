/*
 * Scores the first page of the diabetes test from age and body mass index. The submit handler
 * checks the three text fields, turns age into a starting score and adds points for the BMI band.
 * It passes the total as the float extra "score" to diabetesyesnoactivity and stores nothing
 * itself.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import io.cyroza.R;

public class Diabeticquestionactivity extends AppCompatActivity {
    Button submitButton;
    EditText age, weight, height, yesno;
    private RadioGroup hyper,family,exercise,disease;
    private RadioButton radioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diabeticquestionactivity);
        submitButton = (Button) findViewById(R.id.button);
        age = (EditText) findViewById(R.id.age);
        weight = (EditText) findViewById(R.id.weight);
        height = (EditText) findViewById(R.id.height);
        this.hyper=(RadioGroup) findViewById(R.id.hyper);
        this.family=(RadioGroup) findViewById(R.id.family);
        this.exercise=(RadioGroup) findViewById(R.id.exercise);
        this.disease=(RadioGroup) findViewById(R.id.disease);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Age, weight and height must be non-blank. Age must also parse as a whole
                // number, or parseInt throws.
                if (age.getText().toString().trim().length() != 0 && weight.getText().toString().trim().length() != 0 && height.getText().toString().trim().length() != 0) {
                    // Each submit starts from zero, so repeated taps do not add up.
                    float score = 0.0f;
                    // An age under 25 starts the score at -3.75, 25 to 45 at 3.75, older at 15.
                    if (Integer.parseInt(age.getText().toString()) < 25)
                        score = 0 - 3.75f;

                    else if (25 <= Integer.parseInt(age.getText().toString()) && Integer.parseInt(age.getText().toString()) <= 45)
                        score = 3.75f;
                    else
                        score = 15.0f;

                    float BMI = 0.0f;
                    // Height is entered in centimetres and divided by 100 to give metres.
                    // parseFloat accepts decimals such as 72.5 but throws on other text.
                    float ht = Float.parseFloat(height.getText().toString());
                    ht = ht / 100;
                    // Example: 170 cm and 72 kg give 72 / 2.89 ≈ 24.9, which adds 0, so a
                    // 30-year-old scores 3.75. Age 50 with 160 cm and 90 kg gives about 35.2,
                    // adding 45 for a total of 60.
                    BMI = (Float.parseFloat(weight.getText().toString())) / (ht * ht);
                    // BMI bands: below 18.5 adds -7.5, 18.5 to below 25 adds 0, then 15, 30 and 45
                    // for the bands up to below 30, 35 and 40, and 40 or more adds 90. A height of 0
                    // gives an infinite BMI and lands in the last band.
                    if (BMI < 18.5)
                        score += -7.5;
                    else if (BMI >= 18.5 && BMI < 25)
                        score += 0.0f;
                    else if (BMI >= 25 && BMI < 30)
                        score += 15.0f;
                    else if (BMI >= 30 && BMI < 35)
                        score += 30.0f;
                    else if (BMI >= 35 && BMI < 40)
                        score += 45.0f;
                    else
                        score += 90.0f;


                    Intent newIntent = new Intent(Diabeticquestionactivity.this, diabetesyesnoactivity.class);
                    // Stored as a float extra, so it must be read with getFloatExtra under
                    // "score".
                    newIntent.putExtra("score", score);
                    Diabeticquestionactivity.this.startActivity(newIntent);


                } else {
                    // Shown when any field is blank; nothing is scored or started.
                    Toast.makeText(Diabeticquestionactivity.this, "Please fill all the fields", Toast.LENGTH_SHORT).show();
                }

            }
        });





    }
}
