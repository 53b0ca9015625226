/*
 * Creates and seeds a SQLite table of lifestyle questions, each a prompt with five answer texts,
 * and reads them back as LifestyleQuestion objects. SQLiteOpenHelper calls onCreate only when the
 * database file does not yet exist, normally on the first getReadableDatabase call inside
 * getAllQuestions. Seeding therefore happens once unless the version changes, and later calls just
 * read the stored rows. The db field is shared: onCreate sets it before fillQuestionsTable so
 * addQuestion can insert, and getAllQuestions replaces it with a readable handle.
 */
package io.cyroza.controllers.activities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class LifestyleQuizDbHelper extends SQLiteOpenHelper {
    /**
     * A different name means a new, empty file that is created and seeded on its next open.
     */
    private static final String DATABASE_NAME = "AwesomeQuiz.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which drops and
     * re-seeds the table.
     */
    private static final int DATABASE_VERSION = 1;

    private SQLiteDatabase db;

    public LifestyleQuizDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Must be set before fillQuestionsTable, because addQuestion inserts through this field
        // rather than a parameter.
        this.db = db;

        final String SQL_CREATE_QUESTIONS_TABLE = "CREATE TABLE " +
                "quiz_questions" + " ( " +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "question" + " TEXT, " +
                "option1" + " TEXT, " +
                "option2" + " TEXT, " +
                "option3" + " TEXT, " +
                "option4" + " TEXT, " +
                "option5" + " TEXT " +
                ")";

        db.execSQL(SQL_CREATE_QUESTIONS_TABLE);
        fillQuestionsTable();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored rows are discarded; the table is rebuilt and re-seeded with the fixed question
        // set.
        db.execSQL("DROP TABLE IF EXISTS " + "quiz_questions");
        onCreate(db);
    }

    /**
     * Options are ordered so the first is the answer the quiz scores lowest (0 in NextPage, 1 on
     * the NEXT button) and the fifth the highest. The wording direction therefore changes between
     * questions: q2 starts with Always while q4 starts with Never.
     */
    private void fillQuestionsTable() {
        LifestyleQuestion q1 = new LifestyleQuestion("1. Do you smoke? If yes, how many cigarettes do you smoke in a day?","No smoking", "1-2","2-5", "5-10",  ">10");

        addQuestion(q1);
        LifestyleQuestion q2 = new LifestyleQuestion("2. Do you exercise more than 2.5 hours a week?","Always", "Most of the time","Sometimes", "Rarely", "Never");

        addQuestion(q2);
        LifestyleQuestion q3 = new LifestyleQuestion("3. Do you eat fruits and vegetables twice a day?","Always", "Most of the time","Sometimes", "Rarely", "Never");

        addQuestion(q3);
        LifestyleQuestion q4 = new LifestyleQuestion("4. Do you eat junk food like fried items, red meat, etc. more than 2 times in a week?","Never", "Rarely","Sometimes", "Most of the time", "Always");

        addQuestion(q4);
        LifestyleQuestion q5 = new LifestyleQuestion("5. Do you drink Alcohol? If yes, how frequently do you drink?","Never","Monthly","Weekly", "Twice a week", "Daily");

        addQuestion(q5);
        LifestyleQuestion q6 = new LifestyleQuestion("6. Do you sleep more than 6 hours every day ?","Always", "Most of the time","Sometimes", "Rarely", "Never");

        addQuestion(q6);
    }

    private void addQuestion(LifestyleQuestion question) {
        ContentValues cv = new ContentValues();
        cv.put("question", question.getQuestion());
        cv.put("option1", question.getOption1());
        cv.put("option2", question.getOption2());
        cv.put("option3", question.getOption3());
        cv.put("option4", question.getOption4());
        cv.put("option5", question.getOption5());
        // insert returns -1 on failure instead of throwing, and that result is not checked here,
        // so a failed row simply does not appear in getAllQuestions.
        db.insert("quiz_questions", null, cv);
    }

    public List<LifestyleQuestion> getAllQuestions() {
        List<LifestyleQuestion> questionList = new ArrayList<>();
        // The first call here opens the database and, if needed, triggers onCreate and the seeding
        // above.
        db = getReadableDatabase();

        Cursor c = db.rawQuery("SELECT * FROM " + "quiz_questions", null);

        // moveToFirst is false on an empty result, so an empty list is returned.
        if (c.moveToFirst()) {
            do {
                LifestyleQuestion question = new LifestyleQuestion();
                question.setQuestion(c.getString(c.getColumnIndex("question")));
                question.setOption1(c.getString(c.getColumnIndex("option1")));
                question.setOption2(c.getString(c.getColumnIndex("option2")));
                question.setOption3(c.getString(c.getColumnIndex("option3")));
                question.setOption4(c.getString(c.getColumnIndex("option4")));
                question.setOption5(c.getString(c.getColumnIndex("option5")));
                // Only the text columns are copied; the _id column is not read into the question.
                questionList.add(question);

            } while (c.moveToNext());
        }

        c.close();
        return questionList;
    }
}
