/*
 * Robolectric tests for the dashboard's blog list, fed RSS built by item() and feed() and served
 * through reply(). The first test checks row text, the open-link intent and the share chooser; the
 * second loads two feed pages, refreshes while sharing, then refreshes against a null first page.
 */
package io.cyroza.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.cyroza.R;
import io.cyroza.controllers.activities.DashboardActivity;

@RunWith(RobolectricTestRunner.class)
public class BlogTest extends ConsultTestBase {

    /**
     * Builds one RSS item with title, link and dc:creator; a null img leaves out the media:content
     * element, giving an entry with no image.
     */
    private static String item(String title, String author, String link, String img) {
        return "<item><title>" + title + "</title><link>" + link + "</link><dc:creator>" + author + "</dc:creator>"
                + (img == null ? "" : "<media:content url=\"" + img + "\" medium=\"image\"/>") + "</item>";
    }

    private static String feed(String... items) {
        return "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Blog</title>"
                + String.join("", items) + "</channel></rss>";
    }

    /**
     * Counts logged requests whose text starts with the path followed by a space, so "/blog/rss/2"
     * does not also match "/blog/rss/20".
     */
    private int requests(String path) {
        synchronized (requests) {
            return (int) requests.stream().filter(r -> r.startsWith(path + " ")).count();
        }
    }

    /** What a pull on the list does: the spinner shows and the fragment's refresh listener runs. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // setRefreshing(true) only shows the spinner and never calls the listener, so the private
        // listener field is read by reflection and invoked directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void listsTheFeedEntriesAndOpensOne() throws Exception {
        reply("/blog/rss/1", feed(item("Sleep well", "Dr. Rao", "http://blog.example/sleep", "http://blog.example/sleep.png"),
                item("Drink water", "Dr. Sen", "http://blog.example/water", "http://blog.example/water.png")));
        DashboardActivity hub = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView posts = hub.findViewById(R.id.rv_posts);
        waitFor(() -> posts.getAdapter() != null && posts.getChildCount() == 2);
        assertTrue(findText(posts.getChildAt(0), "Sleep well") != null);
        assertTrue(findText(posts.getChildAt(1), "Dr. Sen") != null);

        click(posts.getChildAt(1));
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://blog.example/water", open.getDataString());

        // The share button starts a chooser; the shared intent sits inside it as EXTRA_INTENT and
        // carries the post's link as its text.
        click(posts.getChildAt(0).findViewById(R.id.ib_share));
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://blog.example/sleep", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void entryWithoutImageShareDuringRefreshAndFailedRefresh() throws Exception {
        reply("/blog/rss/1", feed(item("Sleep well", "Dr. Rao", "http://blog.example/sleep", null),
                item("Drink water", "Dr. Sen", "http://blog.example/water", "http://blog.example/water.png")));
        reply("/blog/rss/2", feed(item("Walk daily", "Dr. Rao", "http://blog.example/walk", "http://blog.example/walk.png")));
        DashboardActivity hub = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView posts = hub.findViewById(R.id.rv_posts);
        SwipeRefreshLayout swipe = hub.findViewById(R.id.swipeRefreshLayout);
        // Three items means page 1 (two items) and page 2 (one item) were both loaded.
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getItemCount() == 3);

        // Taken before the pull, so the click lands on a row from the first load while the refresh
        // runs.
        View share = posts.getChildAt(0).findViewById(R.id.ib_share);
        pull(swipe);
        click(share);
        // A second request for page 2 shows the pages were reloaded, and a count still at three
        // shows the rows were replaced rather than three more added.
        waitFor(() -> requests("/blog/rss/2") == 2 && posts.getAdapter().getItemCount() == 3);
        assertFalse(swipe.isRefreshing());

        // With page 1's reply set to null, this refresh must still end with the spinner stopped.
        reply("/blog/rss/1", null);
        pull(swipe);
        waitFor(() -> !swipe.isRefreshing());
    }
}
