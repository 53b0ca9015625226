/*
 * Carries a fee record: a speciality name, four Double amounts (general, chat, international,
 * interChat), an Integer followUp and an Integer id, each read and written by a plain getter and
 * setter. The fields are boxed types, so each one reads as null until it is set.
 */
package io.cyroza.models;

public class Fee {

    private String speciality;
    private Double general;
    private Double chat;
    private Double international;
    /**
     * Integer, unlike the Double amounts around it, so it holds only whole numbers.
     */
    private Integer followUp;
    private Integer id;
    private Double interChat;

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public Double getGeneral() {
        return general;
    }

    public void setGeneral(Double general) {
        this.general = general;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getFollowUp() {
        return followUp;
    }

    public void setFollowUp(Integer followUp) {
        this.followUp = followUp;
    }

    public Double getChat() {
        return chat;
    }

    public void setChat(Double chat) {
        this.chat = chat;
    }

    public Double getInternational() {
        return international;
    }

    public void setInternational(Double international) {
        this.international = international;
    }

    public Double getInterChat() {
        return interChat;
    }

    public void setInterChat(Double interChat) {
        this.interChat = interChat;
    }
}
