/*
 * Runs a lifestyle questionnaire one question at a time. It loads every question from
 * LifestyleQuizDbHelper once in onCreate and shows each with five radio options. Checking an
 * option calls NextPage, which adds a weighted amount to the running float score and shows the
 * next question at once. The NEXT button adds a smaller per-option amount if an option is still
 * checked when it is pressed. showNextQuestion is the one place that advances questionCounter, and
 * after the last question finishQuiz saves the score to shared preferences and opens the result
 * screen.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import io.cyroza.R;

import java.util.List;

public class LifestyleQuizActivity extends AppCompatActivity {
    private TextView textViewQuestion;
    private TextView textViewScore;
    private TextView textViewQuestionCount;
    private RadioGroup rbGroup;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private RadioButton rb4;
    private RadioButton rb5;
    private Button buttonConfirmNext;

    /**
     * Captured from rb1 in onCreate before any recoloring, so showNextQuestion can reset all five
     * buttons to their original colors.
     */
    private ColorStateList textColorDefaultRb;

    private List<LifestyleQuestion> questionList;
    /**
     * Index of the next question to show; showNextQuestion reads it and then increments it, so it
     * is already 1 once the first question appears.
     */
    private int questionCounter;
    private int questionCountTotal;
    private LifestyleQuestion currentQuestion;

    /**
     * Running total across questions; it is a float because NextPage adds steps of 4.2, and it is
     * only persisted in finishQuiz.
     */
    private float score;

    private boolean answered;

    private long backPressedTime;

    public static final String EXTRA_SCORE = "extraScore";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifestyle_quiz);

        textViewQuestion = findViewById(R.id.text_view_question);
        textViewScore = findViewById(R.id.text_view_score);
        textViewQuestionCount = findViewById(R.id.text_view_question_count);
        rbGroup = findViewById(R.id.radio_group);
        rb1 = findViewById(R.id.radio_button1);
        rb2= findViewById(R.id.radio_button2);
        rb3= findViewById(R.id.radio_button3);
        rb4= findViewById(R.id.radio_button4);
        rb5= findViewById(R.id.radio_button5);
        // Selecting a radio button advances straight away through NextPage. The listener also
        // fires when showNextQuestion calls clearCheck, but then no button is checked and NextPage
        // does nothing.
        rbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                NextPage(checkedId);
            }
        });
        buttonConfirmNext = findViewById(R.id.button_confirm_next);
        textColorDefaultRb =rb1.getTextColors();

        // The first getAllQuestions call through this helper creates and seeds the database if it
        // does not exist yet.
        LifestyleQuizDbHelper dbHelper = new LifestyleQuizDbHelper(this);
        questionList = dbHelper.getAllQuestions();
        // With an empty table this is 0, so the showNextQuestion call below goes straight to
        // finishQuiz with a score of 0.
        questionCountTotal = questionList.size();

        showNextQuestion();

        buttonConfirmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option adds its position, 1 through 5; with nothing checked the click does
                // nothing and the question stays.
                if (!answered) {
                    if (rb1.isChecked()) {
                        score = score+1;
                        textViewScore.setText("Score: " + score);
                        showNextQuestion();
                    }else if (rb2.isChecked()) {
                        score = score + 2;
                        textViewScore.setText("Score: " + score);
                        showNextQuestion();
                    }else if (rb3.isChecked()) {
                        score = score+3;
                        textViewScore.setText("Score: " + score);
                        showNextQuestion();
                    }else if (rb4.isChecked()) {
                        score = score+4;
                        textViewScore.setText("Score: " + score);
                        showNextQuestion();
                    }else if (rb5.isChecked()) {
                        score = score+5;
                        textViewScore.setText("Score: " + score);
                        showNextQuestion();
                    }

                } else {
                    showNextQuestion();
                }

            }
        });

    }

    /**
     * Scores the checked option in steps of 4.2, from 0 for rb1 to 16.8 for rb5, then advances; it
     * reads only the buttons' checked state, not checkedId. Choosing the fifth option on all six
     * seeded questions gives about 100.8.
     */
    private void NextPage(int checkedId) {
        if (!answered) {
            if (rb1.isChecked()) {
                score = score+0;
                textViewScore.setText("Score: " + score);
                showNextQuestion();
            }else if (rb2.isChecked()) {
                score = (float) (score + 4.2);
                textViewScore.setText("Score: " + score);
                showNextQuestion();
            }else if (rb3.isChecked()) {
                score = (float) (score + 8.4);
                textViewScore.setText("Score: " + score);
                showNextQuestion();
            }else if (rb4.isChecked()) {
                score = (float) (score + 12.6);
                textViewScore.setText("Score: " + score);
                showNextQuestion();
            }else if (rb5.isChecked()) {
                score = (float) (score + 16.8);
                textViewScore.setText("Score: " + score);
                showNextQuestion();
            }

        }else {
            showNextQuestion();

        }
    }

    private void showNextQuestion() {
        rb1.setTextColor(textColorDefaultRb);
        rb2.setTextColor(textColorDefaultRb);
        rb3.setTextColor(textColorDefaultRb);
        rb4.setTextColor(textColorDefaultRb);
        rb5.setTextColor(textColorDefaultRb);
        // Clearing after the color reset leaves no option checked, so the click and change
        // handlers see a fresh question.
        rbGroup.clearCheck();

        // questionCounter equal to questionCountTotal means every question has been shown and
        // answered, which ends the quiz.
        if (questionCounter < questionCountTotal) {
            currentQuestion = questionList.get(questionCounter);

            textViewQuestion.setText(currentQuestion.getQuestion());
            rb1.setText(currentQuestion.getOption1());
            rb2.setText(currentQuestion.getOption2());
            rb3.setText(currentQuestion.getOption3());
            rb4.setText(currentQuestion.getOption4());
            rb5.setText(currentQuestion.getOption5());

            questionCounter++;
            // The counter already points past the shown question, so subtracting 1 gives the
            // number answered: showing the third of six reads "2 of 6 answered".
            textViewQuestionCount.setText(questionCounter-1 + " of " + questionCountTotal + " answered ");
            answered = false;
            buttonConfirmNext.setText("NEXT");
        } else {
            finishQuiz();
        }
    }

    /**
     * This activity finishes once the result screen opens, so Back does not return to it.
     */
    private void finishQuiz() {
        Intent i = new Intent(LifestyleQuizActivity.this, Lifestylefinalresultactivity.class);

        // The score is written as a float under "value3" in the "value2" preferences file. apply
        // writes to disk asynchronously, but SharedPreferences instances in this process see the
        // new value at once.
        SharedPreferences mPrefs = getSharedPreferences("value2", MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putFloat("value3",score);
        editor.apply();

        startActivity(i);
        finish();
    }
}
