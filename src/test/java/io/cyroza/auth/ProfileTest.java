/*
 * Tests the profile screen opened from the home menu in its "profile" and "feedback" states,
 * against a MockWebServer that hands out queued replies in the order requests arrive. Before each
 * test, setUp stores a signed-in user and a dial code, so the screen has details to show and a
 * bearer token to send. Tests act through the toolbar edit action, clicks and dialogs. They wait
 * on the main looper with until for a toast or a stored value, then read the recorded requests in
 * arrival order with take. saveNumber and freedWithTryAgain let the failure test act before any
 * reply is handled and then confirm the screen recovers.
 */
package io.cyroza.auth;

import static io.cyroza.auth.Waits.click;
import static io.cyroza.auth.Waits.reply;
import static io.cyroza.auth.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonParser;

import io.cyroza.R;
import io.cyroza.controllers.activities.AuthActivity;
import io.cyroza.controllers.activities.NewDashActivity;
import io.cyroza.controllers.activities.ProfileActivity;
import io.cyroza.controllers.fragments.ProfileFragment;
import io.cyroza.models.SessionData;
import io.cyroza.models.User;
import io.cyroza.utils.Utils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home's profile menu: profile, edits, log-out; and feedback (state "feedback"). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The Robolectric application, passed to Utils for the stored user, dial code and host URL.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A new server for each test; Waits.server points the app's host URL at it.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // This must run before any activity is built, so that every request the screen sends
        // reaches this server.
        server = Waits.server(app);
        // The user has id "5" and session id "5:1". Token "tk" produces the "Bearer tk" header
        // that later tests check, and country code "91" with the mobile number gives the shown
        // "+91 9876543210".
        User user = new User();
        user.setId("5");
        user.setName("Asha");
        user.setEmail("asha@example.com");
        user.setMobile("9876543210");
        user.setCountryCode("91");
        user.setToken("tk");
        SessionData session = new SessionData();
        session.setId("5:1");
        user.setSessionData(session);
        // The stored user is what the profile fields show and what the edit tests compare against
        // after saving.
        Utils.saveUser(app, user);
        Utils.setDialCode(app, "91");
    }

    @After
    public void tearDown() throws Exception {
        // Shutting down frees the port, and any queued reply a test did not use is dropped with
        // the server.
        server.shutdown();
    }

    /** The profile as the home's menu opens it (the menu itself is checked once, below). */
    private ProfileActivity openProfile() {
        // setup() runs the activity through create, start and resume. The "profile" extra selects
        // the profile view rather than the feedback form.
        return Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra("state", "profile")).setup().get();
    }

    /**
     * The same toolbar action is used twice: once to open the fields for editing and again to save
     * them, so most edit tests call this before and after typing.
     */
    private static void editMenu(ProfileActivity profile) {
        ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.edit_profile, 0);
        // The click on the toolbar view only serves to run Waits.click's main-looper idle after
        // the menu action.
        Waits.click(profile.findViewById(R.id.toolbar)); // idles the looper
    }

    private static String text(ProfileActivity profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /**
     * Takes the oldest request not yet taken, waiting up to 10 seconds, so calls must follow the
     * order in which the screen sends requests. If the wait times out, takeRequest returns null
     * and getPath throws instead of the assertion failing.
     */
    private RecordedRequest take(String path) throws Exception {
        RecordedRequest request = server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(path, request.getPath());
        return request;
    }

    @Test
    public void menuOpensProfileWithStoredDetails() {
        // Clicking the menu item only records the intent it starts. The profile is then built from
        // that recorded intent, so the test also checks the extras the menu puts on it.
        NewDashActivity home = Robolectric.buildActivity(NewDashActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_profile);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), started.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, started).setup().get();
        assertEquals("Profile", profile.getSupportActionBar().getTitle().toString());
        assertEquals("Asha", text(profile, R.id.tv_name));
        // The dial code "91" is shown with a "+" and a space before the stored number.
        assertEquals("+91 9876543210", text(profile, R.id.tv_mobile));
        assertEquals("asha@example.com", text(profile, R.id.tv_email));
    }

    @Test
    public void editedNameIsSavedAndStored() throws Exception {
        ProfileActivity profile = openProfile();
        editMenu(profile);
        ((EditText) profile.findViewById(R.id.et_name)).setText("Asha Rao");
        // The reply is queued before the save, so it is ready when the update request arrives.
        reply(server, "{\"message\":\"success\",\"object\":[]}");
        editMenu(profile);

        // The toast appears only after the reply has been handled, so waiting for it orders the
        // checks below after the save.
        until(() -> "Profile updated".equals(ShadowToast.getTextOfLatestToast()));
        RecordedRequest update = take("/user/update");
        assertEquals("Bearer tk", update.getHeader("Authorization"));
        // A substring match, so other fields in the body do not affect the check.
        assertTrue(update.getBody().readUtf8().contains("\"name\":\"Asha Rao\""));
        assertEquals("Asha Rao", Utils.getUser(app).getName());
        assertEquals("Asha Rao", text(profile, R.id.tv_name));
    }

    @Test
    public void changedNumberGoesThroughOtpDialogAndIsSaved() throws Exception {
        ProfileActivity profile = openProfile();
        editMenu(profile);
        ((EditText) profile.findViewById(R.id.et_mobile)).setText("9000000001");
        // Replies are used in order. "error" on the number check means the number is free, as
        // opposed to the "success" that reports a taken number below; the second reply answers the
        // OTP request.
        reply(server, "{\"message\":\"error\"}");
        reply(server, "{\"message\":\"success\",\"object\":[]}");
        editMenu(profile);

        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_mobile)).setText("4321");
        // These answer, in turn, the OTP verification and the profile update that follows it.
        reply(server, "{\"message\":\"verified\",\"object\":[]}");
        reply(server, "{\"message\":\"success\",\"object\":[]}");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        // The stored number changes only after verification and update, so this wait covers the
        // whole dialog flow.
        until(() -> "9000000001".equals(Utils.getUser(app).getMobile()));
        assertFalse(dialog.isShowing());
        // The four takes together assert the order: number check, OTP generation, OTP verification
        // with the typed code, then the update carrying the new number.
        assertEquals("9000000001", new JsonParser().parse(take("/user/checkMobileNo").getBody().readUtf8())
                .getAsJsonObject().get("mobile").getAsString());
        take("/user/otp/generate");
        assertTrue(take("/user/otp/verify/").getBody().readUtf8().contains("\"otp\":\"4321\""));
        assertTrue(take("/user/update").getBody().readUtf8().contains("\"mobile\":\"9000000001\""));
    }

    @Test
    public void takenNumberShowsMessageAndIsNotSaved() throws Exception {
        ProfileActivity profile = openProfile();
        editMenu(profile);
        ((EditText) profile.findViewById(R.id.et_mobile)).setText("9000000002");
        // "success" on the number check means the number is already registered, so the screen
        // stops there.
        reply(server, "{\"message\":\"success\"}");
        editMenu(profile);

        until(() -> "Mobile number already registered".equals(ShadowToast.getTextOfLatestToast()));
        // A count of exactly one shows that no OTP or update request followed the check.
        assertEquals(1, server.getRequestCount());
        assertEquals("9876543210", Utils.getUser(app).getMobile());
    }

    @Test
    public void logoutClearsUserAndShowsSignIn() throws Exception {
        // The token is captured before logout; the final wait shows that logout replaced it.
        String token = FirebaseInstanceId.getInstance().getToken();
        ProfileActivity profile = openProfile();
        click(profile.findViewById(R.id.bt_logout));
        // The log-out button opens a confirmation dialog; its positive button performs the logout.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));

        // Logout removes the stored user, starts the sign-in screen and finishes the profile.
        assertNull(Utils.getUser(app));
        assertEquals(AuthActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
        until(() -> !token.equals(FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void feedbackIsPostedAndScreenLeft() throws Exception {
        ProfileActivity feedback = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra("state", "feedback")).setup().get();
        EditText email = (EditText) feedback.findViewById(R.id.et_email);
        // The e-mail is filled in from the stored user, and the field is disabled so it cannot be
        // edited.
        assertEquals("asha@example.com", email.getText().toString());
        assertFalse(email.isEnabled());
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Quick answers, thanks");
        reply(server, "{\"message\":\"success\"}");
        click(feedback.findViewById(R.id.bt_submit));

        until(() -> "Thank you for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        // The screen finishes once the thank-you toast is shown.
        assertTrue(feedback.isFinishing());
        RecordedRequest request = take("/app-feedback");
        assertEquals("Bearer tk", request.getHeader("Authorization"));
        assertTrue(request.getBody().readUtf8().contains("\"feedback\":\"Quick answers, thanks\""));
    }

    /** Edits the number and saves without idling, so that the test acts before any reply; the check's progress dialog. */
    private static Dialog saveNumber(ProfileActivity profile, String number) {
        // Entering edit mode may idle the looper. Only the saving action below is performed
        // without an idle.
        editMenu(profile);
        ((EditText) profile.findViewById(R.id.et_mobile)).setText(number);
        ((Toolbar) profile.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.edit_profile, 0);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Waits for the progress dialog to close and the retry toast to appear. It then resets the
     * toasts, so the next call cannot match a toast left over from an earlier step.
     */
    private void freedWithTryAgain(Dialog progress) throws Exception {
        until(() -> !progress.isShowing() && "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void failedNumberCheckOrOtpRequestFreesTheScreen() throws Exception {
        // The real server URL is kept so it can be restored after the unreachable-host steps.
        String host = Utils.getHostUrl(app);
        ProfileActivity profile = openProfile();
        // First case: the number check gets a 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        freedWithTryAgain(saveNumber(profile, "9000000003"));

        // Second case: the check reports the number free, then the OTP request is answered
        // "failed".
        reply(server, "{\"message\":\"error\"}");
        reply(server, "{\"message\":\"failed\"}");
        Dialog progress = saveNumber(profile, "9000000004");
        // No retry toast is expected here. The test waits for the dialog to close and for three
        // requests in total: one from the first case and two from this one.
        until(() -> !progress.isShowing() && server.getRequestCount() == 3);

        // Third case: port 1 on the loopback address has no server, so the number check cannot
        // connect.
        Utils.setHostUrl(app, "http://127.0.0.1:1");
        freedWithTryAgain(saveNumber(profile, "9000000005"));

        // Fourth case: the check succeeds against the real server, then the host is switched so
        // that the OTP request cannot connect.
        Utils.setHostUrl(app, host);
        reply(server, "{\"message\":\"error\"}");
        Dialog checking = saveNumber(profile, "9000000006");
        take("/user/checkMobileNo");
        Utils.setHostUrl(app, "http://127.0.0.1:1");
        freedWithTryAgain(checking);
        // None of the four attempts changed the stored number.
        assertEquals("9876543210", Utils.getUser(app).getMobile());
    }

    @Test
    public void failedSaveSaysSoAndKeepsTheProfile() throws Exception {
        // The controller is kept so the test can later drive the activity through pause, stop and
        // destroy.
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra("state", "profile")).setup();
        ProfileActivity profile = controller.get();
        editMenu(profile);
        ((EditText) profile.findViewById(R.id.et_name)).setText("Asha Rao");
        // With an unreachable host, the update request fails.
        Utils.setHostUrl(app, "http://127.0.0.1:1");
        editMenu(profile);
        until(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        // Re-entering edit mode shows the stored name, not the edit that failed to save.
        editMenu(profile);
        assertEquals("Asha", text(profile, R.id.et_name));
        // Leaves edit mode again before the lifecycle is ended.
        editMenu(profile);

        ProfileFragment fragment = (ProfileFragment) profile.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // After destroy, the profile fragment must no longer be registered on the default
        // EventBus.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(fragment));
    }

    @Test
    public void feedbackNotTakenStaysToBeSentAgain() throws Exception {
        ProfileActivity feedback = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra("state", "feedback")).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Quick answers, thanks");
        // First case: the server answers the feedback with a 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        click(feedback.findViewById(R.id.bt_submit));
        until(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the screen stays open and the submit button stays visible, so the feedback
        // can be sent again.
        assertFalse(feedback.isFinishing());
        assertTrue(feedback.findViewById(R.id.bt_submit).isShown());

        // no connection
        ShadowToast.reset();
        // Second case: an unreachable host makes the request fail to connect.
        Utils.setHostUrl(app, "http://127.0.0.1:1");
        click(feedback.findViewById(R.id.bt_submit));
        until(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(feedback.findViewById(R.id.bt_submit).isShown());
    }
}
