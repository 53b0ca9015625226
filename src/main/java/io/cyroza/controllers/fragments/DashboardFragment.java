/*
 * Builds the home dashboard screen: a swipeable banner pager with a page indicator, a short list
 * of recent consultations, and a set of tiles that each open another activity. onCreateView binds
 * the views and reads the stored user and token. It then starts the consultation request and fills
 * the pager, and a pull-to-refresh gesture repeats the same request. The response lands in the
 * consultations field, which both setUpRecyclerView and itemClicked read, so a tap on a row uses
 * whatever list the latest successful response stored. While the banner pager is being dragged or
 * settling, pull-to-refresh is turned off, and it comes back once the pager is idle.
 */
package io.cyroza.controllers.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.pixelcan.inkpageindicator.InkPageIndicator;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.adapters.ConsultHistoryRvAdapter;
import io.cyroza.adapters.DashImageAdapter;
import io.cyroza.controllers.activities.ConsultDetailActivity;
import io.cyroza.controllers.activities.ConsultListActivity;
import io.cyroza.controllers.activities.DiabeticPatientActivity;
import io.cyroza.controllers.activities.DashboardActivity;
import io.cyroza.controllers.activities.FaqActivity;
import io.cyroza.controllers.activities.LifestyleRiskActivity;
import io.cyroza.controllers.activities.MentalHealthStartingScreenActivity;
import io.cyroza.controllers.activities.ProfileActivity;
import io.cyroza.controllers.activities.ShareActivity;
import io.cyroza.models.Consultation;
import io.cyroza.models.User;
import io.cyroza.services.ConsultationApi;
import io.cyroza.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the row-click listener of the consultation adapter it creates, passing itself in
 * setUpRecyclerView.
 */
