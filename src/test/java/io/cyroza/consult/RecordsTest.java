/*
 * Robolectric tests of the consultation records screens: the paid-consultation list, the detail
 * screen with its rating, prescription and consult-again actions, and the history screen reached
 * from the home menu. Each test registers canned server bodies per path with reply and drives
 * activities built by Robolectric. It then checks the JSON the app sent, read back with requestTo,
 * and the intents it started, taken with nextStarted. Two fixed consultation strings serve as
 * data. The detail tests store one as the active consultation before opening the screen, as a list
 * tap is shown to do. Network work is awaited by polling with waitFor rather than by fixed delays.
 */
package io.cyroza.consult;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.cyroza.R;
import io.cyroza.controllers.activities.BookCallActivity;
import io.cyroza.controllers.activities.ConsultDetailActivity;
import io.cyroza.controllers.activities.ConsultListActivity;
import io.cyroza.controllers.activities.ConsultationHistoryActivity;
import io.cyroza.controllers.activities.DashboardActivity;
import io.cyroza.controllers.activities.DoctorAgainActivity;
import io.cyroza.controllers.activities.NewDashActivity;
import io.cyroza.models.Consultation;
import io.cyroza.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends ConsultTestBase {

    /**
     * An ended consultation: it has an endTime and must show as Complete. Its creationDate is
     * 1600000000250 ms after the epoch, which the time check below uses. Its id is the prefix of
     * the first prescription id used in the prescription test.
     */
    private static final String OLD = "{\"id\":\"7:1500000000000:1600000000000\",\"speciality\":\"der\",\"chat\":false,\"email\":true,"
            + "\"doctorId\":\"4\",\"doctorName\":\"Dr. Sen\",\"creationDate\":\"2020-09-13T12:26:40.250+0000\","
            + "\"endTime\":\"2020-09-14T12:26:40+0000\",\"symptoms\":\"Rash\",\"payment\":{\"status\":\"success\"}}";
    /**
     * Has no endTime, so the list must label it Active. It carries doctorImage, doctorId 3 and
     * speciality gen, which the consult-again test expects to travel on to booking.
     */
    private static final String NEW = "{\"id\":\"7:1500000000000:1700000000000\",\"speciality\":\"gen\",\"chat\":true,"
            + "\"doctorId\":\"3\",\"doctorName\":\"Dr. Rao\",\"doctorImage\":\"rao.png\",\"creationDate\":\"2023-11-14T22:13:20+0000\","
            + "\"symptoms\":\"Fever since two days\",\"payment\":{\"status\":\"success\"}}";

    /**
     * Opens the detail screen for NEW the way a list tap would: it saves NEW as the active
     * consultation first, then passes Id, doctorId, creationDate and doctorSpec as extras. setup()
     * takes the activity through create, start and resume so its views exist.
     */
    private ConsultDetailActivity openDetail() {
        Consultation c = new Gson().fromJson(NEW, Consultation.class);
        Utils.saveActiveConsultation(context, c);
        Intent intent = new Intent(context, ConsultDetailActivity.class).putExtra("Id", c.getId())
                .putExtra("doctorId", "3").putExtra("creationDate", c.getCreationDate()).putExtra("doctorSpec", "gen");
        return Robolectric.buildActivity(ConsultDetailActivity.class, intent).setup().get();
    }

    @Test
    public void listShowsPaidConsultationsAndOpensTheTappedOnesDetail() throws Exception {
        // History is replied newest first, and the rows must keep that order, with Dr. Rao's
        // active consultation at position 0.
        reply("/newApi/consult/history", "[" + NEW + "," + OLD + "]");
        ConsultListActivity list = Robolectric.buildActivity(ConsultListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_consult);
        // Rows are bound only after the reply arrives, so the test polls until both rows exist.
        waitFor(() -> rv.getChildCount() == 2);
        String req = requestTo("/newApi/consult/history");
        // The request must ask for successful payments in descending order; the request text is
        // the assertion message, so a failure shows what was sent.
        assertTrue(req, req.contains("\"payment\":\"success\"") && req.contains("\"order\":\"DESC\""));
        assertNotNull(findText(rv.getChildAt(0), "Dr. Rao"));
        assertNotNull(findText(rv.getChildAt(0), "Active"));
        assertNotNull(findText(rv.getChildAt(1), "Complete"));

        // Tapping the second row must start the detail screen with OLD's id and also store OLD as
        // the active consultation, which the built detail screen then shows.
        click(rv.getChildAt(1).findViewById(R.id.ll_container));
        Intent detail = nextStarted();
        assertEquals(ConsultDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7:1500000000000:1600000000000", detail.getStringExtra("Id"));
        assertEquals("Dr. Sen", Utils.getActiveConsultation(context).getDoctorName());
        ConsultDetailActivity screen = Robolectric.buildActivity(ConsultDetailActivity.class, detail).setup().get();
        assertNotNull(findText(screen.getWindow().getDecorView(), "Rash"));
        assertNotNull(findText(screen.getWindow().getDecorView(), "Dr. Sen"));
        // The time shown is creationDate formatted as hh:mm a in the default time zone:
        // 2020-09-13T12:26:40.250Z is 1600000000250 ms, which prints as 12:26 PM in UTC.
        assertEquals(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(new Date(1600000000250L)),
                ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());

        // The list's start button must open DashboardActivity.
        click(list.findViewById(R.id.bt_start_consult));
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRatingPostsTheChosenValueAndALowOneAsksForFeedback() throws Exception {
        // The rating endpoint answers success, so the flow can go on to the feedback dialog.
        reply("/newApi/user/rating", "{\"message\":\"success\"}");
        ConsultDetailActivity detail = openDetail();
        ViewGroup smiles = detail.findViewById(R.id.smile_rating);
        // The second face, at index 1, must post rating 2 together with NEW's id and doctor id 3.
        click(smiles.getChildAt(1));
        waitFor(() -> requestTo("/newApi/user/rating") != null);
        String rating = requestTo("/newApi/user/rating");
        assertTrue(rating, rating.contains("\"rating\":2") && rating.contains("\"id\":\"7:1500000000000:1700000000000\"")
                && rating.contains("\"doctorId\":\"3\""));
        // A rating of 2 must open a feedback dialog; its submit button sends a second rating
        // request carrying the typed comment.
        Dialog sorry = ShadowDialog.getLatestDialog();
        assertTrue(sorry.isShowing());
        ((android.widget.EditText) sorry.findViewById(R.id.et_feed_for_doc)).setText("Doctor was late");
        click(sorry.findViewById(R.id.submit_feed_doctor));
        // Requests are copied into a new list before streaming; an entry is matched by its path
        // followed by a space, then by the rating and comment in its text.
        waitFor(() -> new java.util.ArrayList<>(requests).stream().anyMatch(r -> r.startsWith("/newApi/user/rating ")
                && r.contains("\"rating\":2") && r.contains("\"comment\":\"Doctor was late\"")));

        // The fifth face, at index 4, must show a dialog containing Great! instead of the feedback
        // form.
        click(smiles.getChildAt(4));
        Dialog great = ShadowDialog.getLatestDialog();
        assertNotNull(findText(great.getWindow().getDecorView(), "Great!"));
    }

    @Test
    public void prescriptionRowOpensThePdfOfTheMatchingPrescription() throws Exception {
        // none for this consultation yet: nothing opens
        reply("/newApi/prescription/get", "[{\"id\":\"7:1500000000000:1600000000000:1600000500000\"}]");
        ConsultDetailActivity detail = openDetail();
        click(detail.findViewById(R.id.ll_download_pres));
        // Waiting for the request makes sure the first tap's lookup has finished before the reply
        // is changed.
        waitFor(() -> requestTo("/newApi/prescription/get") != null);
        // The second prescription's id starts with NEW's id followed by one more number; that
        // entry must be matched, and its full id is sent as pid.
        reply("/newApi/prescription/get", "[{\"id\":\"7:1500000000000:1600000000000:1600000500000\"},"
                + "{\"id\":\"7:1500000000000:1700000000000:1700000500000\"}]");
        click(detail.findViewById(R.id.ll_download_pres));
        // The view intent starts only after the list reply is handled, so the test waits for it.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals(Utils.getHostUrl(context) + "/prescription/getPdf?pid=7:1500000000000:1700000000000:1700000500000",
                pdf.getDataString());
        // Only one activity may have started in total, which proves the first tap opened nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void listsEndTheirLoadingOnAnErrorAndARefreshWithNoneEmptiesTheList() throws Exception {
        // No history reply is registered yet, so the first load must end in failure: the progress
        // bar hides and a try-again toast shows.
        ConsultListActivity list = Robolectric.buildActivity(ConsultListActivity.class).setup().get();
        waitFor(() -> list.findViewById(R.id.consultBar).getVisibility() == View.GONE);
        assertEquals(context.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
        // The toast record is cleared so the history-screen check below cannot pass on this
        // earlier toast.
        ShadowToast.reset();
        reply("/newApi/consult/history", "[" + NEW + "," + OLD + "]");
        list.getConsultations();
        RecyclerView rv = list.findViewById(R.id.rv_consult);
        waitFor(() -> rv.getChildCount() == 2);
        // An empty array must remove the two earlier rows rather than leave them in place.
        reply("/newApi/consult/history", "[]");
        list.getConsultations();
        waitFor(() -> rv.getChildCount() == 0);

        // The history screen must also hide its progress and show the same toast when its load
        // fails; nothing is replied for the prescription path in this test.
        ConsultationHistoryActivity history = Robolectric.buildActivity(ConsultationHistoryActivity.class).setup().get();
        waitFor(() -> history.findViewById(R.id.fl_progress_container).getVisibility() == View.GONE);
        assertEquals(context.getString(R.string.try_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPrescriptionsOpenFromTheHomeMenuAndListTwo() throws Exception {
        // Two prescriptions, each with doctor, speciality, diagnosis and symptoms, feed the
        // history screen opened from the home menu.
        reply("/newApi/prescription/get", "[{\"id\":\"7:1500000000000:1600000000000:1600000500000\",\"doctorName\":\"Dr. Sen\","
                + "\"docSpec\":\"der\",\"diagnosis\":\"Eczema\",\"symptoms\":\"Rash\"},"
                + "{\"id\":\"7:1500000000000:1700000000000:1700000500000\",\"doctorName\":\"Dr. Rao\",\"docSpec\":\"gen\","
                + "\"diagnosis\":\"Viral fever\",\"symptoms\":\"Fever\"}]");
        NewDashActivity home = Robolectric.buildActivity(NewDashActivity.class).setup().get();
        // clickMenuItem reports whether the activity handled the item, so this asserts the menu
        // entry exists and responds.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_prescriptions));
        Intent opened = nextStarted();
        assertEquals(ConsultationHistoryActivity.class.getName(), opened.getComponent().getClassName());
        // The started intent is used to build the history screen, which must list both
        // prescriptions by doctor name.
        ConsultationHistoryActivity history = Robolectric.buildActivity(ConsultationHistoryActivity.class, opened).setup().get();
        RecyclerView rv = history.findViewById(R.id.rv_consult_history);
        waitFor(() -> rv.getChildCount() == 2);
        assertNotNull(findText(rv, "Dr. Rao"));
        assertNotNull(findText(rv, "Dr. Sen"));
    }

    @Test
    public void consultAgainOpensTheSameDoctorWhosePayGoesToBookingForThatDoctor() {
        // Consult again from NEW's detail screen must open DoctorAgainActivity with NEW's
        // doctorImage passed as docImage.
        click(openDetail().findViewById(R.id.ll_consult_again));
        Intent intent = nextStarted();
        assertEquals(DoctorAgainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("rao.png", intent.getStringExtra("docImage"));
        DoctorAgainActivity again = Robolectric.buildActivity(DoctorAgainActivity.class, intent).setup().get();
        assertNotNull(findText(again.getWindow().getDecorView(), "Dr. Rao"));
        // Paying there must open booking for doctor id 3 and speciality gen, matching the
        // consultation and extras the detail screen was opened with.
        click(again.findViewById(R.id.bt_pay));
        Intent booking = nextStarted();
        assertEquals(BookCallActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("3", booking.getStringExtra("doctorId"));
        assertEquals("gen", booking.getStringExtra("spec"));
    }
}
