/*
 * Holds the fields sent to update a consultation. One constructor fills payment, doctor and time,
 * the other only the cash balance, so fields a constructor does not take stay null.
 */
package io.cyroza.models;

public class ConsultationUpdatePayload {

    private String id;
    private Payment payment;
    private String doctorId;
    private String time;
    private Double jdCashBalance;

    /**
     * Neither constructor takes this, so it stays null until setReoccur is called.
     */
    private Boolean reoccur;

    public ConsultationUpdatePayload(String consultationId, Payment payment, String doctorId, String time) {
        this.id = consultationId;
        this.payment = payment;
        this.doctorId = doctorId;
        this.time = time;

    }

    public ConsultationUpdatePayload(String consultationId, Double jdCashBalance) {
        this.id = consultationId;
        this.jdCashBalance = jdCashBalance;

    }

    public Boolean getReoccur() {
        return reoccur;
    }

    public void setReoccur(Boolean reoccur) {
        this.reoccur = reoccur;
    }
}
