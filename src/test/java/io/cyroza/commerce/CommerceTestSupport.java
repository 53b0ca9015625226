/*
 * Base class for the commerce tests. Each server request reaches answer, which records it and
 * looks up a Reply by its encoded path. Tests may add or replace replies at any point, even in the
 * middle of a test, and the concurrent collections let the test read and change them while
 * requests are being answered. signIn stores a full user before each test, so screens have a name,
 * contact details and a bearer token.
 */
package io.cyroza.commerce;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.cyroza.SignedInServerTest;
import io.cyroza.models.User;
import io.cyroza.utils.Utils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.Before;

/** A signed-in user and a MockWebServer that answers each path with a reply computed by the test. */
public abstract class CommerceTestSupport extends SignedInServerTest {
    /**
     * Computes a reply body from the request, so a reply can echo or store what was sent.
     */
    interface Reply {
        String to(RecordedRequest request) throws Exception;
    }

    /**
     * Keyed by path without the query. A path with no entry gets a 404 with an "error" message.
     */
    protected final Map<String, Reply> replies = new ConcurrentHashMap<>();
    /**
     * Every request in arrival order, including those answered with 404 or 500.
     */
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Override
    protected MockResponse answer(RecordedRequest request) {
        requests.add(request);
        Reply reply = replies.get(request.getRequestUrl().encodedPath());
        try {
            return reply == null ? new MockResponse().setResponseCode(404).setBody("{\"message\":\"error\"}")
                    : new MockResponse().setBody(reply.to(request));
        } catch (Exception e) {
            // A Reply that throws becomes a 500 whose body is the exception's text, so the app
            // sees a server failure instead of the test thread failing.
            return new MockResponse().setResponseCode(500).setBody(e.toString());
        }
    }

    @Before
    public void signIn() {
        // Token "tok1" produces the "Bearer tok1" header the tests check.
        User user = user("u1", "tok1", "s1");
        user.setName("Asha");
        user.setEmail("asha@example.com");
        user.setMobile("9876543210");
        user.setCountryCode("IN");
        Utils.saveUser(context, user);
    }

    /**
     * The short form waits up to 5000 ms.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 5000);
    }

    protected RecordedRequest request(final String path) throws Exception {
        // Matches by path prefix, so a query string or a longer path still counts. The reduce
        // keeps the last match, which is the most recent such request.
        waitFor(() -> requests.stream().anyMatch(r -> r.getPath().startsWith(path)));
        return requests.stream().filter(r -> r.getPath().startsWith(path)).reduce((a, b) -> b).get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view under root showing exactly this text. */
    protected static View withText(View root, String text) {
        // Searches depth-first, visiting children in index order. contentEquals requires the whole
        // text to match, not just part of it.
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
