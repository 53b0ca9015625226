/*
 * Drives sign-in through the splash and auth activities against a MockWebServer whose answers are
 * scripted per request path. The dispatcher records every request as its path and body and answers
 * from the replies map, so each test first calls reply for the paths it needs, then types into and
 * clicks the auth screen's panels and waits, idling the main looper, for the background answers.
 * Assertions look at the panel shown, the latest toast, the next started activity, the recorded
 * requests and what Utils stored. setUp points the app's host at the server and gives every test a
 * medicine list; tearDown stops the auth activity before the server goes down.
 */
package io.cyroza.auth;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.cyroza.R;
import io.cyroza.controllers.activities.AuthActivity;
import io.cyroza.controllers.activities.ChangeHostActivity;
import io.cyroza.controllers.activities.NewDashActivity;
import io.cyroza.controllers.activities.SplashScreenActivity;
import io.cyroza.models.User;
import io.cyroza.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class MobileSignInTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /** Reply bodies by path; a list is answered in turn, its last entry repeated. */
    private final Map<String, List<String>> replies = new HashMap<>();
    /**
     * Filled on the server's thread and read on the test thread, so both sides lock it.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Set only by startMobileLogin; tests that only launch the splash screen leave it null.
     */
    private ActivityController<AuthActivity> auth;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path includes any query string, so a reply is found only under the exact
                // path the app sends.
                String path = request.getPath();
                synchronized (requests) {
                    // Reading the body consumes it, so each request is recorded once, as the path,
                    // a space and the body.
                    requests.add(path + " " + request.getBody().readUtf8());
                }
                List<String> bodies = replies.get(path);
                // A path with no script gets a 404 with an error message, which the tests use as
                // the failing answer.
                if (bodies == null) {
                    return new MockResponse().setResponseCode(404).setBody("{\"message\":\"error\"}");
                }
                // Takes the head of a list of two or more and leaves a lone last entry in place,
                // so replies A and B answer A, B, B and so on.
                return new MockResponse().setBody(bodies.size() > 1 ? bodies.remove(0) : bodies.get(0));
            }
        });
        server.start();
        // The server URL ends in a slash; it is stripped, so the stored host ends at the port.
        Utils.setHostUrl(context, server.url("/").toString().replaceAll("/$", ""));
        // Every test starts with a two-medicine list; a test can replace it by calling reply
        // again.
        reply("/medicines/get", "{\"message\":\"success\",\"object\":[{\"id\":\"1\",\"name\":\"A\",\"price\":\"5\"},"
                + "{\"id\":\"2\",\"name\":\"B\",\"price\":\"7\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        // Null when the test never opened the auth screen.
        if (auth != null) {
            // its LoginFragment listens for SMS codes until paused
            auth.pause().stop().destroy();
        }
        server.shutdown();
    }

    /**
     * Replaces any earlier script for the path, so a call in the middle of a test changes the
     * answers from the next request on.
     */
    private void reply(String path, String... bodies) {
        List<String> list = new ArrayList<>();
        for (String body : bodies) {
            list.add(body);
        }
        replies.put(path, list);
    }

    /**
     * Returns the first request recorded to the path, or null; matching the path plus a space
     * keeps it from matching a longer path that starts the same way.
     */
    private String requestTo(String path) {
        synchronized (requests) {
            for (String r : requests) {
                if (r.startsWith(path + " ")) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Polls for up to 15 seconds, idling the main looper every 10 ms so background answers are
     * delivered, and fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The next screen started, past the permission requests that carry no component. */
    private static Class<?> nextStarted() {
        Intent next;
        do {
            // Each call removes the intent it takes, so skipped intents are gone for later calls;
            // null means nothing else was started.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next == null ? null : shadowOf(next).getIntentClass();
    }

    private Activity startMobileLogin() {
        // The dial code is stored before the auth activity is built.
        Utils.setDialCode(context, "91");
        // The controller is kept so tearDown can pause, stop and destroy the activity.
        auth = Robolectric.buildActivity(AuthActivity.class).setup();
        Activity activity = auth.get();
        // Opens the mobile-number panel; the idle runs the listener's posted work before the
        // caller types.
        activity.findViewById(R.id.bt_login_mobile).performClick();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Checks the view's own visibility only; a hidden parent is not looked at.
     */
    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The request to this path went out and the progress dialog it showed is closed. */
    private void waitAnsweredAndDialogClosed(String path) throws Exception {
        // Requiring the request first keeps the wait from ending on an earlier dialog that closed
        // before this step's request went out.
        waitFor(() -> requestTo(path) != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The step that just failed asked the user to try again. */
    private void saidTryAgain() {
        // Clears the toasts after comparing, so a later check cannot pass on this one.
        assertEquals(context.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void firstRunStoresDialCodeAndOpensSignIn() throws Exception {
        // The dial code comes back inside a list; the splash screen stores it and, with no stored
        // user, opens sign-in.
        reply("/country-code", "{\"message\":\"success\",\"dialCode\":[\"44\"]}");
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        final Class<?>[] started = new Class<?>[1];
        // The class is handed out through a one-element array, since a lambda captures only
        // effectively final locals.
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(AuthActivity.class, started[0]);
        assertEquals("44", Utils.getDialCode(context));
        // medicine is a static list on the splash activity, filled from the reply set in setUp.
        assertTrue(SplashScreenActivity.medicine.contains("B"));
    }

    @Test
    public void failedDialLookupStillOpensSignInAndRelaunchRefillsMedicines() throws Exception {
        // The first launch gets only A, the second and later launches get A and B, so a refill on
        // relaunch can be seen.
        reply("/medicines/get", "{\"message\":\"success\",\"object\":[{\"id\":\"1\",\"name\":\"A\",\"price\":\"5\"}]}",
                "{\"message\":\"success\",\"object\":[{\"id\":\"1\",\"name\":\"A\",\"price\":\"5\"},"
                + "{\"id\":\"2\",\"name\":\"B\",\"price\":\"7\"}]}");
        // no reply for /country-code: it answers 404
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        final Class<?>[] started = new Class<?>[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(AuthActivity.class, started[0]);
        // With the lookup answered 404, 91 is stored as the dial code.
        assertEquals("91", Utils.getDialCode(context));
        // The medicines load apart from the opening of sign-in, so this waits for them instead of
        // asserting at once.
        waitFor(() -> Arrays.asList("A").equals(SplashScreenActivity.medicine));

        // Invalid JSON makes a failure of another kind than the 404 above.
        reply("/country-code", "{\"message\":"); // cut short: the lookup fails
        // The relaunch starts with no stored dial code, as the first launch did.
        Utils.setDialCode(context, null);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(AuthActivity.class, started[0]);
        assertEquals("91", Utils.getDialCode(context));
        waitFor(() -> Arrays.asList("A", "B").equals(SplashScreenActivity.medicine));
    }

    @Test
    public void storedUserGoesStraightHome() throws Exception {
        Utils.setDialCode(context, "91");
        User user = new User();
        user.setToken("t");
        Utils.saveUser(context, user);
        // A stored user with a token sends the splash screen to the home, past sign-in.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        final Class<?>[] started = new Class<?>[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(NewDashActivity.class, started[0]);
    }

    @Test
    public void newUserSignsUpWithOtpAndLandsHome() throws Exception {
        // An error answer to the number check is the new-user branch: the details panel opens and
        // isNewUser turns true.
        reply("/user/checkMobileNo", "{\"message\":\"error\"}");
        reply("/user/signup", "{\"message\":\"success\",\"object\":{\"id\":7,\"mobile\":\"9876543210\",\"status\":\"pending\"}}");
        reply("/user/otp/generate", "{\"message\":\"success\",\"object\":[]}");
        reply("/user/otp/verify/", "{\"message\":\"verified\",\"object\":[]}");
        // The first profile update is refused and the second accepted, so the retry can be
        // checked.
        reply("/user/update", "{\"message\":\"error\",\"object\":[]}", "{\"message\":\"success\",\"object\":[]}");
        reply("/user/signin", "{\"message\":\"success\",\"object\":{\"id\":7,\"name\":\"Asha\",\"token\":\"tok\"}}");
        final Activity activity = startMobileLogin();
        type(activity, R.id.et_mobile, "9876543210");
        click(activity, R.id.bt_submit_mobile);
        waitFor(() -> Utils.isNewUser(context) && shown(activity, R.id.pll_detail_container));
        type(activity, R.id.et_name, "Asha");
        type(activity, R.id.et_email, "asha@example.com");
        click(activity, R.id.bt_submit_details);
        // The code panel shows right after the click, while the code request is still being
        // answered, hence the wait for the otp_sent toast.
        assertTrue(shown(activity, R.id.pll_otp_container));
        waitFor(() -> context.getString(R.string.otp_sent).equals(ShadowToast.getTextOfLatestToast()));
        type(activity, R.id.et_otp, "123456");
        click(activity, R.id.bt_submit_otp); // the profile is refused once
        waitAnsweredAndDialogClosed("/user/update");
        saidTryAgain();
        // A refused update stops the flow before sign-in.
        assertNull(requestTo("/user/signin"));
        // The second press reuses the typed code and gets the accepted update.
        click(activity, R.id.bt_submit_otp);
        final Class<?>[] started = new Class<?>[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(NewDashActivity.class, started[0]);
        // requestTo returns the first update, the refused one, so the name was already sent in it.
        assertTrue(requestTo("/user/update").contains("\"name\":\"Asha\""));
        User stored = Utils.getUser(context);
        assertEquals("tok", stored.getToken());
        // The stored session id is the user id from the sign-up reply, a colon and the session's
        // activation time.
        assertEquals("7:" + stored.getSessionData().getActivationTime(), stored.getSessionData().getId());
    }

    @Test
    public void knownUserOnNewDeviceSignsInThroughOtp() throws Exception {
        // deviceNotPresent with a userId is the known-number branch: no details panel, and a code
        // is requested straight away.
        reply("/user/checkMobileNo", "{\"message\":\"deviceNotPresent\",\"object\":{\"userId\":\"3\"}}");
        reply("/user/otp/generate", "{\"message\":\"success\",\"object\":[]}");
        reply("/user/otp/verify/", "{\"message\":\"verified\",\"object\":[]}");
        reply("/user/update", "{\"message\":\"success\",\"object\":[]}");
        reply("/user/signin", "{\"message\":\"success\",\"object\":{\"id\":3,\"token\":\"old\"}}");
        final Activity activity = startMobileLogin();
        type(activity, R.id.et_mobile, "9000000003");
        click(activity, R.id.bt_submit_mobile);
        waitFor(() -> requestTo("/user/otp/generate") != null);
        assertTrue(shown(activity, R.id.pll_otp_container));
        type(activity, R.id.et_otp, "654321");
        click(activity, R.id.bt_submit_otp);
        final Class<?>[] started = new Class<?>[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(NewDashActivity.class, started[0]);
        // On this branch the update is of type devCode.
        assertTrue(requestTo("/user/update").contains("\"type\":\"devCode\""));
        // The token from the sign-in reply is the one stored.
        assertEquals("old", Utils.getUser(context).getToken());
    }

    @Test
    public void knownUserStepsThatFailCloseTheDialog() throws Exception {
        // Only the medicine list is scripted, so each step below first meets a 404 or a broken
        // reply.
        final Activity activity = startMobileLogin();
        type(activity, R.id.et_mobile, "9000000003");
        click(activity, R.id.bt_submit_mobile); // the check answers 404
        waitAnsweredAndDialogClosed("/user/checkMobileNo");
        saidTryAgain();
        reply("/user/checkMobileNo", "{\"message\":\"deviceNotPresent\",\"object\":{\"userId\":\"3\"}}");
        // Invalid JSON makes the code request fail although it is answered.
        reply("/user/otp/generate", "{\"message\":"); // cut short: the request fails
        click(activity, R.id.bt_submit_mobile);
        waitAnsweredAndDialogClosed("/user/otp/generate");
        saidTryAgain();
        type(activity, R.id.et_otp, "654321");
        click(activity, R.id.bt_submit_otp); // the verification answers 404
        waitAnsweredAndDialogClosed("/user/otp/verify/");
        saidTryAgain();
        reply("/user/otp/verify/", "{\"message\":\"verified\",\"object\":[]}");
        reply("/user/update", "{\"message\":\"success\",\"object\":[]}");
        // /user/signin has no script yet, so it answers 404.
        click(activity, R.id.bt_submit_otp); // the sign-in answers 404
        waitAnsweredAndDialogClosed("/user/signin");
        saidTryAgain();
        // After a failed sign-in no screen has started and no user is stored.
        assertNull(nextStarted());
        assertNull(Utils.getUser(context));
        reply("/user/signin", "{\"message\":\"success\",\"object\":{\"id\":3,\"token\":\"old\"}}");
        click(activity, R.id.bt_submit_otp); // tried again
        final Class<?>[] started = new Class<?>[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(NewDashActivity.class, started[0]);
    }

    @Test
    public void refusedSignUpGoesBackToNumberWhichThenSignsInThroughOtp() throws Exception {
        // The first two number checks answer error, which leads to sign-up; the third answers
        // deviceNotPresent.
        reply("/user/checkMobileNo", "{\"message\":\"error\"}", "{\"message\":\"error\"}",
                "{\"message\":\"deviceNotPresent\",\"object\":{\"userId\":\"7\"}}");
        // The first sign-up gets a plain error and the second recordExists; each leaves the mobile
        // panel in place with its own toast.
        reply("/user/signup", "{\"message\":\"error\"}", "{\"message\":\"recordExists\"}");
        reply("/user/otp/generate", "{\"message\":\"success\",\"object\":[]}");
        final Activity activity = startMobileLogin();
        type(activity, R.id.et_mobile, "9876543210");
        click(activity, R.id.bt_submit_mobile); // the sign-up is answered with an error message
        waitFor(() -> context.getString(R.string.try_again).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(activity, R.id.pll_mobile_container));
        assertFalse(shown(activity, R.id.pll_detail_container));
        click(activity, R.id.bt_submit_mobile);
        // recordExists is told apart from other errors by the number_exists toast.
        waitFor(() -> context.getString(R.string.number_exists).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(activity, R.id.pll_mobile_container));
        assertFalse(shown(activity, R.id.pll_detail_container));
        // The third check is the known-number answer, which goes to the code request and the code
        // panel.
        click(activity, R.id.bt_submit_mobile);
        waitAnsweredAndDialogClosed("/user/otp/generate");
        assertTrue(shown(activity, R.id.pll_otp_container));
    }

    @Test
    public void wrongOtpShowsErrorAndStays() throws Exception {
        reply("/user/checkMobileNo", "{\"message\":\"deviceNotPresent\",\"object\":{\"userId\":\"3\"}}");
        reply("/user/otp/generate", "{\"message\":\"success\",\"object\":[]}");
        // An incorrect answer shows message_incorrect_otp, keeps the code panel and stores
        // nothing.
        reply("/user/otp/verify/", "{\"message\":\"incorrect\",\"object\":[]}");
        final Activity activity = startMobileLogin();
        type(activity, R.id.et_mobile, "9000000003");
        click(activity, R.id.bt_submit_mobile);
        waitFor(() -> requestTo("/user/otp/generate") != null);
        type(activity, R.id.et_otp, "000000");
        click(activity, R.id.bt_submit_otp);
        waitFor(() -> context.getString(R.string.message_incorrect_otp).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(activity, R.id.pll_otp_container));
        assertNull(nextStarted());
        assertNull(Utils.getUser(context));
    }

    @Test
    public void emptyOrShortNumberIsRefused() {
        Activity activity = startMobileLogin();
        // An empty field gives please_enter_mobile and five digits give enter_valid_mobile.
        click(activity, R.id.bt_submit_mobile);
        assertEquals(context.getString(R.string.please_enter_mobile), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_mobile, "98765");
        click(activity, R.id.bt_submit_mobile);
        assertEquals(context.getString(R.string.enter_valid_mobile), ShadowToast.getTextOfLatestToast());
        // requests may hold other calls, so only the number check is required to be absent.
        assertTrue(requests.isEmpty() || requestTo("/user/checkMobileNo") == null);
    }

    @Test
    public void hiddenNumberOpensHostSwitchWhichStoresTheUrl() {
        Activity activity = startMobileLogin();
        // This exact string in the number field opens the host switch instead of checking a
        // number.
        type(activity, R.id.et_mobile, "+*/),N.");
        click(activity, R.id.bt_submit_mobile);
        // Taken with no component check, since the host switch is expected to be the first started
        // activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChangeHostActivity.class, shadowOf(intent).getIntentClass());
        ChangeHostActivity host = Robolectric.buildActivity(ChangeHostActivity.class, intent).setup().get();
        ((EditText) host.findViewById(R.id.et_change_host)).setText("http://127.0.0.1:4000");
        // The fab stores the typed URL as the host and finishes the screen.
        host.findViewById(R.id.fab).performClick();
        assertEquals("http://127.0.0.1:4000", Utils.getHostUrl(context));
        assertTrue(host.isFinishing());
    }
}
