/*
 * Robolectric tests for booking a consultation: choosing a speciality, the doctor pager and
 * profile, paying, the mobile and OTP dialogs, and leaving before data arrives. answer() builds on
 * the base class's responses and can drop a path's requests or hold the doctor list until a latch
 * is released. india() fixes the network country and default replies, which tests override with
 * reply(). Tests drive screens with click and waitFor, then check logged request bodies, what
 * Utils stored and activity results.
 */
package io.cyroza.consult;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.cyroza.R;
import io.cyroza.controllers.activities.BookCallActivity;
import io.cyroza.controllers.activities.ChatRoomActivity;
import io.cyroza.controllers.activities.DashboardActivity;
import io.cyroza.controllers.activities.DoctorAgainActivity;
import io.cyroza.controllers.activities.ViewDoctorProActivity;
import io.cyroza.controllers.fragments.PaySummaryFragment;
import io.cyroza.controllers.fragments.SpecialityFragment;
import io.cyroza.models.UpdateMoney;
import io.cyroza.models.User;
import io.cyroza.utils.Utils;
import io.cyroza.widgets.CustomViewPager;

@RunWith(RobolectricTestRunner.class)
public class BookingTest extends ConsultTestBase {

    private static final String DOCTORS = "[{\"id\":3,\"name\":\"Dr. Rao\",\"about\":\"Family physician\",\"experience\":\"12 years\","
            + "\"image\":\"rao.png\",\"degrees\":{\"main\":{\"title\":\"MBBS\"}}},"
            + "{\"id\":4,\"name\":\"Dr. Sen\",\"about\":\"General medicine\",\"experience\":\"8 years\","
            + "\"image\":\"sen.png\",\"degrees\":{\"main\":{\"title\":\"MD\"}}}]";

    /** Paths whose requests the server drops, as a lost connection would. */
    private final Set<String> dropped = new HashSet<>();
    /** When set, the doctor list is answered only once it is released. */
    private volatile CountDownLatch doctorsHeld;

    /**
     * Starts from the base response so body and status stay as set with reply(); a dropped path
     * instead has its socket closed once the request is read, so the app sees a failed call. A
     * held doctor-list request blocks the server thread until the latch is released or ten seconds
     * pass, then sends its normal answer.
     */
    @Override
    protected MockResponse answer(RecordedRequest request) {
        MockResponse answer = super.answer(request);
        if (dropped.contains(request.getPath())) {
            return answer.setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        }
        try {
            if (doctorsHeld != null && request.getPath().equals("/doctor/info/get")) doctorsHeld.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and sends the answer without further waiting.
            Thread.currentThread().interrupt();
        }
        return answer;
    }

