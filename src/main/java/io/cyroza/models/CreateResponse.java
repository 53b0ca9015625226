/*
 * Wraps a create call's reply, carrying only its message string.
 */
package io.cyroza.models;

public class CreateResponse {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
