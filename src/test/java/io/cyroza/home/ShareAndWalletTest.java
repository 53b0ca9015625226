/*
 * Robolectric tests of the share and wallet screens against a MockWebServer. setUp starts the
 * server, points the app's host at it and saves a user with token tok. Each test queues one
 * response, which the server returns to the first request. The test then waits for the screen to
 * show the value from that response and checks the request the app sent. The share test also
 * follows the share button to the chooser intent.
 */
package io.cyroza.home;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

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
import io.cyroza.controllers.activities.ShareActivity;
import io.cyroza.controllers.activities.WalletActivity;
import io.cyroza.models.SessionData;
import io.cyroza.models.User;
import io.cyroza.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class ShareAndWalletTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        Utils.setHostUrl(context, server.url("/").toString().replaceAll("/$", ""));
        User user = new User();
        user.setId(5);
        user.setToken("tok");
        SessionData session = new SessionData();
        session.setId("5:1");
        user.setSessionData(session);
        Utils.saveUser(context, user);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Polls every 10 ms for up to 5 seconds and idles the main looper each time, so callbacks
     * posted from the network thread run. On timeout the assertion message shows the text last
     * displayed.
     */
    private static void waitForText(TextView view, String text) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; !text.contentEquals(view.getText()); Thread.sleep(10)) {
            assertTrue("shows " + view.getText(), System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
        }
    }

    @Test
    public void shareSendsTheReferCode() throws Exception {
        // The refer code arrives nested as object.referCode.
        server.enqueue(new MockResponse().setBody("{\"message\":\"success\",\"object\":{\"referCode\":\"ASHA1005\"}}"));
        Activity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        waitForText((TextView) activity.findViewById(R.id.tv_refer_code), "ASHA1005");
        // takeRequest waits up to 10 seconds and returns null if nothing arrived; the request must
        // go to the refer-code path and carry the bearer token.
        RecordedRequest request = server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("/newApi/refer-code/get", request.getPath());
        assertEquals("Bearer tok", request.getHeader("Authorization"));
        // The received code must also be stored, so that Utils.getUserReferCode returns it.
        assertEquals("ASHA1005", Utils.getUserReferCode(context));

        activity.findViewById(R.id.bt_share).performClick();
        shadowOf(getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The share button starts a chooser, and the ACTION_SEND intent is carried inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("ASHA1005"));
    }

    @Test
    public void walletShowsTheServersBalance() throws Exception {
        Utils.setUserReferCode(context, "ASHA1005");
        server.enqueue(new MockResponse().setBody("{\"message\":\"success\",\"balance\":150}"));
        Activity activity = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The balance 150 must show with the Rs string resource in front of it.
        waitForText((TextView) activity.findViewById(R.id.tv_balance), context.getString(R.string.Rs) + "150");
        // The user id, set as the number 5, must be sent as the string "5" in the request body.
        assertTrue(server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS).getBody().readUtf8().contains("\"userId\":\"5\""));
    }
}
