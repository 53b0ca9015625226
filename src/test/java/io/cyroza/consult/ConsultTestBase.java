/*
 * Sets up the consultation tests: a user is signed in before each test, and each mock-server
 * request is answered from a map keyed by the request path. Tests register replies with reply
 * before the code under test calls, then read recorded bodies with requestTo. waitFor, nextStarted
 * and findText let them poll conditions, read started intents and search views.
 */
package io.cyroza.consult;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import io.cyroza.SignedInServerTest;
import io.cyroza.models.User;
import io.cyroza.utils.Utils;

/** A signed-in user and a MockWebServer answering by path (query included), recording each request. */
public abstract class ConsultTestBase extends SignedInServerTest {
    /**
     * Keys are full paths including the query, so "/questions/get?url=back-pain" is a separate
     * entry from "/questions/get"; a later reply to the same path replaces the earlier one.
     */
    private final Map<String, String> replies = new HashMap<>();
    /**
     * Each entry is the path, a space and the body, in arrival order; access is synchronized
     * because the server's thread writes while the test thread reads.
     */
    protected final List<String> requests = new ArrayList<>();

    @Override
    protected MockResponse answer(RecordedRequest request) {
        synchronized (requests) {
            // readUtf8 drains the request's body buffer, so the body is read once here and kept.
            requests.add(request.getPath() + " " + request.getBody().readUtf8());
        }
        String body = replies.get(request.getPath());
        // An unregistered path gets a 404 with an error body, which is how a test makes a load
        // fail.
        if (body == null) {
            return new MockResponse().setResponseCode(404).setBody("{\"message\":\"error\"}");
        }
        return new MockResponse().setBody(body);
    }

    @Before
    public void signIn() {
        // The user id "7" is the sender id that ChatRoomTest expects in outgoing messages.
        User user = user("7", "tok7", "7:1500000000000");
        user.setName("Asha");
        user.setEmail("asha@mail.example");
        user.setMobile("9876543210");
        Utils.saveUser(context, user);
    }

    protected void reply(String path, String body) {
        replies.put(path, body);
    }

    /** The body of the first request to the path, or null. */
    protected String requestTo(String path) {
        synchronized (requests) {
            for (String r : requests) {
                // Matching the path plus a space means "/chat/get" does not match a request to
                // "/chat/get?x"; for "/chat/get {}" the result is "{}".
                if (r.startsWith(path + " ")) {
                    return r.substring(path.length() + 1);
                }
            }
        }
        return null;
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 8000);
    }

    /** The next started activity that names a component. */
    protected Intent nextStarted() {
        Intent next;
        do {
            // Intents with no component, such as a chooser, are skipped; the result is null once
            // the recorded starts run out.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The first visible TextView under the view whose text contains the given text. */
    protected static TextView findText(View v, String text) {
        // isShown is true only if the view and all its ancestors are visible, so collapsed or
        // hidden text never matches; children are searched depth-first in order.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)
                && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
