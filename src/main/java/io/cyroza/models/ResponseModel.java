/*
 * Wraps a reply holding a message string and one raw JSON object, whose keys the caller reads
 * directly.
 */
package io.cyroza.models;

import com.google.gson.JsonObject;

public class ResponseModel {
    private String message;
    private JsonObject object;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JsonObject getObject() {
        return object;
    }

    public void setObject(JsonObject object) {
        this.object = object;
    }
}
