/*
 * Replacement for the repackaged ROME feed reader (see HttpURLFeedFetcher): a feed address that
 * answers with an HTTP error.
 */
package com.google.code.rome.android.repackaged.com.sun.syndication.fetcher;

public class FetcherException extends Exception {
    public FetcherException(int responseCode, String message) {
        super(message + " (HTTP " + responseCode + ")");
    }
}
