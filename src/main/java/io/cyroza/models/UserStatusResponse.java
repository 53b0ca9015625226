/*
 * Wraps a user status reply: a message string and the User it returns, either of which may be
 * null.
 */
package io.cyroza.models;

public class UserStatusResponse {
    private String message;
    private User object;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public User getObject() {
        return object;
    }

    public void setObject(User object) {
        this.object = object;
    }
}
