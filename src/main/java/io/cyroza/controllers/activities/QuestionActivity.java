/*
 * Shows a single question-and-answer page with the answering doctor's details. onCreate binds the
 * views, wires the submit button to the dashboard, sets up the toolbar and starts an asynchronous
 * Retrofit fetch using the "url" extra. When the response succeeds, the body is stored in question
 * and setUpPage fills every text view from it. On a failed or unsuccessful response, the page
 * keeps the layout's own text.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.models.Doctor;
import io.cyroza.services.QuestionsApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuestionActivity extends AppCompatActivity {

    private static final String TAG = QuestionActivity.class.getCanonicalName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Null until a successful response arrives; setUpPage reads it, so setUpPage may only run
     * after this is assigned.
     */
    io.cyroza.models.Question question;

    @BindView(R.id.tv_heading)
    TextView tvHeading;

    @BindView(R.id.tv_question)
    TextView tvQuestion;

    @BindView(R.id.tv_answer)
    TextView tvAnswer;

    @BindView(R.id.bt_submit)
    Button btSubmit;

    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;

    @BindView(R.id.tv_doc_about)
    TextView tvDocAbout;

    @BindView(R.id.tv_doc_about_2)
    TextView tvDocAbout2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        ButterKnife.bind(this);

        // The dashboard opens on top of this screen; nothing finishes the question page.
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(QuestionActivity.this, DashboardActivity.class);
                startActivity(i);
            }
        });

        setUpToolbar();
        getQuestions(getIntent().getStringExtra("url"));

    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("QnA");
    }

    /**
     * enqueue returns at once. Retrofit on Android runs the callbacks on the main thread, so
     * setUpPage can update views directly.
     */
    public void getQuestions(String url){
        QuestionsApi questionsApi=ServiceGenerator.createService(QuestionsApi.class,this);
        questionsApi.getQuestion(url).enqueue(new Callback<io.cyroza.models.Question>() {
                                                  @Override
                                                  public void onResponse(Call<io.cyroza.models.Question> call, Response<io.cyroza.models.Question> response) {
                                                      // Only a 2xx status fills the page; other statuses
                                                      // are dropped without any message to the user.
                                                      if(response.isSuccessful()){
                                                          question=response.body();
                                                          setUpPage();
                                                      }
                                                  }

                                                  // Network and parsing failures are ignored, so the
                                                  // page stays unfilled.
                                                  @Override
                                                  public void onFailure(Call<io.cyroza.models.Question> call, Throwable t) {

                                                  }
                                              }
                );

    }

    private void setUpPage() {
        tvHeading.setText(question.getTitle());
        // setTextSize with a plain number is in sp, so each view filled here shows at 16sp
        // whatever the layout sets.
        tvHeading.setTextSize(16);
        // Question and answer arrive as HTML markup and are shown as styled text.
        tvQuestion.setText(Html.fromHtml(question.getQuestion()));
        tvQuestion.setTextSize(16);
        tvAnswer.setText(Html.fromHtml(question.getAnswer()));
        tvAnswer.setTextSize(16);
        Doctor doctor=question.getDoctor();
        tvDoctorName.setText(doctor.getName());
        tvDoctorName.setTextSize(16);
        // The doctor's degrees must hold an object under "main" with a string member "title". If
        // either is missing, get returns null and the next call in the chain throws.
        tvDocAbout.setText(doctor.getDegrees().get("main").getAsJsonObject().get("title").getAsString());
        tvDocAbout.setTextSize(16);
        tvDocAbout2.setText(doctor.getAbout());
        tvDocAbout2.setTextSize(16);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up closes the page without reloading anything.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
