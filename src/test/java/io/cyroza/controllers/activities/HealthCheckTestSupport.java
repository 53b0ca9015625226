package io.cyroza.controllers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;

import io.cyroza.SignedInServerTest;
import io.cyroza.utils.Utils;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** What the three health-check tests share: a signed-in user, the host on a MockWebServer. */
abstract class HealthCheckTestSupport extends SignedInServerTest {

    @Override
    protected MockResponse answer(RecordedRequest request) {
        return new MockResponse().setBody("{\"message\":\"success\"}");
    }

    @Before
    public void signIn() {
        Utils.saveUser(context, user("u42", "tok", "s1"));
    }

    /** The body of the next POST the app made, checked to go to /hra/calculate. */
    JSONObject posted() throws Exception {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no post to the server", request);
        assertEquals("/hra/calculate", request.getPath());
        return new JSONObject(request.getBody().readUtf8());
    }
}
