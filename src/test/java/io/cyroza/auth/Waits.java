/*
 * Helpers shared by the auth tests. server starts a MockWebServer and saves its base URL as the
 * app's host. reply queues a JSON answer. click and until run the Robolectric main looper so that
 * posted work and callbacks are handled before the test checks anything.
 */
package io.cyroza.auth;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;

import java.util.function.BooleanSupplier;

import io.cyroza.utils.Utils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** What the sign-in and profile tests share: the server, clicks and waiting on the main looper. */
final class Waits {
    private Waits() {
    }

    static MockWebServer server(Context context) throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        // url("/") ends with a slash, which is stripped so that request paths beginning with "/"
        // join onto the host without a double slash.
        Utils.setHostUrl(context, server.url("/").toString().replaceAll("/$", ""));
        return server;
    }

    static void reply(MockWebServer server, String json) {
        server.enqueue(new MockResponse().setHeader("Content-Type", "application/json").setBody(json));
    }

    static void click(View view) {
        view.performClick();
        // Idling runs the work the click posted to the main looper before the test goes on.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Polls every 10 ms for up to 5 seconds, idling the main looper each round. The final assert
     * fails with "condition not reached" when the time runs out.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }
}
