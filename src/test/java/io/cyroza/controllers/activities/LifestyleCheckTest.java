/*
 * Robolectric tests of the lifestyle risk check. Its start screen opens a six-question quiz, and
 * answering every question with the same option ends on a result screen. answerAll drives that
 * flow and checks the answered counter before each click. The tests then check the LOW or HIGH
 * band, the band stored in shared preferences, and the JSON posted to /hra/calculate, read through
 * the shared posted helper.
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
public class LifestyleCheckTest extends HealthCheckTestSupport {

    /** Starts the check from its start screen, answers every question with one option, returns the result screen. */
    private Lifestylefinalresultactivity answerAll(int option) {
        LifestyleRiskActivity start = Robolectric.buildActivity(LifestyleRiskActivity.class).setup().get();
        click(start.findViewById(R.id.bt_startlifestyletest));
        LifestyleQuizActivity quiz = next(start, LifestyleQuizActivity.class);
        for (int i = 0; i < 6; i++) {
            // The counter reads, for example, 0 of 6 answered with a trailing space before the
            // first click, and it must rise by one after each answer.
            assertEquals(i + " of 6 answered ", ((TextView) quiz.findViewById(R.id.text_view_question_count)).getText().toString());
            click(quiz.findViewById(option));
        }
        // After the sixth answer the quiz must be finishing while the result screen starts.
        assertTrue("Back from the result returns to the answered quiz", quiz.isFinishing());
        return next(quiz, Lifestylefinalresultactivity.class);
    }

    @Test
    public void lowAnswersGiveLowBandPostedAndReopenedFromStart() throws Exception {
        Lifestylefinalresultactivity result = answerAll(R.id.radio_button1);
        assertEquals("LOW", ((TextView) result.findViewById(R.id.percentage)).getText().toString());
        JSONObject body = posted();
        assertEquals("u42", body.getString("userId"));
        assertEquals("hra", body.getString("type"));
        assertTrue(body.getJSONObject("lifestyle").getString("generalrisk").contains("General Health Risk is low"));

        // With a stored result, the start button must skip the quiz and open the result screen
        // directly.
        LifestyleRiskActivity again = Robolectric.buildActivity(LifestyleRiskActivity.class).setup().get();
        click(again.findViewById(R.id.bt_startlifestyletest));
        next(again, Lifestylefinalresultactivity.class);

        click(result.findViewById(R.id.homepage));
        next(result, NewDashActivity.class);
    }

    @Test
    public void highAnswersGiveHighBand() throws Exception {
        Lifestylefinalresultactivity result = answerAll(R.id.radio_button5);
        assertEquals("HIGH", ((TextView) result.findViewById(R.id.percentage)).getText().toString());
        // HIGH must be stored under the key result2 in the result2 preferences file, and the
        // posted lifestyle object must include a sleeppattern text.
        assertEquals("HIGH", result.getSharedPreferences("result2", Context.MODE_PRIVATE).getString("result2", ""));
        assertTrue(posted().getJSONObject("lifestyle").getString("sleeppattern").startsWith("Sleep Pattern"));
    }
}
