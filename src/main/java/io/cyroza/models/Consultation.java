/*
 * Holds one consultation as the server describes it: who asked, the speciality, which channels
 * apply, the payment, symptoms, the assigned doctor, timing, and the patient's rating and comment.
 * Every field is a boxed type or a string with a plain getter and setter. Any of them can
 * therefore be null, for example before a doctor is assigned or a rating is given. Dates are
 * strings here, while Payment keeps its time as a Date.
 */
package io.cyroza.models;

public class Consultation {
    private String id;
    private String userId;
    private String speciality;
    /**
     * Boxed, so an absent type stays null. Comparing it with == against another Integer compares
     * references, not values, outside the small cached range.
     */
    private Integer type;
    /**
     * The chat, audioOnly and email flags are independent; nothing here stops more than one being
     * true or all being null.
     */
    private Boolean chat;
    private Boolean audioOnly;
    private Boolean email;
    /**
     * Nested Payment, null when the source has none.
     */
    private Payment payment;
    private String symptoms;
    private String doctorId;
    private String doctorName;
    private String doctorImage;
    /**
     * creationDate and endTime are plain strings; no format is enforced here.
     */
    private String creationDate;
    private String endTime;
    private String pid;
    /**
     * Null until set; the class keeps no range on the number.
     */
    private Integer rating;
    private String comment;
    private String ratedOn;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getChat() {
        return chat;
    }

    public void setChat(Boolean chat) {
        this.chat = chat;
    }

    public Boolean getAudioOnly() {
        return audioOnly;
    }

    public void setAudioOnly(Boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public Boolean getEmail() {
        return email;
    }

    public void setEmail(Boolean email) {
        this.email = email;
    }

    public Payment getPayment() {
        return payment;
    }

    public void setPayment(Payment payment) {
        this.payment = payment;
    }

    public String getSymptoms() {
        return symptoms;
    }

    public void setSymptoms(String symptoms) {
        this.symptoms = symptoms;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorImage() {
        return doctorImage;
    }

    public void setDoctorImage(String doctorImage) {
        this.doctorImage = doctorImage;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Integer getRating() {
        return rating;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRatedOn() {
        return ratedOn;
    }

    public void setRatedOn(String ratedOn) {
        this.ratedOn = ratedOn;
    }
}
