/*
 * Shows the signed-in user's paid consultations in a vertical list and opens a detail screen when
 * one is tapped. onCreate binds the views, reads the stored user and its token, wires
 * pull-to-refresh and makes the first request. Both the first load and every pull go through
 * getConsultations, whose callback replaces the consultations field and builds a fresh adapter
 * from it. itemClicked indexes that same field by position, so taps resolve against the list the
 * adapter was built from. getConsultations needs user and token set first, because the request
 * body and the service both come from them.
 */
package io.cyroza.controllers.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.adapters.ConsultHistoryRvAdapter;
import io.cyroza.models.Consultation;
import io.cyroza.models.User;
import io.cyroza.services.ConsultationApi;
import io.cyroza.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConsultListActivity extends AppCompatActivity implements ConsultHistoryRvAdapter.ConsultItemClicked{
    /**
     * Last successful response body: null until the first reply arrives, and replaced on each
     * refresh.
     */
    private List<Consultation> consultations;

    @BindView(R.id.rv_consult)
    RecyclerView recyclerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout mySwipeRefreshLayout;

    private ProgressDialog progressDialog;
    private User user;
    private String token;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_list);
        // Must follow setContentView so the @BindView fields find their views; until then they are
        // null.
        ButterKnife.bind(this);

        setUpToolbar();
        // Read before any request is built, since getConsultations takes the token and user id
        // from here.
        user = Utils.getUser(getApplicationContext());
        token = user.getToken();

        mySwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
                        // A pull reuses the same request, and both callbacks stop the swipe
                        // spinner, so it never stays spinning.
                        getConsultations();
                        }
                    }
        );

        progressBar = (ProgressBar) findViewById(R.id.consultBar);
        // Only the first load shows this bar; both callbacks hide it, so later pulls rely on the
        // swipe indicator alone.
        progressBar.setVisibility(View.VISIBLE);
        getConsultations();
    }

    private void setUpToolbar(){
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("My Consultations");
    }

    private void startProgressDialog(String title){
        progressDialog = new ProgressDialog(getApplicationContext());
        progressDialog.setTitle(title);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    public void getConsultations(){
        ConsultationApi api = ServiceGenerator.createService(ConsultationApi.class, token,getApplicationContext());

        // The body asks for this user's consultations whose payment is "success", newest first,
        // e.g. {"userId":…,"payment":"success","orderBy":{"field":"creationDate","order":"DESC"}}.
        JsonObject body = new JsonObject();
        body.addProperty("userId", user.getId());
        body.addProperty("payment","success");
        JsonObject orderBy = new JsonObject();
        orderBy.addProperty("field", "creationDate");
        orderBy.addProperty("order", "DESC");
        body.add("orderBy", orderBy);

        Call<List<Consultation>> call  = api.getConsultHistory(body);
        call.enqueue(new Callback<List<Consultation>>() {
            @Override
            public void onResponse(Call<List<Consultation>> call, Response<List<Consultation>> response) {
                // Retrofit delivers enqueue callbacks on the main thread, so views can be touched
                // here. The list is rebuilt when at least one item came back, and emptied when none
                // did.
                if(response.isSuccessful()){
                    consultations = response.body();
                    if(consultations != null && consultations.size() > 0){
                        progressBar.setVisibility(View.GONE);
                        setUpRecyclerView();
                    }
                    else{
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setAdapter(null);
                        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                        animation.setDuration(500);
                        animation.start();
                    }
                    mySwipeRefreshLayout.setRefreshing(false);
                } else {
                    // A non-2xx reply takes the failure path; the null Throwable is fine because
                    // onFailure never reads it.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<Consultation>> call, Throwable t) {
                // A failure still clears both indicators, so the screen does not stay in a loading
                // state, and says so.
                progressBar.setVisibility(View.GONE);
                mySwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(ConsultListActivity.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }

        });
    }


    private void setUpRecyclerView(){
        // Passing this as the listener routes taps back to itemClicked with a position into
        // consultations; each refresh builds a new adapter.
        ConsultHistoryRvAdapter adapter = new ConsultHistoryRvAdapter(getApplicationContext(), consultations,this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
    }


    @Override
    public void itemClicked(int position) {
        // The position is an index into consultations, the same list the current adapter was
        // given.
        Consultation c = consultations.get(position);
        String docId = c.getDoctorId();
        String creationDate = c.getCreationDate();
        String id  = c.getId();
        String docSpec = c.getSpeciality();

        Log.i("docId", docId+", "+creationDate);
        Utils.saveActiveConsultation(getApplicationContext(), c);
        Intent intent = new Intent(getApplicationContext(), ConsultDetailActivity.class);
        intent.putExtra("creationDate", creationDate);
        intent.putExtra("Id", id);
        intent.putExtra("doctorId", docId);
        intent.putExtra("doctorSpec", docSpec);
        Log.i("", "consultList"+docId+","+id+","+creationDate);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setUpToolbar closes this screen rather than navigating to a
        // parent.
        if(item.getItemId() ==  android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens DashboardActivity on top of this screen without finishing it, so back returns here.
     */
    @OnClick(R.id.bt_start_consult)
    public void startConsult(){
        startActivity(new Intent(this, DashboardActivity.class));
    }
}
