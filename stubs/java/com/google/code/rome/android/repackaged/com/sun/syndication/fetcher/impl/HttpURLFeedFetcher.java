/*
 * Replacement for the repackaged ROME feed reader, which no registry serves here: fetches an RSS
 * feed over HttpURLConnection and reads it with jdom 1.1 (SyndFeedParser).
 */
package com.google.code.rome.android.repackaged.com.sun.syndication.fetcher.impl;

import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeedParser;
import com.google.code.rome.android.repackaged.com.sun.syndication.fetcher.FeedFetcher;
import com.google.code.rome.android.repackaged.com.sun.syndication.fetcher.FetcherException;
import com.google.code.rome.android.repackaged.com.sun.syndication.io.FeedException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpURLFeedFetcher implements FeedFetcher {
    @Override
    public SyndFeed retrieveFeed(URL feedUrl) throws IOException, FeedException, FetcherException {
        // Each call fetches afresh, with no feed cache or conditional GET, which ROME's fetcher
        // uses when it is given a FeedFetcherCache.
        HttpURLConnection connection = (HttpURLConnection) feedUrl.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code >= 300) {
                throw new FetcherException(code, "feed not available: " + feedUrl);
            }
            try (InputStream in = connection.getInputStream()) {
                return SyndFeedParser.parse(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}
