/*
 * Carries an email and password, plus session data set afterwards; it exposes no getters.
 */
package io.cyroza.models;

public class ObjectRes {
    private String email;
    private String password;
    private SessionData sessionData;

    public ObjectRes(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    @Override
    public String toString() {
        // Leaves the password out of the text form.
        return "ObjectRes{email='" + email + "'}";
    }
}
