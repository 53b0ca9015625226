/*
 * Handles a later question screen of the diabetes test. onCreate takes the running score from the
 * "value" float extra and finds four radio groups. Each rbclick method, which takes a View as
 * click handlers do, reads its group's checked button and stores that group's points.
 * finalresponse adds the four points to the incoming score, saves the total and opens the result
 * screen.
 */
package io.cyroza.controllers.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import io.cyroza.R;

/**
 * Each radio group's click handler keeps the points of its group's current choice, so a changed
 * answer replaces the earlier one; the result adds them to score.
 */
public class DiabeticQuestion3 extends AppCompatActivity {
    private RadioGroup hyper,family,exercise,disease;
    private RadioButton radioButton;
    float score;
    /**
     * Each stays zero until its handler runs, so an unanswered group adds nothing.
     */
    float points1, points2, points3, points4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diabetic_question3);
        Intent i=getIntent();
        score=i.getFloatExtra("value",0.0f);

        this.hyper=(RadioGroup) findViewById(R.id.hyper);
        this.family=(RadioGroup) findViewById(R.id.family);
        this.exercise=(RadioGroup) findViewById(R.id.exercise);
        this.disease=(RadioGroup) findViewById(R.id.disease);



    }

    /**
     * Gives 25 points when lastOneFirst is checked and 0 for any other button or none, since
     * getCheckedRadioButtonId returns -1 when nothing is checked.
     */
    public void rbclick1(View v){
        int radioid1=hyper.getCheckedRadioButtonId();
        radioButton=(RadioButton) findViewById(radioid1);
        if (radioid1==R.id.lastOneFirst)
        {
            Log.v("buttonid",String.valueOf(radioid1));
            points1=25;
        }
        else
        {
            Log.v("buttonid",String.valueOf(radioid1));
            points1=0;
        }
    }
    public void rbclick2(View v){
        int radioid2=family.getCheckedRadioButtonId();
        radioButton=(RadioButton) findViewById(radioid2);
        // Only the limited answer adds 20.
        if (radioid2==R.id.limited)
        {
            Log.v("buttonid",String.valueOf(radioid2));
            points2=20;
        }
        else
        {
            Log.v("buttonid",String.valueOf(radioid2));
            points2=0;
        }

    }
    public void rbclick3(View v){
        int radioid3=exercise.getCheckedRadioButtonId();
        radioButton=(RadioButton) findViewById(radioid3);
        // The pattern is reversed here: line3 adds 0 and any other choice adds 8. If the group is
        // never clicked, points3 is still 0.
        if (radioid3==R.id.line3)
        {
            Log.v("buttonid",String.valueOf(radioid3));
            points3=0;
        }
        else
        {
            Log.v("buttonid",String.valueOf(radioid3));
            points3=8;
        }

    }
    public void rbclick4(View v){
        int radioid4=disease.getCheckedRadioButtonId();
        radioButton=(RadioButton) findViewById(radioid4);
        // Only layout_login_gmail adds 15.
        if (radioid4==R.id.layout_login_gmail)
        {
            Log.v("buttonid",String.valueOf(radioid4));
            points4=15;
        }
        else
        {
            Log.v("buttonid",String.valueOf(radioid4));

            points4=0;
        }

    }
    public void finalresponse(View v) {
        Intent i = new Intent(this, Diabeticfinalresultactivity.class);
        SharedPreferences preferences = getSharedPreferences("value", Context.MODE_PRIVATE);
        // For example, an incoming 18.75 with answers worth 25, 20, 8 and 15 stores 86.75. apply
        // updates the in-memory preferences at once, so the result screen sees the total.
        preferences.edit().putFloat("value1", score + points1 + points2 + points3 + points4).apply();

        startActivity(i);


    }


}
