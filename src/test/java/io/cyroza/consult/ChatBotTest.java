/*
 * Drives the consultation chat bot on the dashboard as a user would, with every HTTP call answered
 * by the base class's path-keyed mock server. Each test registers replies, restores a kept
 * conversation or saves a consultation before building the activity, because the dashboard reads
 * them during setup. The tests then poll the window for bot text and tap options or type answers.
 * Choosing a package starts BookCallActivity for a result, and that result is handed back to the
 * dashboard or the rebuilt bot fragment so the conversation can continue.
 */
package io.cyroza.consult;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.cyroza.R;
import io.cyroza.controllers.activities.BookCallActivity;
import io.cyroza.controllers.activities.DashboardActivity;
import io.cyroza.controllers.fragments.ChatBotFragment;
import io.cyroza.models.Consultation;
import io.cyroza.models.Message;
import io.cyroza.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class ChatBotTest extends ConsultTestBase {

    /**
     * The decor view is the root of the whole window, so a search from here reaches text in every
     * fragment, not only the chat list.
     */
    private View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * Uses a ten-second limit instead of the base class's eight-second default, through the
     * inherited two-argument waitFor.
     */
    private void waitForText(Activity activity, String text) throws Exception {
        waitFor(() -> findText(screen(activity), text) != null, 10000);
    }

    /**
     * Fills the chat's message field and taps send, the same route a user takes for free-text
     * answers such as age and symptoms.
     */
    private void answer(DashboardActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_message)).setText(text);
        click(activity.findViewById(R.id.fab_send_message));
    }

    @Test
    public void walksFromGreetingToPackageThenBooksFreeEmailConsultationAndGoesOn() throws Exception {
        // The doctor list is empty and the create endpoint reports success, so the free booking
        // later completes; any path not registered here gets a 404 from the base class.
        reply("/doctor/info/get", "[]");
        reply("/newApi/user/consultation/create", "{\"message\":\"success\"}");
        // setup() runs the activity through create, start and resume, which starts the greeting
        // flow checked next.
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        waitForText(activity, "Hi Asha");
        waitForText(activity, "Who is this consultation for?");
        click(findText(screen(activity), "Myself"));
        waitForText(activity, "age and gender");
        answer(activity, "34, female");
        waitForText(activity, "describe the symptoms");
        answer(activity, "Fever since two days");
        waitForText(activity, "E-mail consultation");

        // the conversation is kept for the next run, up to the package question
        List<Message> state = Utils.getBotState(context);
        // The last kept message has chat id "7", the same id the restored package message carries
        // in aBookingThatReturnsToARecreatedHubGoesOn, so a later run resumes at the package
        // choice.
        assertEquals("7", state.get(state.size() - 1).getChatId());
        assertTrue(Utils.getDetailsGiven(context));

        click(findText(screen(activity), "E-mail consultation"));
        // The booking is started for a result, not with a plain start, which is why the test
        // delivers the outcome later with receiveResult.
        Intent booking = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BookCallActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals(25, booking.getIntExtra("type", 0));
        // The symptoms typed two answers earlier travel to the booking screen as an extra, and
        // they reappear in the create request below.
        assertEquals("Fever since two days", booking.getStringExtra("symptoms"));
        assertTrue(booking.getBooleanExtra("isEmail", false));
        assertTrue(booking.getBooleanExtra("isFree", false));

        // the free consultation needs no payment: submit creates it and returns "complete"
        BookCallActivity book = Robolectric.buildActivity(BookCallActivity.class, booking).setup().get();
        // Runs the work that setup posted to the main looper before the submit tap, so the screen
        // is ready when the button is clicked.
        shadowOf(getMainLooper()).idle();
        click(book.findViewById(R.id.bt_pay));
        // The created request and the result are only read after the booking screen finishes.
        waitFor(book::isFinishing);
        // requestTo returns just the body, the text after the path and a space, from the first
        // request to that path.
        String created = requestTo("/newApi/user/consultation/create");
        assertTrue(created, created.contains("\"free\":true") && created.contains("\"status\":\"success\""));
        assertTrue(created, created.contains("\"symptoms\":\"Fever since two days\"") && created.contains("\"email\":true"));
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        Intent result = shadowOf(book).getResultIntent();
        assertEquals("complete", result.getStringExtra("payment"));
        // A successful free booking also stores the consultation locally.
        assertNotNull(Utils.getConsultation(context));

        // Hands the booking's result to the dashboard as if BookCallActivity had returned, which
        // makes the bot post its confirmation.
        shadowOf(activity).receiveResult(booking, Activity.RESULT_OK, result);
        waitForText(activity, "e-mail consultation is booked");
    }

    /** The conversation a previous run kept. */
    private void restore(String json) {
        // The anonymous TypeToken subclass keeps the List<Message> type, so Gson builds Message
        // objects instead of generic maps.
        Utils.setBotState(context, new Gson().fromJson(json, new TypeToken<List<Message>>() { }.getType()));
    }

    private void consultation(String json) {
        // The consultation is saved locally and also served, inside a one-element array, by the
        // get endpoint, so local and server state agree.
        Utils.saveConsultation(context, new Gson().fromJson(json, Consultation.class));
        reply("/newApi/user/consultation/get", "[" + json + "]");
    }

    @Test
    public void anUnpaidConsultationWithNoKeptConversationAsksOnce() throws Exception {
        consultation("{\"id\":\"7:1500000000000:1700000000000\",\"payment\":{\"status\":\"pending\"}}");
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Waiting for the request ensures the dashboard has seen the server's consultation before
        // the chat is checked.
        waitFor(() -> requestTo("/newApi/user/consultation/get") != null);
        waitForText(activity, "Who is this consultation for?");
        // Two rows, the greeting and the question, show the question was added once and not
        // repeated after the consultation loaded.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.rv_chat)).getAdapter().getItemCount());
    }

    @Test
    public void aPaidChatConsultationWithNoChatYetKeepsTheQuestions() throws Exception {
        consultation("{\"id\":\"7:1500000000000:1700000000000\",\"chat\":true,\"payment\":{\"status\":\"success\"}}");
        // The paid chat consultation has no chat on the server yet, so the bot still asks its
        // questions.
        reply("/chat/get", "{\"message\":\"success\",\"object\":[]}");
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitFor(() -> requestTo("/chat/get") != null);
        waitForText(activity, "Who is this consultation for?");
    }

    @Test
    public void withTheDoctorInTheChatAnOptionAnswersAndANewConsultationAsksAgain() throws Exception {
        // The kept conversation ends with an options message whose single option has the id
        // option_choose_again.
        restore("[{\"chatId\":\"20\",\"type\":\"text\",\"message\":\"Hi Asha\"},{\"chatId\":\"15\",\"type\":\"options\","
                + "\"message\":\"Book again?\",\"messageOptions\":[{\"label\":\"Choose a consultation\",\"id\":\"option_choose_again\"}]}]");
        consultation("{\"id\":\"7:1500000000000:1700000000000\",\"chat\":true,\"payment\":{\"status\":\"success\"}}");
        // The returned chat's expiry lies far ahead, so the chat is open when the dashboard checks
        // it and the doctor-joined message appears.
        reply("/chat/get", "{\"message\":\"success\",\"object\":[{\"chatId\":\"c1\",\"doctorId\":\"3\","
                + "\"expiry\":\"2099-01-01T00:00:00+0000\"}]}");
        reply("/message/get", "{\"message\":\"success\",\"object\":[]}");
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitForText(activity, "The doctor has joined the chat");
        // Tapping the kept option still works while the doctor is in the chat, and leads to the
        // package choice.
        click(findText(screen(activity), "Choose a consultation"));
        waitForText(activity, "E-mail consultation");

        click(activity.findViewById(R.id.tv_start_new_other));
        // The latest dialog is the confirmation shown by the start-new control; its positive
        // button restarts the questions.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitForText(activity, "Myself");
        click(findText(screen(activity), "Myself"));
        waitForText(activity, "age and gender");
        answer(activity, "34, female");
        waitForText(activity, "describe the symptoms");
    }

    @Test
    public void aBookingThatReturnsToARecreatedHubGoesOn() throws Exception {
        // The kept state is a single package message whose text is itself a package list, written
        // as JSON with single quotes.
        restore("[{\"chatId\":\"7\",\"type\":\"package\",\"message\":\"[{'title':'E-mail consultation','price':'Free'}]\"}]");
        ActivityController<DashboardActivity> hub = Robolectric.buildActivity(DashboardActivity.class).setup();
        waitForText(hub.get(), "E-mail consultation");
        click(findText(screen(hub.get()), "E-mail consultation"));
        assertNotNull(shadowOf(hub.get()).getNextStartedActivityForResult());

        // recreate destroys the activity and its fragments and builds new ones, so the fragment
        // that started the booking is gone.
        hub.recreate();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
        // position 0 finds the rebuilt chat bot fragment.
        ChatBotFragment bot = (ChatBotFragment) hub.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        // The result goes straight to the rebuilt fragment, showing that it can confirm the
        // booking without the state of the fragment that started it.
        bot.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("payment", "complete"));
        waitForText(hub.get(), "e-mail consultation is booked");
    }
}
