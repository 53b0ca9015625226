/*
 * Wraps a reply holding a message string and a list of raw JSON objects, each read key by key by
 * the caller; ResponseModel is the single-object form.
 */
package io.cyroza.models;

import com.google.gson.JsonObject;
import java.util.List;

public class ResponseListModel {
    private String message;
    private List<JsonObject> object;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<JsonObject> getObject() {
        return object;
    }

    public void setObject(List<JsonObject> object) {
        this.object = object;
    }
}
