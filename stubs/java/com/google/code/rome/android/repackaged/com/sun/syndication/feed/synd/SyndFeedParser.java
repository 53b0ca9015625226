/*
 * Replacement for the repackaged ROME feed reader (see HttpURLFeedFetcher): reads an RSS 2.0
 * document with jdom 1.1.
 */
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import com.google.code.rome.android.repackaged.com.sun.syndication.io.FeedException;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class SyndFeedParser {
    private static final Namespace DC = Namespace.getNamespace("http://purl.org/dc/elements/1.1/");

    public static SyndFeed parse(InputStream in) throws IOException, FeedException {
        Document doc;
        try {
            doc = new SAXBuilder().build(in);
        } catch (JDOMException e) {
            throw new FeedException("not a feed", e);
        }
        // Only RSS with a channel element is read; Atom feeds, which ROME also reads, end in
        // FeedException here.
        Element channel = doc.getRootElement().getChild("channel");
        if (channel == null) {
            throw new FeedException("no RSS channel", null);
        }
        SyndFeed feed = new SyndFeed();
        for (Object o : channel.getChildren("item")) {
            Element item = (Element) o;
            SyndEntry entry = new SyndEntry();
            entry.title = item.getChildTextTrim("title");
            entry.link = item.getChildTextTrim("link");
            entry.author = item.getChildTextTrim("author");
            if (entry.author == null) {
                entry.author = item.getChildTextTrim("creator", DC);
            }
            for (Object c : item.getChildren()) {
                Element child = (Element) c;
                if (!"".equals(child.getNamespaceURI()) && !DC.equals(child.getNamespace())) {
                    entry.foreignMarkup.add(child);
                }
            }
            feed.getEntries().add(entry);
        }
        return feed;
    }
}
