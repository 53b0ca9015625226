/*
 * Tests the sign-in screen's e-mail path: e-mail and password, Google sign-in, and password reset.
 * setUp points the app at a new MockWebServer, builds the auth screen and taps the e-mail option,
 * so every test starts on the e-mail form. Tests queue JSON replies, act through clicks or
 * activity results, and wait on the main looper for the next screen. They then read the recorded
 * requests to check paths and bodies. The Google sign-in data is sent encrypted, and decrypt
 * reverses that so the test can compare plain JSON.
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

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import io.cyroza.R;
import io.cyroza.controllers.activities.AuthActivity;
import io.cyroza.controllers.activities.ForgotPassActivity;
import io.cyroza.controllers.activities.NewDashActivity;
import io.cyroza.controllers.fragments.EmailLoginFragment;
import io.cyroza.models.User;
import io.cyroza.utils.Utils;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The landing's e-mail way: e-mail and password, Google, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class SignInWaysTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    /**
     * Rebuilt in each setUp, so a test never sees a screen left over from an earlier one.
     */
    private AuthActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Waits.server(app);
        activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
        // Opens the e-mail form. The first test checks that this puts EmailLoginFragment in the
        // container.
        click(activity.findViewById(R.id.bt_continue_email));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads and parses the whole request body. readUtf8 consumes the buffer, so each request can
     * be read this way only once.
     */
    private static JsonObject body(RecordedRequest request) {
        return new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
    }

    @Test
    public void emailSignInLandsOnHomeWithUserStored() throws Exception {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof EmailLoginFragment);
        type(R.id.et_email, "asha@example.com");
        type(R.id.et_password_email_login, "secret");
        // A successful sign-in reply wraps the user under "object" beside "message".
        reply(server, "{\"message\":\"success\",\"object\":{\"id\":\"5\",\"name\":\"Asha\",\"email\":\"asha@example.com\",\"token\":\"tk\"}}");
        click(activity.findViewById(R.id.bt_login_email));

        // peek waits without consuming the started intent; get then takes it for the class check.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(NewDashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        RecordedRequest request = server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("/user/signin", request.getPath());
        JsonObject sent = body(request);
        assertEquals("asha@example.com", sent.get("email").getAsString());
        // The password is sent as a hash, computed here with the fragment's own md5 so both sides
        // match.
        assertEquals(EmailLoginFragment.md5("secret"), sent.get("password").getAsString());
        User stored = Utils.getUser(app);
        assertEquals("tk", stored.getToken());
        // The stored session id starts with the user id "5" followed by a colon.
        assertTrue(stored.getSessionData().getId().startsWith("5:"));
    }

    @Test
    public void wrongPasswordOrServerErrorStaysOnTheForm() throws Exception {
        type(R.id.et_email, "asha@example.com");
        type(R.id.et_password_email_login, "wrong");
        // First case: an "error" reply for a wrong password. A 500 is queued for the second try.
        reply(server, "{\"message\":\"error\"}");
        click(activity.findViewById(R.id.bt_login_email));

        // Taking the request first ensures it was sent before the test checks whether the progress
        // dialog has closed.
        server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        server.enqueue(new MockResponse().setResponseCode(500));
        click(activity.findViewById(R.id.bt_login_email));
        server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Neither failure started a screen or stored a user, and the form's button is still shown.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(Utils.getUser(app));
        assertTrue(activity.findViewById(R.id.bt_login_email).isShown());
    }

    @Test
    public void googleSignInWithAccountInReplyLandsOnHome() throws Exception {
        // The Google option starts an activity. Its intent is kept so the result can be delivered
        // to it.
        click(activity.findViewById(R.id.tv_login_gmail));
        Intent signIn = shadowOf(app).getNextStartedActivity();
        // This reply is a bare user object with no "message" wrapper, and marks the user as new.
        reply(server, "{\"id\":\"9\",\"name\":\"Ravi\",\"email\":\"ravi@example.com\",\"token\":\"g1\",\"isLoggedIn\":true,\"newUser\":true}");
        // Delivers RESULT_OK with the display name and e-mail as extras, as the Google sign-in
        // result would.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra("displayName", "Ravi").putExtra("email", "ravi@example.com"));

        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(NewDashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        RecordedRequest request = server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("/duke/oauth", request.getPath());
        // The encrypted text is nested under "nameValuePairs" and then "data".
        String cipher = body(request).getAsJsonObject("nameValuePairs").get("data").getAsString();
        assertEquals("{\"name\":\"Ravi\",\"email\":\"ravi@example.com\"}", decrypt(cipher));
        assertEquals("g1", Utils.getUser(app).getToken());
        assertTrue(Utils.getUser(app).getSessionData().getId().startsWith("9:"));
        // The "newUser" flag in the reply is kept as the app's new-user state.
        assertTrue(Utils.isNewUser(app));
    }

    @Test
    public void forgottenPasswordForKnownAndUnknownEmail() throws Exception {
        // The e-mail typed on the auth screen is carried to the reset screen through the started
        // intent.
        click(activity.findViewById(R.id.tv_forgot_pass));
        type(R.id.et_email_addr, "asha@example.com");
        click(activity.findViewById(R.id.bt_send_reset_link));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ForgotPassActivity.class.getName(), started.getComponent().getClassName());
        ForgotPassActivity forgot = Robolectric.buildActivity(ForgotPassActivity.class, started).setup().get();

        // Two replies, used in order: the status check, then the reset request.
        reply(server, "{\"message\":\"success\"}");
        reply(server, "{\"message\":\"success\"}");
        click(forgot.findViewById(R.id.sendResetLink));
        until(() -> "Check Your Mail".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("/user/status", server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS).getPath());
        RecordedRequest reset = server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("/user/forgot-password", reset.getPath());
        assertEquals("asha@example.com", body(reset).get("email").getAsString());

        ((EditText) forgot.findViewById(R.id.et_email_addr)).setText("nobody@example.com");
        // For an unknown address only the status check is sent. Its "error" reply shows the
        // message, so the total stays at three requests.
        reply(server, "{\"message\":\"error\"}");
        click(forgot.findViewById(R.id.sendResetLink));
        until(() -> "Email does not exist".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("nobody@example.com", body(server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS)).get("email").getAsString());
        assertEquals(3, server.getRequestCount());
        // The reset screen stays open after either outcome.
        assertFalse(forgot.isFinishing());
    }

    /**
     * Reverses the app's encryption: base64-decodes with Android's Base64.DEFAULT, decrypts with
     * DES in CBC mode with PKCS5 padding, and reads the bytes as UTF-8.
     */
    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec("someprivatekey".getBytes("UTF-8"))), new IvParameterSpec(new byte[8]));
        return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), "UTF-8");
    }
}
