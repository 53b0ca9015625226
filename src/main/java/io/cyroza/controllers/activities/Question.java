/*
 * A plain holder for a question text and five option strings. It is filled either through the
 * six-argument constructor or through the no-argument constructor followed by the setters. Each
 * getter returns the value last set, or null if nothing was set.
 */
package io.cyroza.controllers.activities;

/**
 * One quiz question with its five answer options, as QuizDbHelper stores and reads them.
 */
public class Question {
    private String question;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String option5;

    /**
     * Leaves every field null, so each getter returns null until the matching setter runs.
     */
    public Question() {
    }

    /**
     * The arguments map in order onto question and option1 through option5. No value is checked,
     * so null or empty strings are stored as given.
     */
    public Question(String question, String option1, String option2, String option3, String option4, String option5) {
        this.question = question;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.option5 = option5;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOption1() {
        return option1;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public String getOption2() {
        return option2;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public String getOption3() {
        return option3;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public String getOption4() {
        return option4;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public String getOption5() {
        return option5;
    }

    public void setOption5(String option5) {
        this.option5 = option5;
    }
}
