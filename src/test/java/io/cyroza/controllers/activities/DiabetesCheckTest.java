/*
 * Robolectric tests of the diabetes risk check. The start screen leads to an age, weight and
 * height form, then a yes/no question. The no answer leads to a four-question screen and the other
 * answer to a diagnosed-readings screen; both end on a result screen. Helpers chain the screens by
 * clicking and taking the next started activity with next, so each test states only its inputs and
 * the band it expects. The band is read from the percentage view. Some tests also check what the
 * result screen stored in shared preferences or posted to the server.
 */
package io.cyroza.controllers.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import io.cyroza.R;

@RunWith(RobolectricTestRunner.class)
public class DiabetesCheckTest extends HealthCheckTestSupport {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clicking while a field is still empty must show the fill-all toast and start no activity;
     * the caller then fills the rest and goes on.
     */
    private static void refusesEmpty(Activity a, int button) {
        click(a.findViewById(button));
        assertEquals("Please fill all the fields", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** From the start screen through the age/weight/height form to the yes/no question. */
    private diabetesyesnoactivity form(String age, String weight, String height) {
        DiabeticPatientActivity start = Robolectric.buildActivity(DiabeticPatientActivity.class).setup().get();
        click(start.findViewById(R.id.bt_startdiatest));
        Diabeticquestionactivity q = next(start, Diabeticquestionactivity.class);
        type(q, R.id.age, age);
        type(q, R.id.weight, weight);
        // Height is still blank here, so the empty-field refusal is checked before the form is
        // completed.
        refusesEmpty(q, R.id.button);
        type(q, R.id.height, height);
        click(q.findViewById(R.id.button));
        return next(q, diabetesyesnoactivity.class);
    }

    /** The "no" path: answers the four questions by the ids of the chosen options. */
    private Diabeticfinalresultactivity noPath(diabetesyesnoactivity yesno, int... answers) {
        // Choosing no opens the question screen. The given ids are clicked in order, so a later
        // click within one question replaces the earlier answer.
        click(yesno.findViewById(R.id.diabetes_no));
        DiabeticQuestion3 q3 = next(yesno, DiabeticQuestion3.class);
        for (int id : answers) {
            click(q3.findViewById(id));
        }
        click(q3.findViewById(R.id.bt_diabetes_result));
        return next(q3, Diabeticfinalresultactivity.class);
    }

    private static String band(Activity result) {
        return ((TextView) result.findViewById(R.id.percentage)).getText().toString();
    }

    @Test
    public void youngHealthyNoPathIsLowPostedAndReopenedFromStart() throws Exception {
        // Age 20, BMI 60 / 1.7^2 ≈ 20.8, no hypertension and no family history must give LOW.
        Diabeticfinalresultactivity result = noPath(form("20", "60", "170"),
                R.id.hyper_no, R.id.family_no, R.id.line3, R.id.disease_no);
        assertEquals("LOW", band(result));
        // The result screen must post the signed-in user's id and a dia object whose diabetesrisk
        // text starts with Diabetes Risk.
        JSONObject body = posted();
        assertEquals("u42", body.getString("userId"));
        assertTrue(body.getJSONObject("dia").getString("diabetesrisk").startsWith("Diabetes Risk"));

        // Once a result exists, starting the check again must go straight to the result screen.
        DiabeticPatientActivity again = Robolectric.buildActivity(DiabeticPatientActivity.class).setup().get();
        click(again.findViewById(R.id.bt_startdiatest));
        next(again, Diabeticfinalresultactivity.class);

        click(result.findViewById(R.id.homepage));
        next(result, NewDashActivity.class);
    }

    @Test
    public void olderAgeWithHypertensionAndFamilyIsHigh() {
        // over 45: 15, normal BMI: 0, hypertension: 25, family: 20 -> 60
        Diabeticfinalresultactivity result = noPath(form("50", "60", "170"),
                R.id.lastOneFirst, R.id.limited, R.id.line3, R.id.disease_no);
        assertEquals("HIGH", band(result));
        // The band is also stored under the key result in the result preferences file.
        assertEquals("HIGH", result.getSharedPreferences("result", Context.MODE_PRIVATE).getString("result", ""));
    }

    @Test
    public void bmiJustUnder25AndChangedAnswersCountOnce() {
        // 25 to 45: 3.75, BMI 57 / 1.51^2 = 24.999: 0, hypertension yes: 25, exercise never: 8 -> 36.75
        Diabeticfinalresultactivity result = noPath(form("30", "57", "151"),
                R.id.lastOneFirst, R.id.hyper_no, R.id.lastOneFirst, R.id.limited, R.id.family_no,
                R.id.exercise_sometimes, R.id.exercise_never, R.id.layout_login_gmail, R.id.disease_no);
        // The score is stored as value1 in the value preferences file. 36.75 shows that changed
        // answers for hypertension, family and exercise each count only their last choice instead
        // of being added up; that score falls in MODERATE.
        assertEquals(36.75f, result.getSharedPreferences("value", Context.MODE_PRIVATE).getFloat("value1", 0), 0.001f);
        assertEquals("MODERATE", band(result));
    }

    @Test
    public void diagnosedPathIsHigh() {
        diabetesyesnoactivity yesno = form("30", "60", "170");
        // This option on the yes/no screen leads to the readings screen instead, whose three
        // fields must all be filled.
        click(yesno.findViewById(R.id.lastOneFirst));
        Diabeticquestion2activity known = next(yesno, Diabeticquestion2activity.class);
        type(known, R.id.editText, "3");
        type(known, R.id.editText2, "140");
        refusesEmpty(known, R.id.finalact);
        type(known, R.id.editText3, "190");
        click(known.findViewById(R.id.finalact));
        // Readings of 3, 140 and 190 must give HIGH.
        assertEquals("HIGH", band(next(known, Diabeticfinalresultactivity.class)));
    }
}
