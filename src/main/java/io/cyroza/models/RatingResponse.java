/*
 * Maps a JSON response with "object" and "message" keys through Gson annotations.
 */
package io.cyroza.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RatingResponse {

    @SerializedName("object")
    @Expose
    private RatingObject object;
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * @return The object
     */
    public RatingObject getObject() {
        return object;
    }

    /**
     * @param object The object
     */
    public void setObject(RatingObject object) {
        this.object = object;
    }

    /**
     * @return The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

}
