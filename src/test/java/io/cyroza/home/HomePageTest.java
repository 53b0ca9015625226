/*
 * Robolectric tests of the home screen: its recent-consultations list, the tiles and banners that
 * open other screens, and its refresh reload. A MockWebServer stands in for the host. setUp points
 * the app's host URL at the server and saves a signed-in user. Its dispatcher answers the history
 * path with three consultations and records the request body, and every other path gets a 404. The
 * history helper swaps the dispatcher during a test, so later loads see a failure or an empty
 * list.
 */
package io.cyroza.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static io.cyroza.SignedInServerTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.cyroza.R;
import io.cyroza.controllers.activities.ConsultDetailActivity;
import io.cyroza.controllers.activities.ConsultListActivity;
import io.cyroza.controllers.activities.DashboardActivity;
import io.cyroza.controllers.activities.DiabeticPatientActivity;
import io.cyroza.controllers.activities.FaqActivity;
import io.cyroza.controllers.activities.LifestyleRiskActivity;
import io.cyroza.controllers.activities.MentalHealthStartingScreenActivity;
import io.cyroza.controllers.activities.NewDashActivity;
import io.cyroza.controllers.activities.ProfileActivity;
import io.cyroza.controllers.activities.ShareActivity;
import io.cyroza.controllers.activities.WalletActivity;
import io.cyroza.controllers.fragments.DashboardFragment;
import io.cyroza.models.SessionData;
import io.cyroza.models.User;
import io.cyroza.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Written on the server's dispatcher thread and read on the test thread, so it is volatile to
     * make the write visible.
     */
    private volatile String historyRequest;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the history path is answered, and its body is kept so the test can check
                // the limit and payment filter.
                if (request.getPath().equals("/newApi/consult/history")) {
                    historyRequest = request.getBody().readUtf8();
                    return new MockResponse().setBody("[" + consultation("c3", "Dr. Rao") + "," + consultation("c2", "Dr. Sen")
                            + "," + consultation("c1", "Dr. Iyer") + "]");
                }
                return new MockResponse().setResponseCode(404).setBody("{\"message\":\"error\"}");
            }
        });
        server.start();
        Utils.setHostUrl(context, server.url("/").toString().replaceAll("/$", ""));
        User user = new User();
        user.setId(5);
        user.setName("Asha");
        user.setToken("tok");
        SessionData session = new SessionData();
        session.setId("5:1");
        user.setSessionData(session);
        Utils.saveUser(context, user);
    }

    /**
     * Builds one paid consultation in JSON with the given id and doctor; every one uses doctor 9
     * and speciality gen.
     */
    private static String consultation(String id, String doctor) {
        return "{\"id\":\"" + id + "\",\"doctorId\":\"9\",\"doctorName\":\"" + doctor + "\",\"speciality\":\"gen\","
                + "\"creationDate\":\"2026-12-01T10:00:00+0000\",\"payment\":{\"status\":\"success\"}}";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Clicks the view, runs the work posted to the main looper, and returns the next started
     * intent, or null if none was started.
     */
    private static Intent clicked(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsLastConsultationsAndEachTileOpensItsScreen() throws Exception {
        Activity home = Robolectric.buildActivity(NewDashActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_consult);
        // The test treats a set adapter as the sign that the history reply has been handled.
        waitFor(() -> list.getAdapter() != null, 5000);
        assertEquals(3, list.getAdapter().getItemCount());
        // The home screen must ask for at most three consultations with successful payment.
        assertTrue(historyRequest.contains("\"limit\":3") && historyRequest.contains("\"payment\":\"success\""));

        assertEquals(DashboardActivity.class, shadowOf(clicked(home, R.id.ll_consult)).getIntentClass());
        assertEquals(ConsultListActivity.class, shadowOf(clicked(home, R.id.tv_see_more)).getIntentClass());
        assertEquals(FaqActivity.class, shadowOf(clicked(home, R.id.cv_need_help)).getIntentClass());
        assertEquals(ShareActivity.class, shadowOf(clicked(home, R.id.cv_referrer)).getIntentClass());
        // The feedback tile must open ProfileActivity with the state extra set to feedback.
        Intent feedback = clicked(home, R.id.cv_feedback);
        assertEquals(ProfileActivity.class, shadowOf(feedback).getIntentClass());
        assertEquals("feedback", feedback.getStringExtra("state"));
        assertEquals(MentalHealthStartingScreenActivity.class, shadowOf(clicked(home, R.id.men_health)).getIntentClass());
        assertEquals(DiabeticPatientActivity.class, shadowOf(clicked(home, R.id.dia)).getIntentClass());
        assertEquals(LifestyleRiskActivity.class, shadowOf(clicked(home, R.id.hyp)).getIntentClass());

        // RecyclerView creates child views only after measure and layout, so it is laid out in a
        // 1000 by 2000 box before the second row, c2, is clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ConsultDetailActivity.class, shadowOf(detail).getIntentClass());
        assertEquals("c2", detail.getStringExtra("Id"));
        // Tapping a row must pass its id and also save that consultation as the active one.
        assertEquals("c2", Utils.getActiveConsultation(context).getId());

        ViewPager banners = home.findViewById(R.id.pager);
        // Jumps to the third banner without animation, then clicks every page that has a click
        // listener; the next started activity must be the wallet.
        banners.setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (banners.getChildAt(i).hasOnClickListeners()) {
                banners.getChildAt(i).performClick();
            }
        }
        assertEquals(WalletActivity.class, shadowOf(shadowOf(home).getNextStartedActivity()).getIntentClass());
    }

    /** From now on the consultation history is answered with this. */
    private void history(MockResponse response) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().equals("/newApi/consult/history") ? response : new MockResponse().setResponseCode(404);
            }
        });
    }

    @Test
    public void aRefreshStopsOnAnErrorAndEmptiesTheListWhenNoneCome() throws Exception {
        AppCompatActivity home = Robolectric.buildActivity(NewDashActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.rv_consult);
        waitFor(() -> list.getAdapter() != null, 5000);
        // The fragment is found so that its getConsultations can be called directly.
        DashboardFragment page = (DashboardFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DashboardFragment).findFirst().get();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swiperefresh);

        history(new MockResponse().setResponseCode(500));
        // Refreshing is switched on by hand so the test can see the failed load switch it off.
        swipe.setRefreshing(true);
        page.getConsultations();
        waitFor(() -> !swipe.isRefreshing(), 5000);

        // An empty array must clear the adapter rather than keep the old rows.
        history(new MockResponse().setBody("[]"));
        page.getConsultations();
        waitFor(() -> list.getAdapter() == null, 5000);
    }
}