public class DashboardFragment extends Fragment implements ConsultHistoryRvAdapter.ConsultItemClicked {
    private User mUser;
    /**
     * Auth token read from the stored user in onCreateView; every consultation request passes it
     * to ServiceGenerator.
     */
    private String token;
    /**
     * Holds the most recent request; each getConsultations call replaces it with a new one.
     */
    private Call<List<Consultation>> call;
    /**
     * itemClicked indexes this list by adapter position, so it has to be the same list the current
     * adapter was built on.
     */
    private List<Consultation> consultations;
    @BindView(R.id.rv_consult)
    RecyclerView recyclerView;
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.ink_pager_indicator)
    InkPageIndicator inkPageIndicator;
    @BindView(R.id.swiperefresh)
    SwipeRefreshLayout mySwipeRefreshLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View v = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Binding has to come before any use of the annotated fields below, which are null until
        // then.
        ButterKnife.bind(this, v);
        // The user has to be loaded before getConsultations runs, since the request needs both its
        // token and its id.
        mUser = Utils.getUser(getActivity());
        token = mUser.getToken();
        // Turns off nested scrolling on the list, so it takes no part in nested scroll handling
        // with its parent.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        mySwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i("swipe", "onRefresh called from SwipeRefreshLayout");
                        // A refresh reruns the same first-page query; both callbacks of that
                        // request stop the spinner.
                        getConsultations();
                    }
                }
        );
        getConsultations();
        getDashImages();
        return v;
    }

    /**
     * Fills the banner pager with five fixed drawables; page order is list order, so the invite
     * banner is page 0.
     */
    private void getDashImages() {
        List<Integer> drawables = new ArrayList<>();
        drawables.add(R.drawable.banner_invite_earn);
        drawables.add(R.drawable.banner_consult_doctor);
        drawables.add(R.drawable.banner_wallet);
        drawables.add(R.drawable.banner_order_medicines);
        drawables.add(R.drawable.banner_labtests);

        DashImageAdapter mAdapter = new DashImageAdapter(getActivity(), drawables);

        mViewPager.setAdapter(mAdapter);
        // scale each page by its distance from the centre position
        mViewPager.setPageTransformer(false,
                (page, position) -> {
                    // r is 1 for the centred page and 0 one page away: at position 0 the page gets
                    // scaleX 1.1 and scaleY 1.0; at 0.5, r is 0.5, giving 0.85 and 0.75; at 1 or
                    // -1 it gets 0.6 and 0.5.
                    float r = Math.abs(Math.abs(position) - 1);
                    page.setScaleX(0.6f + r * 0.5f);
                    page.setScaleY(0.5f + r * 0.5f);
                });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                               @Override
                                               public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                               }

                                               @Override
                                               public void onPageSelected(int position) {
                                               }

                                               @Override
                                               public void onPageScrollStateChanged(int state) {
                                                   // Pull-to-refresh stays off while the pager is
                                                   // dragging or settling, so a horizontal drag on a
                                                   // banner does not also start a refresh; it returns
                                                   // once the pager comes to rest.
                                                   if (state == ViewPager.SCROLL_STATE_IDLE) {
                                                       enableDisableSwipeRefresh(true);

                                                   } else {
                                                       enableDisableSwipeRefresh(false);
                                                   }
                                               }
                                           }
        );



        // With clipping off, pages next to the current one can draw inside the pager's padding at
        // their smaller scale.
        mViewPager.setClipToPadding(false);
        mViewPager.setPageMargin(0);
        // Hooked up after the adapter is set, so the indicator follows the five banner pages.
        inkPageIndicator.setViewPager(mViewPager);
    }


    /**
     * The null check covers calls from the pager listener while the layout field is unbound, as it
     * is after unbind clears it.
     */
    private void enableDisableSwipeRefresh(boolean enable) {
        if (mySwipeRefreshLayout != null) {
            mySwipeRefreshLayout.setEnabled(enable);
        }
    }


    /**
     * Requests the user's first three consultations whose payment is "success", newest
     * creationDate first, and shows them in the list. The JSON body carries userId and payment
     * filters, an orderBy object, and a page object with limit 3 and offset 0.
     */
    public void getConsultations() {
        ConsultationApi service = ServiceGenerator.createService(ConsultationApi.class, token, getActivity());
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", mUser.getId());
        jsonObject.addProperty("payment", "success");
        JsonObject orderBy = new JsonObject();
        orderBy.addProperty("field", "creationDate");
        orderBy.addProperty("order", "DESC");
        jsonObject.add("orderBy", orderBy);
        JsonObject page = new JsonObject();
        page.addProperty("limit", 3);
        page.addProperty("offset", 0);
        jsonObject.add("page", page);

        // The request runs asynchronously; on Android, Retrofit delivers the callbacks on the main
        // thread, so they can update views.
        call = service.getConsultHistory(jsonObject);
        call.enqueue(new Callback<List<Consultation>>() {
            @Override
            public void onResponse(Call<List<Consultation>> call, Response<List<Consultation>> response) {

                // A non-2xx reply leaves consultations and the list untouched and only stops the
                // spinner.
                if (response.isSuccessful()) {
                    // Overwritten on every successful reply, even one whose body is null or empty.
                    consultations = response.body();
                    // Only a non-empty result rebuilds the list; an empty one empties it.
                    if (consultations != null && consultations.size() > 0) {
                        setUpRecyclerView();
                    } else {
                        recyclerView.setAdapter(null);
                        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                        fadeIn.setDuration(500);
                        fadeIn.start();
                    }
                }
                // Stops the spinner after both a pull-to-refresh and the first load, whatever the
                // answer.
                mySwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<Consultation>> call, Throwable t) {

                // A network or conversion failure keeps the previous list and only stops the
                // spinner.
                mySwipeRefreshLayout.setRefreshing(false);

            }
        });

    }


    /**
     * Each load builds a fresh adapter and layout manager over the current consultations, with
     * this fragment as click listener; rows keep the server's newest-first order.
     */
    private void setUpRecyclerView() {
        ConsultHistoryRvAdapter consultHistoryRvAdapter = new ConsultHistoryRvAdapter(getActivity(),
                consultations, this);
        recyclerView.setAdapter(consultHistoryRvAdapter);
        LinearLayoutManager recyclerViewLayoutManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
    }


    @Override
    public void itemClicked(int position) {
        // position comes from the adapter built on this same list, so it stays within the list's
        // size while the list is unchanged.
        Consultation consultation = consultations.get(position);
        String doctorId = consultation.getDoctorId();
        String creationDate = consultation.getCreationDate();
        String id = consultation.getId();
        String doctorSpec = consultation.getSpeciality();

        Log.i("docId", doctorId + ", " + creationDate);

        // Saved before the activity is started, so the consultation is already stored when the
        // detail screen opens.
        Utils.saveActiveConsultation(getActivity(), consultation);

        Intent intent = new Intent(getActivity(), ConsultDetailActivity.class);

        Log.d("docID", "" + doctorId);
        // Extra keys are case-sensitive strings, so "Id" here is a different key from "id".
        intent.putExtra("creationDate", creationDate);
        intent.putExtra("Id", id);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("doctorSpec", doctorSpec);
        Log.i("", "consultList" + doctorId + "," + id + "," + creationDate);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles the eight tiles and links wired by the binding class; each id maps to one activity,
     * and only the feedback tile adds an extra, state set to "feedback", for ProfileActivity.
     */
    @OnClick({R.id.tv_see_more, R.id.cv_need_help, R.id.cv_referrer, R.id.cv_feedback,
            R.id.men_health, R.id.dia, R.id.hyp, R.id.ll_consult})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_consult:
                intent = new Intent(getActivity(), DashboardActivity.class);
                break;

            case R.id.cv_feedback:
                intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("state", "feedback");
                break;

            case R.id.cv_referrer:
                intent = new Intent(getActivity(), ShareActivity.class);
                break;

            case R.id.cv_need_help:
                intent = new Intent(getActivity(), FaqActivity.class);
                break;

            case R.id.tv_see_more:
                intent = new Intent(getActivity(), ConsultListActivity.class);
                break;


            case R.id.men_health:
                intent = new Intent(getActivity(), MentalHealthStartingScreenActivity.class);
                break;

            case R.id.dia:
                intent = new Intent(getActivity(), DiabeticPatientActivity.class);
                break;

            case R.id.hyp:
                intent = new Intent(getActivity(), LifestyleRiskActivity.class);
                break;
        }
        startActivity(intent);
    }


}
