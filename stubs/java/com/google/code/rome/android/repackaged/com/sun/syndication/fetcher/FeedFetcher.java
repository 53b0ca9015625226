/*
 * Replacement for the repackaged ROME feed reader (see HttpURLFeedFetcher): fetches a feed.
 */
package com.google.code.rome.android.repackaged.com.sun.syndication.fetcher;

import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;
import com.google.code.rome.android.repackaged.com.sun.syndication.io.FeedException;

import java.io.IOException;
import java.net.URL;

public interface FeedFetcher {
    SyndFeed retrieveFeed(URL feedUrl) throws IOException, FeedException, FetcherException;
}
