/*
 * Robolectric tests of the mental health check. Its start screen opens a fifteen-question quiz,
 * and answering every question with the same option ends on a result screen. answerAll drives that
 * flow and checks the answered counter before each click. The tests then check the LOW or HIGH
 * band, the band stored in shared preferences, and the mentalHealth JSON posted to /hra/calculate.
 */
package io.cyroza.controllers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.cyroza.R;

@RunWith(RobolectricTestRunner.class)
public class MentalHealthCheckTest extends HealthCheckTestSupport {

    /** Starts the check from its start screen, answers every question with one option, returns the result screen. */
    private finalresultactivity answerAll(int option) {
        MentalHealthStartingScreenActivity start = Robolectric.buildActivity(MentalHealthStartingScreenActivity.class).setup().get();
        click(start.findViewById(R.id.bt_startmentaltest));
        QuizActivity quiz = next(start, QuizActivity.class);
        for (int i = 0; i < 15; i++) {
            // The counter reads, for example, 0 of 15 answered, with no trailing space, and it
            // must rise by one after each answer.
            assertEquals(i + " of 15 answered", ((TextView) quiz.findViewById(R.id.text_view_question_count)).getText().toString());
            click(quiz.findViewById(option));
        }
        // After the fifteenth answer the quiz must be finishing while the result screen starts.
        assertTrue("Back from the result returns to the answered quiz", quiz.isFinishing());
        return next(quiz, finalresultactivity.class);
    }

    @Test
    public void lowAnswersGiveLowBandPostedAndReopenedFromStart() throws Exception {
        finalresultactivity result = answerAll(R.id.radio_button1);
        assertEquals("LOW", ((TextView) result.findViewById(R.id.percentage)).getText().toString());
        JSONObject body = posted();
        assertEquals("u42", body.getString("userId"));
        assertEquals("hra", body.getString("type"));
        assertTrue(body.getJSONObject("mentalHealth").getString("generalrisk").contains("low mental health risk"));

        // With a stored result, the start button must skip the quiz and open the result screen
        // directly.
        MentalHealthStartingScreenActivity again = Robolectric.buildActivity(MentalHealthStartingScreenActivity.class).setup().get();
        click(again.findViewById(R.id.bt_startmentaltest));
        next(again, finalresultactivity.class);

        click(result.findViewById(R.id.homepage));
        next(result, NewDashActivity.class);
    }

    @Test
    public void highAnswersGiveHighBand() throws Exception {
        finalresultactivity result = answerAll(R.id.radio_button5);
        assertEquals("HIGH", ((TextView) result.findViewById(R.id.percentage)).getText().toString());
        // HIGH must be stored under the key result3 in the result3 preferences file, and the
        // posted object must include a seekhelp text.
        assertEquals("HIGH", result.getSharedPreferences("result3", Context.MODE_PRIVATE).getString("result3", ""));
        assertTrue(posted().getJSONObject("mentalHealth").getString("seekhelp").startsWith("Seek Help"));
    }
}
