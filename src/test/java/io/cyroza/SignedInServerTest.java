package io.cyroza;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.concurrent.Callable;

import io.cyroza.models.SessionData;
import io.cyroza.models.User;
import io.cyroza.utils.Utils;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the test bases share: the host on a MockWebServer that the subclass answers, and a signed-in user. */
public abstract class SignedInServerTest {
    protected final Context context = RuntimeEnvironment.getApplication();
    protected final MockWebServer server = new MockWebServer();

    /** The server's reply to one request of the app's. */
    protected abstract MockResponse answer(RecordedRequest request);

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start();
        Utils.setHostUrl(context, server.url("/").toString().replaceAll("/$", ""));
    }

    @After
    public void stopServer() throws Exception {
        shadowOf(getMainLooper()).idle();
        server.shutdown();
    }

    /** A user with this id, token and session id; the caller adds what else it needs and saves it. */
    protected static User user(String id, String token, String sessionId) {
        User user = new User();
        user.setId(id);
        user.setToken(token);
        SessionData session = new SessionData();
        session.setId(sessionId);
        user.setSessionData(session);
        return user;
    }

    public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The activity {@code from} started last, checked to be a {@code type}, built with the intent it sent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }
}
