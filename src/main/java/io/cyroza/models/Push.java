/*
 * Holds an email, a gcmSubId and a user type: three plain strings with getters and setters and no
 * checks, so any of them may be null.
 */
package io.cyroza.models;

public class Push {
    private String email;
    private String gcmSubId;
    private String userType;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGcmSubId() {
        return gcmSubId;
    }

    public void setGcmSubId(String gcmSubId) {
        this.gcmSubId = gcmSubId;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
