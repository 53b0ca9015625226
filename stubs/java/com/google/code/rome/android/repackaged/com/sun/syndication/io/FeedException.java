/*
 * Replacement for the repackaged ROME feed reader, which no registry serves here: a feed that
 * can't be read as RSS.
 */
package com.google.code.rome.android.repackaged.com.sun.syndication.io;

public class FeedException extends Exception {
    public FeedException(String message, Throwable cause) {
        super(message, cause);
    }
}
