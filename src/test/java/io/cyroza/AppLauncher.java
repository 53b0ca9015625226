/*
 * Drives the real app under Robolectric against a running backend, and asserts nothing: start
 * builds the launcher activity, follows each started intent to the next activity and prints the
 * visible texts of each screen. Every helper that acts on a screen idles the main looper
 * afterwards, so work posted by listeners and background answers runs before the next step.
 * waitFor polls a condition while idling until it holds or fifteen seconds pass. When the mobile
 * property is set and the second screen is the sign-in activity, it fills the number, the details
 * if asked and the code read from the file named by otplog, then shows the next screen.
 */
package io.cyroza;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.cyroza.controllers.activities.AuthActivity;
import io.cyroza.controllers.activities.SplashScreenActivity;
import io.cyroza.utils.Utils;

/**
 * Starts the app in its host (not a test; run it by name, see README): the launcher activity with
 * the host setting pointed at the backend, then the screens the app's own code routes to, printed.
 * Given a mobile number, it signs in on the app's own sign-in screens, reading the one-time password
 * from the backend's console log, and shows the home.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    /**
     * Marked as a test only so the Robolectric runner hosts it; it ends quietly when no mobile is
     * given or the second screen is not the sign-in activity.
     */
    @Test
    public void start() throws Exception {
        // The host is stored before the splash activity is built, so that screen's first requests
        // already go to the chosen backend; the host property overrides the default.
        Utils.setHostUrl(RuntimeEnvironment.getApplication(), System.getProperty("host", "http://127.0.0.1:3000"));
        Activity screen = show(Robolectric.buildActivity(SplashScreenActivity.class).setup().get());
        // next blocks until the splash screen has started an activity with a component, then
        // builds that activity with the same intent.
        screen = show(next());
        String mobile = System.getProperty("mobile");
        if (mobile == null || !(screen instanceof AuthActivity)) {
            return;
        }
        // A final copy, so the lambdas below can capture it.
        final Activity auth = screen;
        // Opens the mobile-number panel; click idles the looper, so the panel's field is ready
        // before the number is typed.
        click(auth, R.id.bt_login_mobile);
        ((EditText) auth.findViewById(R.id.et_mobile)).setText(mobile);
        click(auth, R.id.bt_submit_mobile);
        // The app's answer to the number arrives from the backend, so this polls until either the
        // new-user details panel or the code panel shows; fifteen seconds without either throws
        // AssertionError.
        waitFor(() -> auth.findViewById(R.id.pll_detail_container).isShown() || auth.findViewById(R.id.pll_otp_container).isShown());
        if (auth.findViewById(R.id.pll_detail_container).isShown()) {
            // The short sleep and the idle let pending work finish before the detail fields are
            // filled; name and email fall back to sample values when their properties are unset.
            Thread.sleep(500);
            shadowOf(getMainLooper()).idle();
            ((EditText) auth.findViewById(R.id.et_name)).setText(System.getProperty("name", "Asha"));
            ((EditText) auth.findViewById(R.id.et_email)).setText(System.getProperty("email", "asha@mail.example"));
            click(auth, R.id.bt_submit_details);
        }
        // Gives the backend time to write the code to its log before the file is read.
        Thread.sleep(1000);
        // Stays null if no line matches, and the code field is then set from null.
        String otp = null;
        // The whole log is read as UTF-8 and searched for the mobile, a colon, a space and six
        // digits; the mobile is used as regex text.
        Matcher m = Pattern.compile(mobile + ": (\\d{6})").matcher(new String(Files.readAllBytes(Paths.get(System.getProperty("otplog"))),
                StandardCharsets.UTF_8));
        // Every match is walked, so otp ends as the last one in the file: with the lines for the
        // same number ending in 111111 and then 222222, it ends as 222222.
        while (m.find()) {
            otp = m.group(1);
        }
        ((EditText) auth.findViewById(R.id.et_otp)).setText(otp);
        click(auth, R.id.bt_submit_otp);
        show(next());
    }

    /**
     * performClick runs the listener at once; the idle then runs whatever that listener posted to
     * the main looper.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms, idling the looper between checks so callbacks from background
        // requests run; the condition is checked before the deadline, so one that already holds
        // returns at once.
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The app did not go on (is the backend running?)");
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /** The next screen started, past the permission requests that carry no component. */
    private static Activity next() throws Exception {
        // A one-element array, so the lambda can hand the intent out.
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes the intent it returns, so componentless permission
            // requests are consumed and later polls move past them.
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        // The target class is built with that same intent, so its extras reach the new screen.
        return Robolectric.buildActivity(shadowOf(next[0]).getIntentClass().asSubclass(Activity.class), next[0]).setup().get();
    }

    private static Activity show(Activity activity) throws Exception {
        // The sleep lets background requests answer before the idle delivers their callbacks, so
        // loaded data is part of the printout.
        Thread.sleep(1000);
        shadowOf(getMainLooper()).idle();
        System.out.println("== Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        return activity;
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text is printed, indented under the screen line, such as a button shown
        // as its class name, a colon and its label.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // Children are walked depth first in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
