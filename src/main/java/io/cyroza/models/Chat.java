/*
 * Describes one chat: chat id, doctor id and image, and an expiry kept as a string, so any parsing
 * or comparison of it happens wherever it is read. Plain getters and setters.
 */
package io.cyroza.models;

public class Chat {
    private String chatId;
    private String doctorId;
    private String doctorImage;
    private String expiry;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorImage() {
        return doctorImage;
    }

    public void setDoctorImage(String doctorImage) {
        this.doctorImage = doctorImage;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }
}
