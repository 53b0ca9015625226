package io.cyroza.controllers.activities;

/**
 * A lifestyle quiz question, as LifestyleQuizDbHelper stores and reads it.
 */
public class LifestyleQuestion extends Question {

    public LifestyleQuestion() {
    }

    public LifestyleQuestion(String question, String option1, String option2, String option3, String option4, String option5) {
        super(question, option1, option2, option3, option4, option5);
    }
}
