/*
 * Runs a five-option questionnaire loaded from QuizDbHelper and adds a weight for each chosen
 * option to a running float score. Choosing an option fires NextPage through the group's listener,
 * which scores the choice and shows the next question at once. The confirm button scores the
 * checked option with smaller weights. showNextQuestion steps through questionList using
 * questionCounter; once past the last question, finishQuiz saves the score and opens the result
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

public class QuizActivity extends AppCompatActivity {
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
     * Captured from rb1 before any change so that showNextQuestion can restore every option's
     * colour.
     */
    private ColorStateList textColorDefaultRb;

    private List<Question> questionList;
    /**
     * Index of the next question to show, which is one past the question currently on screen.
     */
    private int questionCounter;
    private int questionCountTotal;
    private Question currentQuestion;

    private float score;
    /**
     * Reset to false each time a question is shown.
     */
    private boolean answered;

    private long backPressedTime;

    public static final String EXTRA_SCORE = "extraScore";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        textViewQuestion = findViewById(R.id.text_view_question);
        textViewScore = findViewById(R.id.text_view_score);

        textViewQuestionCount = findViewById(R.id.text_view_question_count);

        rbGroup = findViewById(R.id.radio_group);
        rb1 = findViewById(R.id.radio_button1);
        rb2 = findViewById(R.id.radio_button2);
        rb3 = findViewById(R.id.radio_button3);
        rb4 = findViewById(R.id.radio_button4);
        rb5 = findViewById(R.id.radio_button5);

        rbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // This also fires when clearCheck runs, with checkedId -1. NextPage then finds no
                // option checked and adds nothing.
                NextPage(checkedId);

            }

        });

        buttonConfirmNext = findViewById(R.id.button_confirm_next);

        textColorDefaultRb = rb1.getTextColors();

        QuizDbHelper dbHelper = new QuizDbHelper(this);
        questionList = dbHelper.getAllQuestions();
        // With an empty list, the first showNextQuestion call goes straight to finishQuiz and
        // saves a score of 0.
        questionCountTotal = questionList.size();

        showNextQuestion();

        buttonConfirmNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Weights here are 0 to 4 points for options one to five. If no option is checked,
                // a tap changes nothing.
                if (!answered) {
                    if (rb1.isChecked()) {
                        score  = score + 0;
                        textViewScore.setText("Score: " + String.valueOf(score));
                        showNextQuestion();
                    }else if (rb2.isChecked()) {
                        score  = score + 1;
                        textViewScore.setText("Score: " + String.valueOf(score));
                        showNextQuestion();
                    }else if (rb3.isChecked()) {
                        score  = score + 2;
                        textViewScore.setText("Score: " + String.valueOf(score));
                        showNextQuestion();
                    }else if (rb4.isChecked()) {
                        score  = score + 3;
                        textViewScore.setText("Score: " + String.valueOf(score));
                        showNextQuestion();
                    }else if (rb5.isChecked()) {
                        score  = score + 4;
                        textViewScore.setText("Score: " + String.valueOf(score));
                        showNextQuestion();
                    }
                } else {
                    showNextQuestion();
                }
            }
        });



    }

    /**
     * Each weight is 1.67 times the option's zero-based position, added as a double and cast back
     * to float. Picking option 3 twice gives 3.34 + 3.34, about 6.68. checkedId is not read; the
     * checked button is found by testing each one.
     */
    private void NextPage(int checkedId) {

        if (!answered) {
            if (rb1.isChecked()) {
                score  = score + (float) (0.00);
                textViewScore.setText("Score: " + String.valueOf(score));
                showNextQuestion();
            }else if (rb2.isChecked()) {
                score  = (float) (score + 1.67);
                textViewScore.setText("Score: " + String.valueOf(score));
                showNextQuestion();
            }else if (rb3.isChecked()) {
                score  = (float) (score + 3.34);
                textViewScore.setText("Score: " + String.valueOf(score));
                showNextQuestion();
            }else if (rb4.isChecked()) {
                score  = (float) (score + 5.01);
                textViewScore.setText("Score: " + String.valueOf(score));
                showNextQuestion();
            }else if (rb5.isChecked()) {
                score  = (float) (score + 6.68);
                textViewScore.setText("Score: " + String.valueOf(score));
                showNextQuestion();
            }
        } else {
            showNextQuestion();
        }


    }

    private void showNextQuestion() {
        rb1.setTextColor(textColorDefaultRb);
        rb2.setTextColor(textColorDefaultRb);
        rb3.setTextColor(textColorDefaultRb);
        rb4.setTextColor(textColorDefaultRb);
        rb5.setTextColor(textColorDefaultRb);
        // The check is cleared before the new text goes in so the previous choice cannot carry
        // over; this also re-enters the listener with -1.
        rbGroup.clearCheck();

        if (questionCounter < questionCountTotal) {
            currentQuestion = questionList.get(questionCounter);

            textViewQuestion.setText(currentQuestion.getQuestion());
            rb1.setText(currentQuestion.getOption1());
            rb2.setText(currentQuestion.getOption2());
            rb3.setText(currentQuestion.getOption3());
            rb4.setText(currentQuestion.getOption4());
            rb5.setText(currentQuestion.getOption5());

            questionCounter++;
            // The counter is incremented first, so the text trails by one: while the first of five
            // questions is shown it reads "0 of 5 answered".
            textViewQuestionCount.setText((questionCounter-1) + " of " + questionCountTotal + " answered");
            answered = false;
            buttonConfirmNext.setText("NEXT");
        } else {
            finishQuiz();
        }
    }

    private void finishQuiz() {
        Intent resultIntent = new Intent(QuizActivity.this, finalresultactivity.class);
        SharedPreferences prefs = getSharedPreferences("value4", MODE_PRIVATE);
        // The score is stored as a float under "value5" in the "value4" prefs before the result
        // screen starts; apply writes it to disk asynchronously.
        prefs.edit().putFloat("value5",score).apply();
        startActivity(resultIntent);
        // Finishing removes the quiz from the back stack, so pressing back on the result screen
        // skips it.
        finish();
    }
}
