/*
 * Reads a reply's message, and maps its JSON key "object" into a User through SerializedName.
 */
package io.cyroza.models;

import com.google.gson.annotations.SerializedName;

public class SignInDoc {
    private String message;
    @SerializedName("object")
    private User objectRes;

    public String getMessage() {
        return message;
    }

    public User getObjectRes() {
        return objectRes;
    }
}
