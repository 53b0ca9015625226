/*
 * Shows a doctor's profile from string extras on the launching intent: name, specialty, degrees,
 * about text, experience and an image file name. onCreate binds the views through ButterKnife,
 * sets up the toolbar and fills the text views. It then loads the photo from the host URL's /img/
 * path with Glide and shows it as a bordered circle. The feedback percentage is drawn at random
 * each time the screen is created. The toolbar's up button closes the screen.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import io.cyroza.R;
import io.cyroza.models.Consultation;
import io.cyroza.models.User;
import io.cyroza.utils.Utils;

import java.util.Random;

public class ViewDoctorProActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_doc_feedback_in_percentage)
    TextView tvDocFeedback;
    @BindView(R.id.tv_doctor_name)
    TextView tvDocName;
    @BindView(R.id.adap_doctor_image)
    ImageView ivDocImage;
    @BindView(R.id.tv_doc_about)
    TextView tvDocAbout;
    @BindView(R.id.tv_doc_deg)
    TextView tvDocDegrees;
    @BindView(R.id.tv_doctor_spec)
    TextView tvDocSpec;
    @BindView(R.id.tv_doc_exp)
    TextView tvDocExp;




    private User user;
    private Consultation consultation;
    private ActionBar actionBar;

    String docName;
    String docSpec;
    String docAbout;
    String docDegrees;
    String docImage;
    private String docExp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adapter_view_doctor_profie);
        // Binding has to come before setUpToolbar and the setText calls below, because they all
        // read the bound view fields.
        ButterKnife.bind(this);

        setUpToolbar();

        consultation = Utils.getActiveConsultation(this);
        user = Utils.getUser(this);

        Intent intent =getIntent();
        // An extra the caller did not put comes back null, and TextView.setText shows a null
        // string as empty text.
        docName= intent.getStringExtra("docName");
        docSpec= intent.getStringExtra("docSpec");
        docDegrees= intent.getStringExtra("docDegrees");
        docImage= intent.getStringExtra("docImage");
        docAbout= intent.getStringExtra("docAbout");
        docExp= intent.getStringExtra("docExp");
        Random rand = new Random();

        // Random feedback percentage from 94 to 96
        int randomNum = rand.nextInt(97 - 94) + 94;
        Log.d("random",""+randomNum);



        tvDocFeedback.setText(""+randomNum+"% Positive Feedback");
        tvDocSpec.setText(docSpec);
        tvDocName.setText(docName);
        tvDocAbout.setText(docAbout);
        tvDocDegrees.setText(docDegrees);
        tvDocExp.setText(docExp);
        Utils.getHostUrl(getApplicationContext());
        // For a docImage of "a.png" the URL is the host URL followed by /img/a.png; a missing
        // extra puts the literal text null in its place.
        String url=Utils.getHostUrl(ViewDoctorProActivity.this)+  "/img/"+docImage;





        // asBitmap makes Glide hand a Bitmap to setResource below; if the load fails, the
        // doctor_check_circle drawable is shown instead.
        Glide.with(this)
                .load(url)
                .asBitmap()
                .centerCrop()
                .error(R.drawable.doctor_check_circle)
                .into(new BitmapImageViewTarget(ivDocImage) {
                    @Override
                    protected void setResource(Bitmap resource) {

                        // Utils.addBorder runs on the loaded bitmap first, and its result, not the
                        // raw image, is what setCircular clips to a circle.
                        Bitmap bitmapBorder = Utils.addBorder(resource, getApplicationContext());
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getApplicationContext().getResources(), bitmapBorder);
                        circularBitmapDrawable.setCircular(true);
                        ivDocImage.setImageDrawable(circularBitmapDrawable);

                    }
                });

    }
    /**
     * Must run after ButterKnife.bind because it installs the bound toolbar; getSupportActionBar
     * then returns that toolbar's action bar, so actionBar is non-null here.
     */
    private void setUpToolbar(){
        setSupportActionBar(toolbar);
        actionBar=getSupportActionBar();

        // Show up navigation
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.doctor_profile));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow enabled in setUpToolbar, and finishing returns to
            // the screen that started this one; other items fall through to the default handling.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



}
