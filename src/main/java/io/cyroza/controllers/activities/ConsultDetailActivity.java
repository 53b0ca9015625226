/*
 * Shows one consultation's details and lets the user rate it, reopen its chat, consult the same
 * doctor again, open help, or open a prescription PDF. onCreate binds the views and reads the
 * stored active consultation and user. It copies the intent extras into fields, then setUpUi fills
 * the views and shows or hides actions by consultation type and by whether the consultation has
 * ended. Picking a smiley sends a rating to the server and opens a follow-up dialog; a low
 * rating's dialog can send a second rating carrying typed feedback. The "Id" extra is shared by
 * the rating request, the chat and consult-again intents, and the prescription lookup.
 */
package io.cyroza.controllers.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.JsonObject;
import com.hsalf.smilerating.BaseRating;
import com.hsalf.smilerating.SmileRating;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.models.Consultation;
import io.cyroza.models.PrescriptionResponse;
import io.cyroza.models.RatingResponse;
import io.cyroza.models.User;
import io.cyroza.services.ConsultationApi;
import io.cyroza.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConsultDetailActivity extends AppCompatActivity implements SmileRating.OnRatingSelectedListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_doctor_image)
    ImageView ivDoctorImage;
    @BindView(R.id.tv_doctor_name)
    TextView tvDoctorName;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_symptoms)
    TextView tvSymptoms;

    @BindView(R.id.ll_consult_again)
    LinearLayout llConsultAgain;
    @BindView(R.id.ll_download_trans)
    LinearLayout llDownloadTrans;
    @BindView(R.id.ll_go_chat)
    LinearLayout llGoChat;
    @BindView(R.id.ratingBarCard)
    CardView llGoRating;
    @BindView(R.id.ll_download_pres)
    LinearLayout llDownloadPres;
    @BindView(R.id.ll_help)
    LinearLayout llHelp;
    @BindView(R.id.line_down_trans)
    View lineDownTrans;
    @BindView(R.id.line_go_chat)
    View lineGoChat;
    @BindView(R.id.line_down_pres)
    View lineDownPres;
    /**
     * Starts as the locally stored active consultation used to fill the views; sendRatingAPI
     * replaces it with a new object holding only rating data.
     */
    private Consultation consultation;
    private User user;
    private String creationDate;
    private SmileRating mSmileRating;
    public static final String TAG = "ratingbar";
    /**
     * docId, docSpec and id come from intent extras in onCreate; cid is rebuilt in onCreate and
     * overwritten in sendRatingAPI.
     */
    private String docId, docSpec, id, cid;
    private Dialog dialog;
    private ProgressDialog progressDialog;
    private Call<List<PrescriptionResponse>> call;
    /**
     * Shared by every formatTime call; each call assigns the result of parsing its own input here
     * before formatting it.
     */
    private Date date;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_detail);
        ButterKnife.bind(this);
        // Must run after ButterKnife.bind, because toolbar is a bound field and stays null until
        // then.
        setUpToolbar();
        // setUpUi dereferences this without a null check, so an active consultation must already
        // be stored before this screen opens.
        consultation = Utils.getActiveConsultation(ConsultDetailActivity.this);
        user = Utils.getUser(this);
        Intent intent = getIntent();
        docId = intent.getStringExtra("doctorId");
        docSpec = intent.getStringExtra("doctorSpec");
        id = intent.getStringExtra("Id");
        // Sent later as the rating's ratedOn value and passed on to the consult-again screen.
        creationDate = intent.getStringExtra("creationDate");
        Log.i("", "consultDetail" + docId + "," + id + "," + creationDate);
        Long now = System.currentTimeMillis();
        // Joins the session id and the current epoch milliseconds with a colon, e.g. session "s1"
        // at 1000 ms gives "s1:1000".
        cid = user.getSessionData().getId()+":"+now;
        setUpUi();
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("My Consultations");
    }

    private void setUpUi() {
        tvSymptoms.setText(consultation.getSymptoms());
        if (consultation.getDoctorName() != null) {
            tvDoctorName.setText(consultation.getDoctorName());
            String url = Utils.getHostUrl(getApplicationContext());
            // Loads the doctor's picture from the host's /img/ path, with the same drawable as
            // placeholder and on error.
            Glide.with(getApplicationContext())
                    .load(url+"/img/"+consultation.getDoctorImage())
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.doctor_check_circle)
                    .error(R.drawable.doctor_check_circle)
                    .into(new BitmapImageViewTarget(ivDoctorImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            Bitmap croppedBmp = Utils.addBorder(resource, getApplicationContext());
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getApplicationContext().getResources(), croppedBmp);
                            circularBitmapDrawable.setCircular(true);
                            ivDoctorImage.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
        // A non-null end time marks the consultation as finished: only then is the rating card
        // shown; otherwise prescription download and rating are hidden.
        if (consultation.getEndTime() != null) {
            tvStatus.setText("Complete");
            llGoRating.setVisibility(View.VISIBLE);

        } else {
            llDownloadPres.setVisibility(View.GONE);
            lineDownPres.setVisibility(View.GONE);
            llGoRating.setVisibility(View.GONE);
            tvStatus.setText("Active");
        }
        // The flags are Boolean objects that may be null, so each is null-checked before unboxing.
        // Email takes precedence, then chat, then audio, and Video is the fallback when none is
        // true. Email also hides the chat row.
        if (consultation.getEmail() != null && consultation.getEmail()) {
            tvType.setText("Email");
            llGoChat.setVisibility(View.GONE);
            lineGoChat.setVisibility(View.GONE);
        } else if (consultation.getChat() != null && consultation.getChat()) {
            tvType.setText("Chat");
        } else if (consultation.getAudioOnly() != null && consultation.getAudioOnly()) {
            tvType.setText("Audio");
        } else {
            tvType.setText("Video");
        }
        String temptime = consultation.getCreationDate();
        tvDate.setText(formatTime(consultation.getCreationDate(), "date"));
        tvTime.setText(formatTime(consultation.getCreationDate(), "time"));

        // The second date and time pass "" in place of a null creation date and overwrite the
        // texts set just above.
        if (temptime == null)
            temptime = "";
        try {
            tvDate.setText(formatTime(temptime, "date"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        tvTime.setText(formatTime(temptime, "time"));
        // Transcript download stays visible only for chat consultations.
        if (consultation.getChat() == null || !consultation.getChat()) {
            llDownloadTrans.setVisibility(View.GONE);
            lineDownTrans.setVisibility(View.GONE);
        }
        mSmileRating = (SmileRating) findViewById(R.id.smile_rating);

        // This listener only logs the chosen face; the rating itself is handled by the listener
        // below.
        mSmileRating.setOnSmileySelectionListener(new SmileRating.OnSmileySelectionListener() {
            @Override
            public void onSmileySelected(@BaseRating.Smiley int smiley, boolean reselected) {
                switch (smiley) {
                    case SmileRating.TERRIBLE:
                        Log.i(TAG, "Terrible");
                        break;
                    case SmileRating.BAD:
                        Log.i(TAG, "Bad");
                        break;
                    case SmileRating.OKAY:
                        Log.i(TAG, "Okay");
                        break;
                    case SmileRating.GOOD:
                        Log.i(TAG, "Good");
                        break;
                    case SmileRating.GREAT:
                        Log.i(TAG, "Great");
                        break;
                }
            }
        });

        // Each rating first sends the level with the comment "fine", then opens a dialog; for
        // levels up to 3 that dialog can send a second rating with typed feedback.
        mSmileRating.setOnRatingSelectedListener(new SmileRating.OnRatingSelectedListener() {
             public Dialog dialog;
            @Override
            public void onRatingSelected(int level, boolean reselected) {
                Log.i(TAG, "levelA" + level);
                sendRatingAPI(level, "fine");

                DialogueRating(level);
            }
        });

        // Logs only the selection present at setup time; nothing here changes the UI.
        int level = mSmileRating.getSelectedSmile();
        switch (level) {
            case SmileRating.TERRIBLE:
                Log.i(TAG, "Terrible");
                break;
            case SmileRating.BAD:
                Log.i(TAG, "Bad");
                break;
            case SmileRating.OKAY:
                Log.i(TAG, "Okay");
                break;
            case SmileRating.GOOD:
                Log.i(TAG, "Good");
                break;
            case SmileRating.GREAT:
                Log.i(TAG, "Great");
                break;
            case SmileRating.NONE:
                Log.i(TAG, "None");
                break;
        }


        float rating = mSmileRating.getRating();
        Log.i(TAG, "level" + rating);
    }

    /**
     * Levels above 3 get a thank-you dialog with a store link: 4 shows "Good!", any higher level
     * "Great!". Every other level gets a feedback dialog.
     */
    private void DialogueRating(int rating) {
        if (rating > 3) {
            // Stored in the field so the close and "no" handlers can dismiss it.
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialogue_rating_custom);
            // Applies to the activity's window, not to the dialog's, keeping the soft keyboard
            // hidden.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            dialog.setTitle("");
            TextView yes_to_playstore = (TextView) dialog.findViewById(R.id.yes_to_playstore);
            ImageView closeDialogu = (ImageView) dialog.findViewById(R.id.close_dialogue);
            closeDialogu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            yes_to_playstore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchMarket();
                }
            });
            TextView nToPlayStore = (TextView) dialog.findViewById(R.id.no_to_playstore);
            nToPlayStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            TextView textView = dialog.findViewById(R.id.rating_text);
            if (rating == 4) {
                textView.setText("Good!");
            } else {
                textView.setText("Great!");
            }
            dialog.show();
        } else {
            // Kept local; only its own close and submit handlers dismiss it.
            Dialog sorryDialog = new Dialog(this);
            sorryDialog.setContentView(R.layout.dialogue_rating_custom_sorry);
            sorryDialog.setTitle("");
            ImageView closeDialogu = (ImageView) sorryDialog.findViewById(R.id.close_dialogue);
            closeDialogu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sorryDialog.dismiss();
                }
            });
            EditText edFeedForDoc = (EditText) sorryDialog.findViewById(R.id.et_feed_for_doc);
            TextView submitFeedBack = (TextView) sorryDialog.findViewById(R.id.submit_feed_doctor);
            submitFeedBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the typed text, possibly empty, with the same level, then closes the
                    // dialog.
                    String feeback = edFeedForDoc.getText().toString();
                    sendRatingAPI(rating, feeback);
                    sorryDialog.dismiss();
                }
            });
            sorryDialog.show();
        }
    }
    private void launchMarket() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=io.cyroza&hl=en" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // If no installed app can handle the view intent, a toast is shown instead of letting the
        // exception end the activity.
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }
    private void startProgressDialog(String message) {
        progressDialog = new ProgressDialog(getApplicationContext());
        progressDialog.setTitle(message);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Builds a fresh Consultation from the rating, the doctor id, the comment, the user id and the
     * consultation id, saves it locally, then posts it. The local save happens before the request,
     * so it stands even when the call fails.
     */
    private void sendRatingAPI(int rating, String comment) {
        consultation = new Consultation();
        consultation.setRating(rating);
        consultation.setDoctorId(docId);
        consultation.setComment(comment);
        consultation.setUserId(user.getId());
        Long now = System.currentTimeMillis();
        // Uses the consultation id from the intent, replacing the value built in onCreate, so the
        // rating targets this consultation.
        cid = id;
        consultation.setId(cid);
        Log.i(TAG, "docId " + docId);
        consultation.setRatedOn(creationDate);
        Utils.saveConsultation(getApplicationContext(), consultation);

        // Requests are authorized with the stored user's token.
        ConsultationApi consultationApi = ServiceGenerator.createService(ConsultationApi.class, user.getToken(), getApplicationContext());
        Call<RatingResponse> call = consultationApi.giveRating(consultation);

        call.enqueue(new Callback<RatingResponse>() {
            @Override
            public void onResponse(Call<RatingResponse> call, Response<RatingResponse> response) {
                // A successful response is only logged, and only when its message equals the
                // success string; failures are ignored.
                if (response.isSuccessful()) {
                    RatingResponse rRating = response.body();
                    if (rRating.getMessage().equals(getString(R.string.message_success))) {
                        Log.i(TAG, "Rated API as: " + rRating);
                    }
                }
            }

            @Override
            public void onFailure(Call<RatingResponse> call, Throwable t) {

            }
        });
    }
    /**
     * A flag of "date" formats as two-digit day, three-letter month and four-digit year; any other
     * flag formats as 12-hour time with an AM/PM marker. Locale.ENGLISH keeps month names and
     * markers in English on any device. Returns null when no date is available.
     */
    private String formatTime(String dateToShow, String flag) {
        try {
            date = Utils.getFormattedDate(dateToShow);
            Log.i("date","date"+date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (flag.equals("date")) {
            if (date != null)
                return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date);
        } else {
            if (date != null)
                return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date);
        }
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One handler for the five clickable rows, dispatched by view id; the transcript row does
     * nothing on click.
     */
    @OnClick({R.id.ll_go_chat, R.id.ll_consult_again, R.id.ll_help, R.id.ll_download_trans, R.id.ll_download_pres})
    public void viewClicked(View view) {
        if (view.getId() == R.id.ll_go_chat) {
            Intent intent = new Intent(getApplicationContext(), ChatRoomActivity.class);
            // The consultation id doubles as the chat room id.
            intent.putExtra("chatId", id);
            intent.putExtra("doctorId", docId);
            Log.i("", "docCheck" + docId + "," + id);
            startActivity(intent);
        } else if (view.getId() == R.id.ll_help) {
            startActivity(new Intent(getApplicationContext(), FaqActivity.class));
        } else if (view.getId() == R.id.ll_consult_again) {
            Intent intent = new Intent(getApplicationContext(), DoctorAgainActivity.class);
            intent.putExtra("docName", tvDoctorName.getText().toString());
            // The image name is read again from the stored active consultation at click time, not
            // from the field.
            intent.putExtra("docImage", Utils.getActiveConsultation(getApplicationContext()).getDoctorImage());
            intent.putExtra("spec", docSpec);
            intent.putExtra("creationDate", creationDate);
            intent.putExtra("Id", id);
            intent.putExtra("doctorId", docId);
            intent.putExtra("doctorSpec", docSpec);
            startActivity(intent);
        } else if (view.getId() == R.id.ll_download_trans) {

        } else if (view.getId() == R.id.ll_download_pres) {
            Log.i("ratingbar", "download press");
            getPrescriptions();
        }
    }

    /**
     * Only logs.
     */
    @Override
    public void onRatingSelected(int level, boolean reselected) {

        Log.i(TAG, "Rated as: " + level + " - " + reselected);
    }

    /**
     * Fetches all of the user's prescriptions and opens the first whose id, minus its fourth
     * colon-separated part, matches this consultation id ignoring case. Each prescription id must
     * have at least four parts, or nextToken throws.
     */
    private void getPrescriptions() {

        String cidTemp = id;
        Log.d("compare:",""+id);
        ConsultationApi consultationApi = ServiceGenerator.createService(ConsultationApi.class, user.getToken(), getApplicationContext());
        JsonObject jObj = new JsonObject();
        jObj.addProperty("userId", user.getId());
        call = consultationApi.getPrescriptionDownload(jObj);
        call.enqueue(new Callback<List<PrescriptionResponse>>() {
            // Callback fields: pid is null until a match is found; downloadUrl is built only after
            // a match.
            public String pid;
            public String downloadUrl;

            @Override
            public void onResponse(Call<List<PrescriptionResponse>> call, Response<List<PrescriptionResponse>> response) {
                if (response.isSuccessful()) {
                    List<PrescriptionResponse>listPres = response.body();
                    String prescriptionId=null;
                    for (int i = 0;i<listPres.size();i++){
                        prescriptionId = listPres.get(i).getId();
                        StringTokenizer tokenizer= null;
                        tokenizer = new StringTokenizer(prescriptionId,":");
                        String doctorId=tokenizer.nextToken();
                        String userid=tokenizer.nextToken();
                        String time=tokenizer.nextToken();
                        String caseid=tokenizer.nextToken();
                        // Rebuilds the first three parts, e.g. "d1:u1:100:c9" gives "d1:u1:100",
                        // which matches an id of "d1:u1:100".
                        String comp = doctorId+":"+userid+":"+time;
                        Log.d("compare:",""+id);
                        if(comp.equalsIgnoreCase(id)){
                            pid=prescriptionId;
                            Log.d("compare:",""+pid);
                            break;
                        }

                    }
                    // If no entry matches, pid stays null and no viewer is opened.
                    Log.i(TAG,"working"+pid);
                    if (pid == null) {
                        return;
                    }
                    // The PDF is handed to whatever app handles ACTION_VIEW for this address
                    // instead of being downloaded here.
                    downloadUrl = Utils.getHostUrl(getApplicationContext()) + "/prescription/getPdf?pid="+pid;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(downloadUrl));
                    startActivity(intent);
                }
            }

            // Network failures are ignored, so nothing opens and no message is shown.
            @Override
            public void onFailure(Call<List<PrescriptionResponse>> call, Throwable t) {

            }
        });
    }

}
