/*
 * Starts each payment screen directly with the extras it reads, then checks what it requests,
 * starts and returns. The free path creates the consultation with no payment and opens the status
 * screen. A failed payment leads to a status screen whose retry closes only itself. The summary
 * screen returns the chosen method as its result and unregisters from EventBus once destroyed.
 */
package io.cyroza.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.cyroza.R;
import io.cyroza.controllers.activities.ChoosePayMethodActivity;
import io.cyroza.controllers.activities.PayStatusActivity;
import io.cyroza.controllers.activities.PaySummaryActivity;
import io.cyroza.utils.Utils;

/** The payment screens that nothing starts, started with the extras they read. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest extends ConsultTestBase {

    @Test
    public void choosePayMethodBooksAFreeConsultationAndShowsItsStatus() throws Exception {
        reply("/newApi/user/consultation/create", "{\"message\":\"success\"}");
        // A total of 0.0 with isFree set makes the pay tap create the consultation directly.
        Intent intent = new Intent(context, ChoosePayMethodActivity.class).putExtra("spec", "gen").putExtra("total", 0.0)
                .putExtra("isFree", true).putExtra("isEmail", true).putExtra("symptoms", "Fever").putExtra("doctorId", "3");
        Activity pay = Robolectric.buildActivity(ChoosePayMethodActivity.class, intent).setup().get();
        click(pay.findViewById(R.id.ll_pay_balance));
        waitFor(() -> requestTo("/newApi/user/consultation/create") != null);
        String body = requestTo("/newApi/user/consultation/create");
        assertTrue(body, body.contains("\"symptoms\":\"Fever\"") && body.contains("\"status\":\"success\""));
        // A one-element array lets the lambda keep the intent it polled, since a lambda may only
        // capture effectively final locals.
        Intent[] status = new Intent[1];
        waitFor(() -> (status[0] = nextStarted()) != null);
        assertEquals(PayStatusActivity.class.getName(), status[0].getComponent().getClassName());
        assertEquals("3", status[0].getStringExtra("doctorId"));
        assertTrue(status[0].getBooleanExtra("complete", false));
        // The status screen gets the id of the consultation the create step saved, under the extra
        // "Id".
        assertEquals(Utils.getConsultation(context).getId(), status[0].getStringExtra("Id"));
        // No other named activity was started.
        assertNull(nextStarted());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void failedPaymentShowsItsFailureWhoseRetryGoesBackToTheMethods() throws Exception {
        Intent intent = new Intent(context, ChoosePayMethodActivity.class).putExtra("spec", "gen").putExtra("total", 300.0);
        ChoosePayMethodActivity pay = Robolectric.buildActivity(ChoosePayMethodActivity.class, intent).setup().get();
        // the Razorpay checkout calls this when the payment fails or is cancelled
        pay.onPaymentError(0, "Payment cancelled");
        Intent started = nextStarted();
        assertEquals(PayStatusActivity.class.getName(), started.getComponent().getClassName());
        PayStatusActivity status = Robolectric.buildActivity(PayStatusActivity.class, started).setup().get();
        assertEquals(status.getString(R.string.payment_failed_text), ((TextView) status.findViewById(R.id.tv_heading_second)).getText().toString());
        // A failed payment offers no chat button.
        assertEquals(View.GONE, status.findViewById(R.id.bt_chat).getVisibility());
        click(status.findViewById(R.id.bt_retry));
        assertTrue(status.isFinishing());
        // Retry finishes only the status screen, so the method screen underneath stays open.
        assertFalse(pay.isFinishing());
    }

    @Test
    public void paySummaryShowsTheTotalAndReturnsTheChosenMethod() {
        Intent intent = new Intent(context, PaySummaryActivity.class).putExtra("spec", "gen").putExtra("total", 300.0)
                .putExtra("country", "in");
        ActivityController<PaySummaryActivity> controller = Robolectric.buildActivity(PaySummaryActivity.class, intent).setup();
        Activity summary = controller.get();
        // The amount is the currency string followed by the double's own text, so 300.0 shows as
        // "300.0".
        assertEquals(context.getString(R.string.Rs) + "300.0", ((TextView) summary.findViewById(R.id.txt_total_amount)).getText().toString());
        click(summary.findViewById(R.id.radio_rp));
        click(summary.findViewById(R.id.ll_pay_balance));
        assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());
        // The result extra is the view id of the chosen radio button.
        assertEquals(R.id.radio_rp, shadowOf(summary).getResultIntent().getIntExtra("result", 0));
        // The full teardown shows that the summary has left EventBus by the time it is destroyed.
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(summary));
    }
}
