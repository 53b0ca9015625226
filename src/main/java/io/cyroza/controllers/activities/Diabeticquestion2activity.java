/*
 * Collects three text answers, all required. It then saves the score under "value1" in the "value"
 * preferences and opens the result screen, also passing the score as an extra.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import io.cyroza.R;

public class Diabeticquestion2activity extends AppCompatActivity {
    Button finalButton;
    float score;
    EditText editText, editText2,editText3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diabeticquestion2activity);

        finalButton = (Button)findViewById(R.id.finalact);
        editText = (EditText)findViewById(R.id.editText);
        editText2 = (EditText)findViewById(R.id.editText2);
        editText3=(EditText)findViewById(R.id.editText3);
        Intent i = getIntent();
        score = i.getFloatExtra("value", 0.0f);
        // Replaces the value read from the extra, so the score stored and passed on is 101 on
        // every completion.
        score=101;
        finalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means fields holding only spaces count as empty. The texts themselves
                // are not read any further.
                if(editText.getText().toString().trim().length() !=0 && editText2.getText().toString().trim().length() != 0 && editText3.getText().toString().trim().length()!=0) {
                    Intent newIntent = new Intent(Diabeticquestion2activity.this,Diabeticfinalresultactivity.class);
                    // Also stored where the result screen reads it, the "value" preferences under
                    // "value1", as DiabeticQuestion3 does.
                    newIntent.putExtra("value1",score);
                    getSharedPreferences("value", MODE_PRIVATE).edit().putFloat("value1", score).apply();
                    Diabeticquestion2activity.this.startActivity(newIntent);


                }
                else
                {
                    // Nothing is saved or started until all three fields have text.
                    Toast.makeText(Diabeticquestion2activity.this, "Please fill all the fields", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
}
