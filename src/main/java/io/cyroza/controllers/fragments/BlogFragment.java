/*
 * Shows a paged blog feed from the host's RSS endpoint in a pull-to-refresh list. getBlogFeed
 * stores the page URL and refresh flag in fields and starts a BlogFeedTask, which parses the feed
 * off the main thread. Its onPostExecute reads those fields: page 1 replaces the list and rebuilds
 * the adapter and endless-scroll listener, and a later page is appended. Tapping a post opens it
 * in a custom tab, and sharing sends its link as plain text. isActive keeps results that arrive
 * after onDestroy from touching views.
 */
package io.cyroza.controllers.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndEntry;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;
import com.google.code.rome.android.repackaged.com.sun.syndication.fetcher.FeedFetcher;
import com.google.code.rome.android.repackaged.com.sun.syndication.fetcher.FetcherException;
import com.google.code.rome.android.repackaged.com.sun.syndication.fetcher.impl.HttpURLFeedFetcher;
import com.google.code.rome.android.repackaged.com.sun.syndication.io.FeedException;

import io.cyroza.R;
import io.cyroza.adapters.BlogRvAdapter;
import io.cyroza.models.Blog;
import io.cyroza.utils.EndlessRecyclerViewScrollListener;
import io.cyroza.utils.Utils;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

public class BlogFragment extends Fragment implements BlogRvAdapter.BlogItemClicked {
    private static final String TAG = BlogFragment.class.getName();

    @BindView(R.id.rv_posts)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.fl_loader)
    FrameLayout flLoader;

    private List<Blog> rvObjects;
    private BlogRvAdapter rvAdapter;
    private String url;
    /**
     * url and refreshing are overwritten by each getBlogFeed call and read by whichever task
     * finishes next; isActive stays null until onCreateView sets it.
     */
    private Boolean isActive, refreshing;

    public BlogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_news, container, false);
        ButterKnife.bind(this, view);
        // This fetch starts before isActive is set below, which works because its result is
        // delivered on the main thread only after this method returns.
        getBlogFeed(0, false);

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh drops the current items and reloads from page 0; the
                        // spinner stops once the new first page is set up or the fetch fails.
                        rvObjects = new ArrayList<>();
                        if (rvAdapter != null) {
                            rvAdapter.notifyDataSetChanged();
                        }
                        getBlogFeed(0, true);
                    }
                }
        );

        isActive = true;
        return view;
    }

    /**
     * page is zero-based while the URL is one-based: page 0 requests .../blog/rss/1 and page 2
     * requests .../blog/rss/3.
     */
    private void getBlogFeed(int page, Boolean refreshing) {
        url = Utils.getHostUrl(getContext()) + "/blog/rss/" + (page + 1);
        this.refreshing = refreshing;

        new BlogFeedTask().execute(url);
    }

    /**
     * Appends after the current end and reports only that range; with 10 items shown and 10 new
     * ones it reports an insert at 10 of count 10. Needs rvAdapter, so it only works after
     * setUpRecyclerView has run for page 1.
     */
    private void addObjectToRecyclerView(List<Blog> rssFeedModels) {
        int curSize = rvObjects.size();
        rvObjects.addAll(rssFeedModels);
        rvAdapter.notifyItemRangeInserted(curSize, rssFeedModels.size());
    }

    private void setUpRecyclerView(Boolean refreshing) {
        rvAdapter = new BlogRvAdapter(getActivity(), rvObjects, this);
        recyclerView.setAdapter(rvAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        // onLoadMore hands its page number straight to getBlogFeed, which adds one for the URL.
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                getBlogFeed(page, false);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        if (refreshing) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void openChromeTab(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(getActivity(), Uri.parse(url));
    }

    @Override
    public void itemClicked(int position) {
        // A stale position past the end is ignored silently.
        try {
            openChromeTab(rvObjects.get(position).getLink());
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Override
    public void shareClicked(int position) {
        if (position < 0 || position >= rvObjects.size())
            return;
        String url = rvObjects.get(position).getLink();
        Intent sharing = new Intent();
        sharing.setAction(android.content.Intent.ACTION_SEND);
        sharing.putExtra(Intent.EXTRA_TEXT, url);
        sharing.setType("text/plain");
        startActivity(Intent.createChooser(sharing, getString(R.string.share_link_using)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isActive = false;
    }

    private class BlogFeedTask extends AsyncTask<String, Integer, List<Blog>> {

        @Override
        protected List<Blog> doInBackground(String... params) {
            // Runs on a background thread; any IO, feed or fetcher failure returns null instead of
            // a partial list.
            String strUrl = params[0];
            FeedFetcher feedFetcher = new HttpURLFeedFetcher();
            List<Blog> stories = new ArrayList<>();

            try {
                SyndFeed feed = feedFetcher.retrieveFeed(new URL(strUrl));

                for (Object obj : feed.getEntries()) {
                    SyndEntry entry = (SyndEntry) obj;
                    // The image URL is read from the "url" attribute of the first foreign element;
                    // an entry without one has no image.
                    List foreignMarkup = (List) entry.getForeignMarkup();
                    Attribute urlAttr = foreignMarkup.isEmpty() ? null : ((Element) foreignMarkup.get(0)).getAttribute("url");
                    String url = urlAttr == null ? null : urlAttr.getValue();

                    Blog story = new Blog();
                    story.setTitle(entry.getTitle());
                    story.setAuthor(entry.getAuthor());
                    story.setImgUrl(url);
                    story.setLink(entry.getLink());
                    stories.add(story);
                }

            } catch (IOException | FeedException | FetcherException e) {
                return null;
            }
            return stories;
        }

        @Override
        protected void onPostExecute(List<Blog> feeds) {

            // Results are dropped once the fragment is destroyed, since its views are gone.
            if (isActive) {
                // A failed fetch (null) and an empty feed are handled alike: the loader and
                // spinner are hidden, an error toast is shown and the current list is kept.
                if (feeds != null && feeds.size() > 0) {
                    List<Blog> blogList = new ArrayList<>();
                    for (Blog feed : feeds) {
                        blogList.add(feed);
                    }
                    // first page replaces the list, later pages are appended
                    if (url.endsWith("/1")) {
                        // Only a page-1 URL matches: ".../rss/1" ends with "/1" but ".../rss/11"
                        // does not.
                        rvObjects = blogList;
                        setUpRecyclerView(refreshing);
                        flLoader.setVisibility(View.GONE);
                    } else {
                        addObjectToRecyclerView(blogList);
                    }
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    flLoader.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), getString(R.string.error_fetching_feed),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }
}
