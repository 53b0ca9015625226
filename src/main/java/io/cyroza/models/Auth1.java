/*
 * Holds a mobile sign-up record: the number with its country code, status, source, sign-up time,
 * device code and the session data that goes with it. Plain getters and setters; nothing is
 * checked or derived, so any field may be null until set.
 */
package io.cyroza.models;

import java.util.Date;

public class Auth1 {
    private String mobile;
    private String status;
    private String source;
    private String countryCode;
    /**
     * Kept as a java.util.Date, unlike the string times in Consultation, so its wire form depends
     * on the JSON converter in use.
     */
    private Date signupTime;
    private SessionData sessionData;
    private String deviceCode;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public Date getSignupTime() {
        return signupTime;
    }

    public void setSignupTime(Date signupTime) {
        this.signupTime = signupTime;
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }
}
