package io.cyroza.controllers.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.cyroza.models.SessionData;
import io.cyroza.models.User;
import io.cyroza.utils.Utils;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** What the three health-check tests share: a signed-in user, the host on a MockWebServer. */
abstract class HealthCheckTestSupport {
    final Context context = RuntimeEnvironment.getApplication();
    final MockWebServer server = new MockWebServer();

    @Before
    public void signInAndPointHost() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"message\":\"success\"}");
            }
        });
        server.start();
        Utils.setHostUrl(context, server.url("/").toString().replaceAll("/$", ""));
        User user = new User();
        user.setId("u42");
        user.setToken("tok");
        SessionData session = new SessionData();
        session.setId("s1");
        user.setSessionData(session);
        Utils.saveUser(context, user);
    }

    @After
    public void stopServer() throws Exception {
        shadowOf(getMainLooper()).idle();
        server.shutdown();
    }

    static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The activity that {@code from} started last, checked to be a {@code cls}, built with its intent. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The body of the next POST the app made, checked to go to /hra/calculate. */
    JSONObject posted() throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no post to the server", request);
        assertEquals("/hra/calculate", request.getPath());
        return new JSONObject(request.getBody().readUtf8());
    }
}
