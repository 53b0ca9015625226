/*
 * Asks one yes/no question in a diabetes scoring flow and passes the running score on. onCreate
 * reads the float extra "score", defaulting to 0. rbclick1 opens Diabeticquestion2activity when
 * lastOneFirst is checked and DiabeticQuestion3 otherwise.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import io.cyroza.R;

public class diabetesyesnoactivity extends AppCompatActivity {
    float score;
   private RadioGroup yesno;
    private RadioButton radioButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diabetesyesnoactivity);
        yesno=(RadioGroup)findViewById(R.id.yesno);

        score=getIntent().getFloatExtra("score",0);

    }

    public void rbclick1(View view){
        int radioid = yesno.getCheckedRadioButtonId();
        radioButton=(RadioButton)findViewById(radioid);

        // Any other result, including -1 when no button is checked, takes the else branch to
        // DiabeticQuestion3.
        if(radioid==R.id.lastOneFirst){
            Log.v("buttonid", String.valueOf(radioid));
            Intent intent = new Intent(this,Diabeticquestion2activity.class);
            // The score is forwarded under the key "value", not "score", so the next screen must
            // read that name.
            intent.putExtra("value",score);
            startActivity(intent);
        }else {
            Log.v("buttonid", String.valueOf(radioid));

            Intent intent = new Intent(this,DiabeticQuestion3.class);
            intent.putExtra("value",score);
            startActivity(intent);

        }
    }

}
