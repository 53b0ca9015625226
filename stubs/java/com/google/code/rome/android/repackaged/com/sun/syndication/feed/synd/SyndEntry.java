/*
 * Replacement for the repackaged ROME feed reader (see HttpURLFeedFetcher): one RSS item. Foreign
 * markup is the item's child elements from other namespaces (e.g. media:content), as jdom Elements.
 */
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import java.util.ArrayList;
import java.util.List;

public class SyndEntry {
    String title;
    String author;
    String link;
    final List<org.jdom.Element> foreignMarkup = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getLink() {
        return link;
    }

    public Object getForeignMarkup() {
        return foreignMarkup;
    }
}