    @Before
    public void india() {
        // Network country India; the dollar test switches it to the US.
        shadowOf((TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setNetworkCountryIso("in");
        // Fees for the gen speciality: 300 for a call and 200 for a chat; the paid chat test
        // expects that 200 on its pay button.
        reply("/user/fee/get", "{\"speciality\":\"gen\",\"general\":300,\"chat\":200,\"international\":20,\"interChat\":15}");
        reply("/doctor/info/get", DOCTORS);
        reply("/newApi/user/consultation/create", "{\"message\":\"success\"}");
        reply("/chat/create", "{\"message\":\"success\"}");
    }

    /**
     * Opens the booking screen, waits for the pay button and the doctor pager, presses pay, picks
     * the payment method given by radio and confirms from the balance row. It returns only once
     * the consultation-create request is logged.
     */
    private BookCallActivity openAndChoose(Intent intent, int radio) throws Exception {
        BookCallActivity book = Robolectric.buildActivity(BookCallActivity.class, intent).setup().get();
        waitFor(() -> book.findViewById(R.id.bt_pay) != null
                && ((CustomViewPager) book.findViewById(R.id.pager)).getAdapter() != null);
        click(book.findViewById(R.id.bt_pay));
        click(book.findViewById(radio));
        click(book.findViewById(R.id.ll_pay_balance));
        waitFor(() -> requestTo("/newApi/user/consultation/create") != null);
        return book;
    }

    @Test
    public void paidChatIsCreatedCapturedUpdatedAndShowsItsStatus() throws Exception {
        reply("/newApi/user/payment/capture", "{\"status\":\"captured\"}");
        reply("/newApi/user/payment/create", "{\"message\":\"success\"}");
        reply("/newApi/user/consultation/update", "{\"message\":\"success\",\"object\":[]}");
        reply("/newApi/user/wallet/balance/get", "{\"message\":\"success\",\"balance\":75}");
        // type 25 with isChat asks for a chat booking, so the pay button shows the chat fee,
        // 200.0.
        Intent intent = new Intent(context, BookCallActivity.class).putExtra("type", 25)
                .putExtra("symptoms", "Cough").putExtra("isChat", true);
        BookCallActivity book = openAndChoose(intent, R.id.radio_rp);
        assertEquals("75.0", ((android.widget.TextView) book.findViewById(R.id.txt_super_cash_balance)).getText().toString());
        assertTrue(requestTo("/newApi/user/wallet/balance/get").contains("\"userId\":\"7\""));
        assertTrue(((android.widget.Button) book.findViewById(R.id.bt_pay)).getText().toString().contains("200.0"));
        waitFor(() -> requestTo("/chat/create") != null);
        // The stored consultation id must equal the stored chat id, tying the chat to this
        // consultation.
        String cid = Utils.getConsultation(context).getId();
        assertEquals(cid, Utils.getUserChat(context).getChatId());

        // the Razorpay checkout would call this on a real payment
        book.onPaymentSuccess("pay_T3st");
        // The chat button showing marks the end of the payment steps before the logged requests
        // are checked.
        waitFor(() -> book.findViewById(R.id.bt_chat) != null && book.findViewById(R.id.bt_chat).isShown());
        assertTrue(requestTo("/newApi/user/payment/capture").contains("\"paymentId\":\"pay_T3st\""));
        assertTrue(requestTo("/newApi/user/payment/capture").contains("\"consultationId\":\"" + cid + "\""));
        String payment = requestTo("/newApi/user/payment/create");
        // The payment record names the gateway and the chat fee of 200.0 as its amount.
        assertTrue(payment, payment.contains("\"pg\":\"razorpay\"") && payment.contains("\"amount\":200.0"));
        String update = requestTo("/newApi/user/consultation/update");
        assertTrue(update, update.contains("\"type\":\"payment\"") && update.contains(cid));
        assertEquals("success", Utils.getConsultation(context).getPayment().getStatus());
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        assertEquals("complete", shadowOf(book).getResultIntent().getStringExtra("payment"));

        // The chat room opens with the consultation id as chatId.
        click(book.findViewById(R.id.bt_chat));
        Intent chat = nextStarted();
        assertEquals(ChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(cid, chat.getStringExtra("chatId"));
    }

    @Test
    public void paytmNeverReportsPaidSoTheConsultationStaysUnpaid() throws Exception {
        // position 1 picks the second speciality; no payment success callback is made here, so the
        // booking ends failed.
        Intent intent = new Intent(context, BookCallActivity.class).putExtra("position", 1);
        BookCallActivity book = openAndChoose(intent, R.id.radio_paytm);
        waitFor(() -> book.findViewById(R.id.bt_retry) != null && book.findViewById(R.id.bt_retry).isShown());
        assertTrue(findText(book.getWindow().getDecorView(), book.getString(R.string.payment_failed_text)) != null);
        // Runs queued main-thread work so any late payment step would already have sent its
        // request before the null checks.
        shadowOf(getMainLooper()).idle();
        assertNull(requestTo("/newApi/user/payment/create"));
        assertNull(requestTo("/newApi/user/consultation/update"));
        assertEquals("pending", Utils.getConsultation(context).getPayment().getStatus());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(book).getResultCode());

        // retry brings the plans back
        click(book.findViewById(R.id.bt_retry));
        waitFor(() -> book.findViewById(R.id.bt_pay) != null && book.findViewById(R.id.bt_pay).isShown());
    }

    @Test
    public void specialityTapOpensBookingWithItsDoctors() throws Exception {
        // Index 1 is gen at 300, shown in the grid as 300.0 and passed on as position 1.
        reply("/newApi/fee/get/all", "[{\"speciality\":\"der\",\"general\":400,\"international\":25},"
                + "{\"speciality\":\"gen\",\"general\":300,\"international\":20}]");
        DashboardActivity hub = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView grid = hub.findViewById(R.id.rv_speciality);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 1);
        assertTrue(findText(grid.getChildAt(1), "300.0") != null);
        click(grid.getChildAt(1).findViewById(R.id.card_view));
        Intent intent = nextStarted();
        assertEquals(BookCallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("position", -1));

        BookCallActivity book = Robolectric.buildActivity(BookCallActivity.class, intent).setup().get();
        waitFor(() -> book.findViewById(R.id.pager) != null && ((CustomViewPager) book.findViewById(R.id.pager)).getAdapter() != null);
        CustomViewPager pager = book.findViewById(R.id.pager);
        // The booking screen asks for fees and doctors of the speciality at that position, gen.
        assertTrue(requestTo("/user/fee/get").contains("\"speciality\":\"gen\""));
        assertTrue(requestTo("/doctor/info/get").contains("\"speciality\":\"gen\""));
        // One page per doctor in the DOCTORS reply.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(book.getString(R.string.physi), book.getSupportActionBar().getTitle().toString());
        // Lets the pager lay out its pages before its first child is read.
        shadowOf(getMainLooper()).idle();
        View page = pager.getChildAt(0);
        assertTrue(findText(page, "Dr. Rao") != null);

        // a doctor's page opens the doctor's profile
        click(page);
        Intent profile = nextStarted();
        assertEquals(ViewDoctorProActivity.class.getName(), profile.getComponent().getClassName());
        ViewDoctorProActivity pro = Robolectric.buildActivity(ViewDoctorProActivity.class, profile).setup().get();
        View screen = pro.getWindow().getDecorView();
        // The profile shows name, main degree title, about text, experience and the speciality
        // label.
        for (String shown : new String[] {"Dr. Rao", "MBBS", "Family physician", "12 years", pro.getString(R.string.physi)}) {
            assertTrue(shown, findText(screen, shown) != null);
        }
    }

    /** Types a code and number into the open mobile dialog, presses OK and checks the OTP request names that code. */
    private void otpGoesToEditedDialCode() throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_country_code)).setText("+44");
        ((EditText) dialog.findViewById(R.id.et_mobile)).setText("7700900123");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> requestTo("/user/otp/generate") != null);
        // The code typed as +44 must be sent as 44, without the plus and not the stored code.
        assertTrue(requestTo("/user/otp/generate"), requestTo("/user/otp/generate").contains("\"countryCode\":\"44\""));
        // Clearing the log makes the next call wait for a fresh OTP request instead of matching
        // this one.
        synchronized (requests) {
            requests.clear();
        }
    }

    @Test
    public void eachMobileDialogSendsTheDialCodeAsEdited() throws Exception {
        // With no saved mobile and dial code 91 stored, each entry point below is expected to open
        // the mobile dialog.
        User user = Utils.getUser(context);
        user.setMobile(null);
        Utils.saveUser(context, user);
        Utils.setDialCode(context, "91");
        // An error from the mobile check leads on to the OTP request the helper waits for.
        reply("/user/checkMobileNo", "{\"message\":\"error\"}");
        reply("/user/otp/generate", "{\"message\":\"success\"}");
        reply("/newApi/fee/get/all", "[{\"speciality\":\"gen\",\"general\":300,\"international\":20}]");

        // Three entry points in turn: repeat booking, the booking screen and a speciality card on
        // the dashboard.
        DoctorAgainActivity again = Robolectric.buildActivity(DoctorAgainActivity.class).setup().get();
        click(again.findViewById(R.id.bt_pay));
        otpGoesToEditedDialCode();

        BookCallActivity book = Robolectric.buildActivity(BookCallActivity.class,
                new Intent(context, BookCallActivity.class).putExtra("position", 1)).setup().get();
        waitFor(() -> book.findViewById(R.id.bt_pay) != null);
        click(book.findViewById(R.id.bt_pay));
        otpGoesToEditedDialCode();

        DashboardActivity hub = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        RecyclerView grid = hub.findViewById(R.id.rv_speciality);
        waitFor(() -> grid.getChildCount() > 1);
        click(grid.getChildAt(1).findViewById(R.id.card_view));
        otpGoesToEditedDialCode();
    }

    @Test
    public void specialityLoaderGoesWhenItsRequestsFail() throws Exception {
        // With the fee list dropped, the loader must hide and the try-again toast show.
        dropped.add("/newApi/fee/get/all");
        DashboardActivity hub = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        SpecialityFragment specialities = null;
        // The loader and the mobile dialog belong to the SpecialityFragment, so it is looked up
        // among the dashboard's fragments.
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (f instanceof SpecialityFragment) specialities = (SpecialityFragment) f;
        }
        View loader = specialities.getView().findViewById(R.id.fl_loader);
        waitFor(() -> requestTo("/newApi/fee/get/all") != null && loader.getVisibility() == View.GONE
                && ShadowToast.showedToast(context.getString(R.string.try_again)));

        // the mobile check is lost, answered with an error status, then with a message it doesn't know;
        // then the OTP request is refused, and at last the OTP's verification
        dropped.add("/user/checkMobileNo");
        // Each round changes a reply only after its own wait, so a change governs the next round:
        // round 1 gets the base reply, round 2 pending, round 3 error.
        for (int round = 0; round < 5; round++) {
            // Reset each round so showedToast can only match this round's toast.
            ShadowToast.reset();
            specialities.showMobileDialog();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_mobile)).setText("7700900123");
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            // Only the last round reaches the OTP dialog; it waits until a dialog other than the
            // mobile one is latest, then types the code into it.
            if (round == 4) {
                waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
                AlertDialog otp = (AlertDialog) ShadowDialog.getLatestDialog();
                ((EditText) otp.findViewById(R.id.et_mobile)).setText("123456");
                click(otp.getButton(DialogInterface.BUTTON_POSITIVE));
            }
            waitFor(() -> loader.getVisibility() == View.GONE && ShadowToast.showedToast(context.getString(R.string.try_again)));
            dropped.clear();
            if (round == 1) reply("/user/checkMobileNo", "{\"message\":\"pending\"}");
            if (round == 2) reply("/user/checkMobileNo", "{\"message\":\"error\"}");
            if (round == 3) reply("/user/otp/generate", "{\"message\":\"success\"}");
        }
    }

    @Test
    public void leavingBeforeTheDoctorsArriveLeavesNothingBehind() throws Exception {
        // Holding the doctor list keeps its response from arriving before the screen is destroyed.
        doctorsHeld = new CountDownLatch(1);
        ActivityController<BookCallActivity> booking = Robolectric.buildActivity(BookCallActivity.class,
                new Intent(context, BookCallActivity.class).putExtra("position", 1)).setup();
        waitFor(() -> requestTo("/doctor/info/get") != null);
        Fragment summary = booking.get().getSupportFragmentManager().findFragmentById(R.id.fl_container);
        booking.pause().stop().destroy();
        // The summary fragment must have left the EventBus once the activity is destroyed.
        assertFalse(EventBus.getDefault().isRegistered(summary));
        // Releases the held response and runs the main looper for 1.5 s so the late result reaches
        // the destroyed screen; the test fails only if that throws.
        doctorsHeld.countDown();
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void dollarBookingForOneDoctorKeepsItsCouponAndDollarTotal() throws Exception {
        // A US network country, with doctorId 3 picking one doctor.
        shadowOf((TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setNetworkCountryIso("us");
        BookCallActivity book = Robolectric.buildActivity(BookCallActivity.class, new Intent(context, BookCallActivity.class)
                .putExtra("position", 1).putExtra("doctorId", "3")).setup().get();
        waitFor(() -> book.findViewById(R.id.pager) != null && ((CustomViewPager) book.findViewById(R.id.pager)).getAdapter() != null);
        TextView coupon = book.findViewById(R.id.txt_apply_coupon);
        assertEquals(book.getString(R.string.apply_coupon), coupon.getText().toString());
        assertTrue(coupon.isClickable());

        PaySummaryFragment summary = (PaySummaryFragment) book.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // Posting an UpdateMoney of 25.0 straight to the summary fragment sets the pay button to
        // the dollar total.
        summary.onEvent(new UpdateMoney(25.0));
        assertEquals("pay $ 25.0", ((TextView) book.findViewById(R.id.bt_pay)).getText().toString());
    }
}
