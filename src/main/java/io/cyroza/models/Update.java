/*
 * Carries a type string, a user id and a payload typed as Object, so callers cast the payload
 * themselves.
 */
package io.cyroza.models;

public class Update {
    private String type;
    private Object payload;
    private String userId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
