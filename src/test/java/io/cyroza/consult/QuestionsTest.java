/*
 * Tests the question screens: NewDashActivity loads the question list, filters it by search text
 * and opens QuestionActivity with the chosen question's url, which then loads the full page. A
 * second test registers no reply, so the list request gets the base class's 404.
 */
package io.cyroza.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.cyroza.R;
import io.cyroza.controllers.activities.DashboardActivity;
import io.cyroza.controllers.activities.NewDashActivity;
import io.cyroza.controllers.activities.QuestionActivity;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest extends ConsultTestBase {

    @Test
    public void searchFiltersByHeadingAndATapShowsTheAnswer() throws Exception {
        // Of the three headings, "head" matches two, "Headache every morning" and "Head lice in
        // children", so the filter ignores case.
        reply("/questions/get", "[{\"heading\":\"Headache every morning\",\"url\":\"headache-morning\"},"
                + "{\"heading\":\"Back pain after running\",\"url\":\"back-pain\"},"
                + "{\"heading\":\"Head lice in children\",\"url\":\"head-lice\"}]");
        // The detail reply is keyed by the path with its query, the url of the question tapped
        // below.
        reply("/questions/get?url=back-pain", "{\"title\":\"Back pain after running\",\"question\":\"<p>My back hurts.</p>\","
                + "\"answer\":\"<p>Stretch before you run.</p>\",\"doctor\":{\"name\":\"Dr. Rao\","
                + "\"degrees\":{\"main\":{\"title\":\"MBBS\"}},\"about\":\"Family physician\"}}");
        NewDashActivity home = Robolectric.buildActivity(NewDashActivity.class).setup().get();
        RecyclerView rv = home.findViewById(R.id.rv_questions);
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == 3);

        ((EditText) home.findViewById(R.id.et_search)).setText("head");
        waitFor(() -> rv.getChildCount() == 2);
        ((EditText) home.findViewById(R.id.et_search)).setText("back");
        waitFor(() -> rv.getChildCount() == 1);
        assertNotNull(findText(rv, "Back pain after running"));

        // The tap goes to the row's container view, which starts the question page.
        click(rv.getChildAt(0).findViewById(R.id.ll_container));
        Intent open = nextStarted();
        assertEquals(QuestionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("back-pain", open.getStringExtra("url"));

        QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class, open).setup().get();
        // The question and answer arrive as HTML, so the check looks for the plain sentence shown
        // on screen.
        waitFor(() -> findText(page.getWindow().getDecorView(), "Stretch before you run.") != null);
        assertNotNull(findText(page.getWindow().getDecorView(), "MBBS"));
        // The submit button starts the dashboard.
        click(page.findViewById(R.id.bt_submit));
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aFailedLoadStopsTheSpinnerAndSaysSo() throws Exception {
        NewDashActivity home = Robolectric.buildActivity(NewDashActivity.class).setup().get();
        // With no reply registered, the request fails; the spinner is hidden and a toast asks to
        // try again.
        waitFor(() -> home.findViewById(R.id.quesprogBar).getVisibility() == View.GONE);
        assertTrue(ShadowToast.showedToast("Please try again"));
    }
}
