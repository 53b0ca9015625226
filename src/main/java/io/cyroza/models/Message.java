/*
 * Represents one chat message: text, type, sender and receiver, time, chat id, reply options as
 * raw JSON, and the doctor's image. Besides plain accessors, it offers role shortcuts that go
 * through the nested Sender objects.
 */
package io.cyroza.models;

import com.google.gson.JsonArray;
import java.util.Date;

public class Message {
    private String message;
    private String type;
    private Sender from;
    private Sender to;
    private Date time;
    private String chatId;
    private JsonArray messageOptions;
    private String doctorImage;

    /**
     * Returns null rather than throwing when no sender is set.
     */
    public String getFromRole() {
        return from == null ? null : from.getRole();
    }

    /**
     * Builds a fresh Sender from the role and replaces any earlier one, so nothing from the old
     * sender object carries over.
     */
    public void setFromRole(String role) {
        this.from = new Sender(role);
    }

    /**
     * Works the same way for the receiver. There is no matching role getter; getTo().getRole()
     * reads it.
     */
    public void setToRole(String role) {
        this.to = new Sender(role);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Sender getFrom() {
        return from;
    }

    public void setFrom(Sender from) {
        this.from = from;
    }

    public Sender getTo() {
        return to;
    }

    public void setTo(Sender to) {
        this.to = to;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public JsonArray getMessageOptions() {
        return messageOptions;
    }

    public void setMessageOptions(JsonArray messageOptions) {
        this.messageOptions = messageOptions;
    }

    public String getDoctorImage() {
        return doctorImage;
    }

    public void setDoctorImage(String doctorImage) {
        this.doctorImage = doctorImage;
    }
}
