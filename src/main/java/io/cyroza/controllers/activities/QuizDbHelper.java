/*
 * Creates and reads an SQLite table of survey questions, each a prompt with five answer labels.
 * When the platform creates the database, onCreate builds the quiz_questions table and seeds
 * fifteen fixed questions through fillQuestionsTable and addQuestion, which write through the db
 * field that onCreate sets. getAllQuestions later reopens the database for reading and maps each
 * row the cursor returns back into a Question object. A version change drops the table and runs
 * the same create-and-seed path again, so stored rows are replaced by the fixed set.
 */
package io.cyroza.controllers.activities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class QuizDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "MyAwesomeQuiz.db";
    /**
     * Raising this number makes the platform call onUpgrade on the next open, which discards the
     * table and reseeds it.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Shared handle: onCreate assigns it before seeding because addQuestion inserts through it,
     * and getAllQuestions later replaces it with the readable database.
     */
    private SQLiteDatabase db;

    public QuizDbHelper(Context context) {
        // The null argument selects the default cursor factory; onCreate runs only when a database
        // is first requested and the file does not exist yet.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Must come before fillQuestionsTable, because addQuestion writes through this field
        // rather than through the parameter.
        this.db = db;

              // _id autoincrements, so the fifteen seeded rows get ids 1 to 15 on a fresh table;
              // option1 to option5 hold the answer labels as plain text.
              db.execSQL("CREATE TABLE " + "quiz_questions" + " ( " +
              "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                      "question TEXT, " +
                      "option1 TEXT, " +
                      "option2 TEXT, " +
                      "option3 TEXT, " +
                      "option4 TEXT, " +
                      "option5 TEXT " +
                ")");

        // Seeding happens only here, so the fixed rows are inserted once per creation of the
        // table.
        fillQuestionsTable();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped rather than migrated, so every stored row is lost; onCreate then
        // rebuilds and reseeds it.
        db.execSQL("DROP TABLE IF EXISTS " + "quiz_questions");
        onCreate(db);

    }

    /**
     * Answer order differs by question: for questions 3, 6, 7, 8, 10 and 12 option1 is "Always",
     * while the other nine start with "Never", so a given option position does not carry the same
     * label across all questions.
     */
    private void fillQuestionsTable() {
        Question q1 = new Question("1. Do you feel stressed?", "Never", "Rarely", "Sometimes", "Most of the time", "Always");
        addQuestion(q1);
        Question q2 = new Question("2. Do you worry excessively about things?", "Never", "Rarely", "Sometimes", "Most of the time", "Always");
        addQuestion(q2);
        Question q3 = new Question("3. Do you like what you do at work?", "Always", "Most of the time", "Sometimes", "Rarely", "Never");
        addQuestion(q3);
        Question q4 = new Question("4. Do you feel tired, have little energy and find it hard to concentrate?", "Never", "Rarely", "Sometimes", "Most of the time", "Always");
        addQuestion(q4);
        Question q5 = new Question("5. Do you feel depressed even when good things happen to you?", "Never", "Rarely", "Sometimes", "Most of the time", "Always");
        addQuestion(q5);
        Question q6 = new Question("6. Do you feel loved?", "Always", "Most of the time", "Sometimes", "Rarely", "Never");
        addQuestion(q6);
        Question q7 = new Question("7. Are you happily married or in a happy relationship? (Ignore if you are single)", "Always", "Most of the time", "Sometimes", "Rarely", "Never");
        addQuestion(q7);
        Question q8 = new Question("8. Do you feel like going to office everyday?", "Always", "Most of the time", "Sometimes", "Rarely", "Never");
        addQuestion(q8);
        Question q9 = new Question("9. Do you feel like talking to a therapist or someonewho can listen to you?", "Never", "Rarely", "Sometimes", "Most of the time", "Always");
        addQuestion(q9);
        Question q10 = new Question("10. How intimate are you with your better half? (Ignore if you are single)", "Always", "Most of the time", "Sometimes", "Rarely", "Never");
        addQuestion(q10);
        Question q11 = new Question("11. Do you feel restless and find it difficult to sit still without having to fiddle with something?", "Never", "Rarely", "Sometimes", "Most of the time", "Always");
        addQuestion(q11);
        Question q12 = new Question("12. Are you a member of a social club, community, organization, etc. other than work?", "Always", "Most of the time", "Sometimes", "Rarely", "Never");
        addQuestion(q12);
        Question q13 = new Question("13. Do you have any financial burden that you are worried about?", "Never", "Rarely", "Sometimes", "Most of the time", "Always");
        addQuestion(q13);
        Question q14 = new Question("14. Did you go through any life-changing or traumatizing experience in last 1 year?", "Never", "Rarely", "Sometimes", "Most of the time", "Always");
        addQuestion(q14);
        Question q15 = new Question("15. Do you feel suicidal?", "Never", "Rarely", "Sometimes", "Most of the time", "Always");
        addQuestion(q15);
    }

    /**
     * Maps one Question to one row, each getter's value going to the column of the same name; it
     * relies on db having been set by onCreate.
     */
    private void addQuestion(Question question) {
        ContentValues cv = new ContentValues();
        cv.put("question", question.getQuestion());
        cv.put("option1", question.getOption1());
        cv.put("option2", question.getOption2());
        cv.put("option3", question.getOption3());
        cv.put("option4", question.getOption4());
        cv.put("option5", question.getOption5());
        db.insert("quiz_questions", null, cv);
    }

    public List<Question> getAllQuestions() {
        List<Question> questionList = new ArrayList<>();
        // Reassigns the shared field, so from here on db refers to the readable handle rather than
        // the one given to onCreate.
        db = getReadableDatabase();

        Cursor c = db.rawQuery("SELECT * FROM " + "quiz_questions", null);

        // moveToFirst returns false on an empty table, so an empty list is returned without
        // entering the loop.
        if (c.moveToFirst()) {
            do {
                Question question = new Question();
                // Columns are looked up by name on every row; _id is not copied into the Question.
                question.setQuestion(c.getString(c.getColumnIndex("question")));
                question.setOption1(c.getString(c.getColumnIndex("option1")));
                question.setOption2(c.getString(c.getColumnIndex("option2")));
                question.setOption3(c.getString(c.getColumnIndex("option3")));
                question.setOption4(c.getString(c.getColumnIndex("option4")));
                question.setOption5(c.getString(c.getColumnIndex("option5")));
                questionList.add(question);
            } while (c.moveToNext());
        }

        // The cursor is closed before returning; the list already holds the strings read from it.
        c.close();
        return questionList;
    }
}
