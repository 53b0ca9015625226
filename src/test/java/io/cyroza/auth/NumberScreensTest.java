/*
 * Tests the number, details and code activities on their own against a MockWebServer made by
 * Waits.server, whose answers are queued in the order the screens will send their requests. Each
 * test queues answers, acts on a screen, then either checks the path of the last request before
 * the progress dialog closed or reads the recorded requests back in order and inspects their JSON
 * bodies. Screens are chained by hand: the intent a screen started is taken from the application
 * and built into the next activity.
 */
package io.cyroza.auth;

import static io.cyroza.auth.Waits.click;
import static io.cyroza.auth.Waits.reply;
import static io.cyroza.auth.Waits.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.cyroza.R;
import io.cyroza.controllers.activities.EnterNumberActivity;
import io.cyroza.controllers.activities.NewDashActivity;
import io.cyroza.controllers.activities.NewUserInfoActivity;
import io.cyroza.controllers.activities.OtpActivity;
import io.cyroza.models.User;
import io.cyroza.utils.Utils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** EnterNumberActivity, NewUserInfoActivity and OtpActivity: a new number through to the home. */
@RunWith(RobolectricTestRunner.class)
public class NumberScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in each test from Waits.server; tearDown shuts it down.
     */
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Intent nextStarted(Class<? extends Activity> expected) throws Exception {
        // Waits until any started intent is present, then takes it; a componentless one is dropped
        // by recursing, and the next must be the expected activity.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent.getComponent() == null) { // OtpActivity's SMS permission request
            return nextStarted(expected);
        }
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private JsonObject body(String path) throws Exception {
        // Takes the oldest recorded request, waiting up to ten seconds, so calls to body must
        // follow the order the app sent its requests.
        RecordedRequest request = server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(path, request.getPath());
        return new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
    }

    /** Waits for the progress dialog to close, and checks that the last request before it went to this path. */
    private void answeredAndDialogClosed(String path) throws Exception {
        // The dialog wait comes first; then takeRequest with a 200 ms timeout drains everything
        // recorded so far and keeps only the last path, null when nothing was recorded.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        String last = null;
        for (RecordedRequest r; (r = server.takeRequest(200, java.util.concurrent.TimeUnit.MILLISECONDS)) != null; ) {
            last = r.getPath();
        }
        assertEquals(path, last);
    }

    @Test
    public void shortNumberIsRefusedAndFailedStepsCloseTheDialog() throws Exception {
        server = Waits.server(app);
        Utils.setDialCode(app, "91");
        EnterNumberActivity enter = Robolectric.buildActivity(EnterNumberActivity.class).setup().get();
        EditText number = (EditText) enter.findViewById(R.id.et_mobile);
        // Five digits are refused on the screen: a toast and no request.
        number.setText("98765");
        click(enter.findViewById(R.id.bt_submit_mobile));
        assertEquals(app.getString(R.string.enter_valid_mobile), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        number.setText("9876543210");
        // The 500 makes the number check fail.
        server.enqueue(new MockResponse().setResponseCode(500));
        click(enter.findViewById(R.id.bt_submit_mobile));
        answeredAndDialogClosed("/user/checkMobileNo");
        // A success to the check leads to a status request; status blocked stops there, with
        // /user/status the last request.
        reply(server, "{\"message\":\"success\"}");
        reply(server, "{\"message\":\"success\",\"object\":{\"id\":\"7\",\"status\":\"blocked\"}}");
        click(enter.findViewById(R.id.bt_submit_mobile));
        answeredAndDialogClosed("/user/status");
        reply(server, "{\"message\":\"success\"}");
        // Status verified goes on to sign-in, which gets the 500 queued next.
        reply(server, "{\"message\":\"success\",\"object\":{\"id\":\"7\",\"status\":\"verified\"}}");
        server.enqueue(new MockResponse().setResponseCode(500));
        click(enter.findViewById(R.id.bt_submit_mobile));
        answeredAndDialogClosed("/user/signin");
        // deviceNotPresent leads to the code request, whose cut-short reply fails.
        reply(server, "{\"message\":\"deviceNotPresent\",\"object\":{\"userId\":\"7\"}}");
        reply(server, "{\"message\":"); // cut short: the request fails
        click(enter.findViewById(R.id.bt_submit_mobile));
        answeredAndDialogClosed("/user/otp/generate");
        assertEquals(app.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        // A user is stored by now, but none of these failures stored a token in it.
        assertNull(Utils.getUser(app).getToken());
    }

    @Test
    public void otpStepsThatFailCloseTheDialog() throws Exception {
        server = Waits.server(app);
        String user = "{\"id\":\"7\",\"mobile\":\"9876543210\",\"countryCode\":\"91\"}";
        // Built directly with a user JSON, userType old and the mobile as extras.
        ActivityController<OtpActivity> old = Robolectric.buildActivity(OtpActivity.class, new Intent(app, OtpActivity.class)
                .putExtra("user", user).putExtra("userType", "old").putExtra("mobile", "9876543210")).setup();
        // On this screen the code field has the et_mobile id.
        EditText code = (EditText) old.get().findViewById(R.id.et_mobile);
        code.setText("123456");
        server.enqueue(new MockResponse().setResponseCode(500));
        // The keyboard's done action submits the code; no button is pressed.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        answeredAndDialogClosed("/user/otp/verify/");
        // Verification and the update pass, then the queued 500 fails the sign-in.
        reply(server, "{\"message\":\"verified\",\"object\":[]}");
        reply(server, "{\"message\":\"success\",\"object\":[]}");
        server.enqueue(new MockResponse().setResponseCode(500));
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        answeredAndDialogClosed("/user/signin");
        // Three answers for the retry: verification, update and a sign-in with a token.
        reply(server, "{\"message\":\"verified\",\"object\":[]}");
        reply(server, "{\"message\":\"success\",\"object\":[]}");
        reply(server, "{\"message\":\"success\",\"object\":{\"id\":\"7\",\"token\":\"t7\"}}");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE); // tried again
        // The home must start; nextStarted drops the permission request first.
        nextStarted(NewDashActivity.class);
        old.pause();

        ActivityController<OtpActivity> fresh = Robolectric.buildActivity(OtpActivity.class, new Intent(app, OtpActivity.class)
                .putExtra("user", user).putExtra("userType", "new").putExtra("mobile", "9876543210")).setup();
        code = (EditText) fresh.get().findViewById(R.id.et_mobile);
        code.setText("123456");
        reply(server, "{\"message\":\"verified\",\"object\":[]}");
        // The profile update is answered with an error, and the dialog must still close with
        // /user/update last.
        reply(server, "{\"message\":\"error\",\"object\":[]}");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        answeredAndDialogClosed("/user/update");
        fresh.pause();
    }

    @Test
    public void newNumberGoesThroughDetailsAndOtpToHome() throws Exception {
        server = Waits.server(app);
        Utils.setDialCode(app, "91");
        EnterNumberActivity enter = Robolectric.buildActivity(EnterNumberActivity.class).setup().get();
        ((Spinner) enter.findViewById(R.id.et_country_code)).setSelection(1);
        ((EditText) enter.findViewById(R.id.et_mobile)).setText("9876543210");
        // An error answer to the check is the new-number branch, followed by the sign-up answer
        // with status pending.
        reply(server, "{\"message\":\"error\"}");
        reply(server, "{\"message\":\"success\",\"object\":{\"id\":\"7\",\"mobile\":\"9876543210\",\"countryCode\":\"91\",\"status\":\"pending\"}}");
        click(enter.findViewById(R.id.bt_submit_mobile));

        // Built with the intent the number screen started, so its extras reach the details screen.
        NewUserInfoActivity info = Robolectric.buildActivity(NewUserInfoActivity.class, nextStarted(NewUserInfoActivity.class)).setup().get();
        ((EditText) info.findViewById(R.id.et_name)).setText("Meera");
        ((EditText) info.findViewById(R.id.et_email)).setText("meera@example.com");
        // Submitting the details sends nothing; this success answers the code request the code
        // screen sends when it opens.
        reply(server, "{\"message\":\"success\",\"object\":[]}");
        click(info.findViewById(R.id.bt_submit_details));

        ActivityController<OtpActivity> otpScreen = Robolectric.buildActivity(OtpActivity.class, nextStarted(OtpActivity.class)).setup();
        OtpActivity otp = otpScreen.get();
        // The toast shows the code request was answered before the code is entered.
        until(() -> "OTP sent".equals(ShadowToast.getTextOfLatestToast()));
        // Answers for verification, the profile update and the sign-in that returns the token.
        reply(server, "{\"message\":\"verified\",\"object\":[]}");
        reply(server, "{\"message\":\"success\",\"object\":[]}");
        reply(server, "{\"message\":\"success\",\"object\":{\"id\":\"7\",\"name\":\"Meera\",\"mobile\":\"9876543210\",\"token\":\"t7\"}}");
        EditText code = (EditText) otp.findViewById(R.id.et_mobile);
        code.setText("123456");
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);

        nextStarted(NewDashActivity.class);
        otpScreen.pause(); // the home covers it
        User stored = Utils.getUser(app);
        assertEquals("t7", stored.getToken());
        // The session id starts with the user id and a colon.
        assertTrue(stored.getSessionData().getId().startsWith("7:"));

        // Requests are read back in the order sent: check, sign-up, code request, verification,
        // update, sign-in; any other order fails the path check in body.
        assertEquals("9876543210", body("/user/checkMobileNo").get("mobile").getAsString());
        assertEquals("91", body("/user/signup").get("countryCode").getAsString());
        assertEquals("91", body("/user/otp/generate").get("countryCode").getAsString());
        JsonObject verify = body("/user/otp/verify/");
        assertEquals("123456", verify.get("otp").getAsString());
        assertEquals("7", verify.get("id").getAsString());
        JsonObject update = body("/user/update");
        // The details typed on the details screen go out only after verification, as a profile
        // update whose payload holds the email.
        assertEquals("profile", update.get("type").getAsString());
        assertEquals("meera@example.com", update.getAsJsonObject("payload").get("email").getAsString());
        assertEquals("9876543210", body("/user/signin").get("mobile").getAsString());
    }
}
