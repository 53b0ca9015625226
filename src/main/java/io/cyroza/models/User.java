/*
 * Holds the user: id and contact details, auth token, status, login and new-user flags, and
 * session data. WalletActivity reads its id and token to call the payment service. Its accessors
 * are plain, except that the id can be set from an Integer as well as a String.
 */
package io.cyroza.models;

public class User {
    private String id;
    private String name;
    private String email;
    private String mobile;
    private String countryCode;
    private String token;
    private String status;
    /**
     * Boxed, so null means unset; using getIsLoggedIn() directly in an if unboxes it and throws on
     * null.
     */
    private Boolean isLoggedIn;
    private Boolean newUser;
    private SessionData sessionData;

    /** Numeric ids, as the sign-up flows parse them, are kept in the same string form the server sends. */
    public void setId(Integer id) {
        // String.valueOf turns 42 into "42", and turns a null Integer into the text "null" rather
        // than a null id.
        this.id = String.valueOf(id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getIsLoggedIn() {
        return isLoggedIn;
    }

    public void setIsLoggedIn(Boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }

    public Boolean getNewUser() {
        return newUser;
    }

    public void setNewUser(Boolean newUser) {
        this.newUser = newUser;
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }
}
