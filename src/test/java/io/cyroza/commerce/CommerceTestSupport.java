package io.cyroza.commerce;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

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

/** A signed-in user and a MockWebServer that answers each path with a reply computed by the test. */
public abstract class CommerceTestSupport {
    interface Reply {
        String to(RecordedRequest request) throws Exception;
    }

    protected final Context context = RuntimeEnvironment.getApplication();
    protected final MockWebServer server = new MockWebServer();
    protected final Map<String, Reply> replies = new ConcurrentHashMap<>();
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                Reply reply = replies.get(request.getRequestUrl().encodedPath());
                try {
                    return reply == null ? new MockResponse().setResponseCode(404).setBody("{\"message\":\"error\"}")
                            : new MockResponse().setBody(reply.to(request));
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(e.toString());
                }
            }
        });
        server.start();
        Utils.setHostUrl(context, server.url("/").toString().replaceAll("/$", ""));
        User user = new User();
        user.setId("u1");
        user.setName("Asha");
        user.setEmail("asha@example.com");
        user.setMobile("9876543210");
        user.setCountryCode("IN");
        user.setToken("tok1");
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

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected RecordedRequest request(final String path) throws Exception {
        waitFor(() -> requests.stream().anyMatch(r -> r.getPath().startsWith(path)));
        return requests.stream().filter(r -> r.getPath().startsWith(path)).reduce((a, b) -> b).get();
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The activity the given one started last, built with the intent it sent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view under root showing exactly this text. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
