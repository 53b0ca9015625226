/*
 * Shows the user's prescriptions in one of three panes: progress, list or a no-data message.
 * onCreate binds the views, clears notification id 0, reads the user and token, starts a request,
 * then hides the list and no-data panes. onResume starts another request, so on first launch two
 * run and each response sets the panes. Only the latest request is held in call, and onDestroy
 * cancels that one.
 */
package io.cyroza.controllers.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.adapters.ConsultationHistoryRvAdapter;
import io.cyroza.models.Prescription;
import io.cyroza.models.User;
import io.cyroza.services.ConsultationApi;
import io.cyroza.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConsultationHistoryActivity extends AppCompatActivity {
    String token;
    User user;
    /**
     * Set only when a response has at least one item; setUpRecyclerView builds its adapter from
     * it.
     */
    List<Prescription> userPrescriptions;

    @BindView(R.id.rv_consult_history)
    RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.fl_rv_container)
    FrameLayout flRvContainer;

    @BindView(R.id.fl_progress_container)
    FrameLayout flProgressContainer;

    @BindView(R.id.rl_no_data)
    RelativeLayout rlNoData;

    @BindView(R.id.iv)
    ImageView iv;

    /**
     * Overwritten by every getPrescriptions, so it holds just the most recently started request.
     */
    private Call<List<Prescription>> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_history);
        ButterKnife.bind(this);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any notification posted with id 0 and no tag; if none is showing, nothing
        // happens.
        manager.cancel(0);

        setUpToolbar();
        user = Utils.getUser(this);
        token = user.getToken();
        getPrescriptions();
        // Hiding the panes after enqueue still comes first, because the callback is posted to the
        // main thread and cannot run until onCreate returns.
        flRvContainer.setVisibility(View.GONE);
        rlNoData.setVisibility(View.GONE);
    }

    private void setUpToolbar(){
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(getString(R.string.my_pres));
    }

    private void getPrescriptions() {
        ConsultationApi api = ServiceGenerator.createService(ConsultationApi.class, token, getApplicationContext());

        JsonObject body = new JsonObject();
        // Only userId is sent, with no filter or ordering, so items appear in whatever order the
        // server returns them.
        body.addProperty("userId", user.getId());

        call = api.getPrescription(body);
        call.enqueue(new Callback<List<Prescription>>() {
            @Override
            public void onResponse(Call<List<Prescription>> call, Response<List<Prescription>> response) {
                if(response.isSuccessful()){
                    List<Prescription> prescriptions = response.body();
                    // Any successful reply hides the progress pane before a content pane is
                    // chosen.
                    flProgressContainer.setVisibility(View.GONE);;
                    // With 3 prescriptions the list pane is shown; with 0 the no-data pane appears
                    // and its image fades in over 500 ms.
                    if(prescriptions.size() > 0){
                        flRvContainer.setVisibility(View.VISIBLE);
                        userPrescriptions = prescriptions;
                        setUpRecyclerView();
                    }
                    else{
                        rlNoData.setVisibility(View.VISIBLE);
                        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(500);
                        animation.start();
                        // The 0 to 1 alpha fade is played on iv itself, so the image becomes
                        // visible gradually.
                        iv.startAnimation(animation);
                    }
                } else {
                    // A non-2xx reply reuses the failure path; onFailure does not read the
                    // Throwable, so null is fine.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<Prescription>> call, Throwable t) {
                // On failure the progress pane is hidden and, unless onDestroy cancelled the call,
                // the user is asked to try again; neither the list nor the no-data pane appears.
                flProgressContainer.setVisibility(View.GONE);
                if (!call.isCanceled())
                    Toast.makeText(ConsultationHistoryActivity.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() ==  android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setUpRecyclerView(){
        ConsultationHistoryRvAdapter adapter = new ConsultationHistoryRvAdapter(getApplicationContext(), userPrescriptions);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on each return to the screen; the panes are not reset here, so
        // earlier content stays until the new reply arrives.
        getPrescriptions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling makes Retrofit call onFailure with isCanceled() true, which suppresses the
        // retry toast after the screen is gone.
        call.cancel();
    }
}
