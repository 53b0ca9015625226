package io.cyroza.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.cyroza.R;
import io.cyroza.controllers.activities.DashboardActivity;

@RunWith(RobolectricTestRunner.class)
public class BlogTest extends ConsultTestBase {

    private static String item(String title, String author, String link, String img) {
        return "<item><title>" + title + "</title><link>" + link + "</link><dc:creator>" + author + "</dc:creator>"
                + "<media:content url=\"" + img + "\" medium=\"image\"/></item>";
    }

    @Test
    public void listsTheFeedEntriesAndOpensOne() throws Exception {
        reply("/blog/rss/1", "<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
                + " xmlns:media=\"http://search.yahoo.com/mrss/\"><channel><title>Blog</title>"
                + item("Sleep well", "Dr. Rao", "http://blog.example/sleep", "http://blog.example/sleep.png")
                + item("Drink water", "Dr. Sen", "http://blog.example/water", "http://blog.example/water.png")
                + "</channel></rss>");
        DashboardActivity hub = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView posts = hub.findViewById(R.id.rv_posts);
        waitFor(() -> posts.getAdapter() != null && posts.getChildCount() == 2);
        assertTrue(findText(posts.getChildAt(0), "Sleep well") != null);
        assertTrue(findText(posts.getChildAt(1), "Dr. Sen") != null);

        click(posts.getChildAt(1));
        Intent open = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://blog.example/water", open.getDataString());

        click(posts.getChildAt(0).findViewById(R.id.ib_share));
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://blog.example/sleep", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
