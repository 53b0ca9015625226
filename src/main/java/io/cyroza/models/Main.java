/*
 * Carries one title string, the entry that Degrees exposes as main.
 */
package io.cyroza.models;

public class Main {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
