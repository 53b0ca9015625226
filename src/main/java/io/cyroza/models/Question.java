/*
 * Describes one answered question: heading, URL, title, the question and answer texts, and a
 * Doctor. The nested Doctor keeps its degrees as raw JSON, so reading them goes through
 * getDoctor().getDegrees(), and either step may return null.
 */
package io.cyroza.models;

public class Question {
    private String heading;
    private String url;
    private String title;
    private String question;
    private String answer;
    private Doctor doctor;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Doctor getDoctor() {
        return doctor;
    }

    public void setDoctor(Doctor doctor) {
        this.doctor = doctor;
    }
}
