/*
 * Bundles the consultation and payment ids, the user, the speciality, the interPatient flag and
 * the rates as raw JSON. Plain fields with getters and setters; nothing is validated.
 */
package io.cyroza.models;

import com.google.gson.JsonObject;

public class CapturePayment {
    private String consultationId;
    private String paymentId;
    private User user;
    private String speciality;
    /**
     * A boxed Boolean, so it can be null as well as true or false, and unboxing a null throws.
     */
    private Boolean interPatient;
    private JsonObject rates;

    public String getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public Boolean getInterPatient() {
        return interPatient;
    }

    public void setInterPatient(Boolean interPatient) {
        this.interPatient = interPatient;
    }

    public JsonObject getRates() {
        return rates;
    }

    public void setRates(JsonObject rates) {
        this.rates = rates;
    }
}
