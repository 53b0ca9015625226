/*
 * Replacement for the repackaged ROME feed reader (see HttpURLFeedFetcher): a fetched feed, its
 * entries in document order.
 */
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import java.util.ArrayList;
import java.util.List;

public class SyndFeed {
    private final List<SyndEntry> entries = new ArrayList<>();

    public List getEntries() {
        return entries;
    }
}
