package io.cyroza.consult;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.cyroza.R;
import io.cyroza.controllers.activities.BookCallActivity;
import io.cyroza.controllers.activities.DashboardActivity;
import io.cyroza.models.SessionData;
import io.cyroza.models.User;
import io.cyroza.utils.Utils;

/**
 * Not a test (run it by name, see README): a signed-in user goes from the hub through the chat bot
 * to a booked chat consultation and chats, against the running backend stand-in. The payment is
 * reported by this run, as only a test may do; the doctor's side is played through /stand-in/doctor.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultJourney {
    private final Context context = RuntimeEnvironment.getApplication();
    private final String host = System.getProperty("host", "http://127.0.0.1:3000");

    private String post(String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static TextView text(View v, String text) {
        return ConsultTestBase.findText(v, text);
    }

    private void signIn() throws Exception {
        String mobile = "9" + (System.currentTimeMillis() % 1000000000L);
        post("/user/signup", "{\"mobile\":\"" + mobile + "\",\"countryCode\":\"91\",\"deviceCode\":\"journey\"}", null);
        post("/user/otp/generate", "{\"mobile\":\"" + mobile + "\",\"countryCode\":\"91\"}", null);
        Thread.sleep(300);
        Matcher m = Pattern.compile(mobile + ": (\\d+)").matcher(new String(Files.readAllBytes(Paths.get(System.getProperty("otplog"))), "UTF-8"));
        if (!m.find()) throw new AssertionError("no OTP in the backend's log");
        post("/user/otp/verify/", "{\"mobile\":\"" + mobile + "\",\"otp\":\"" + m.group(1) + "\"}", null);
        JsonObject status = new Gson().fromJson(post("/user/status", "{\"mobile\":\"" + mobile + "\"}", null), JsonObject.class);
        String id = status.getAsJsonObject("object").get("id").getAsString();
        post("/user/update", "{\"type\":\"profile\",\"userId\":" + id + ",\"payload\":{\"name\":\"Asha\",\"email\":\"asha@mail.example\"}}", null);
        String session = id + ":" + System.currentTimeMillis();
        JsonObject in = new Gson().fromJson(post("/user/signin", "{\"mobile\":\"" + mobile + "\",\"deviceCode\":\"journey\","
                + "\"sessionData\":{\"id\":\"" + session + "\"}}", null), JsonObject.class);
        User user = new Gson().fromJson(in.getAsJsonObject("object"), User.class);
        SessionData sd = new SessionData();
        sd.setId(session);
        user.setSessionData(sd);
        Utils.saveUser(context, user);
        System.out.println("signed in as user " + user.getId());
    }

    @Test
    public void hubChatBotBookingAndChat() throws Exception {
        Utils.setHostUrl(context, host);
        signIn();
        DashboardActivity hub = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        View screen = hub.getWindow().getDecorView();
        waitFor(() -> text(screen, "Who is this consultation for?") != null);
        text(screen, "Myself").performClick();
        waitFor(() -> text(screen, "age and gender") != null);
        ((EditText) hub.findViewById(R.id.et_message)).setText("34, female");
        hub.findViewById(R.id.fab_send_message).performClick();
        waitFor(() -> text(screen, "describe the symptoms") != null);
        ((EditText) hub.findViewById(R.id.et_message)).setText("Fever since two days");
        hub.findViewById(R.id.fab_send_message).performClick();
        waitFor(() -> text(screen, "Chat with a doctor") != null);
        print("chat bot", screen);
        text(screen, "Chat with a doctor").performClick();
        shadowOf(getMainLooper()).idle();
        Intent booking = shadowOf(hub).getNextStartedActivityForResult().intent;

        BookCallActivity book = Robolectric.buildActivity(BookCallActivity.class, booking).setup().get();
        waitFor(() -> book.findViewById(R.id.bt_pay) != null && book.findViewById(R.id.pager) != null
                && ((android.support.v4.view.ViewPager) book.findViewById(R.id.pager)).getAdapter() != null);
        print("booking", book.getWindow().getDecorView());
        book.findViewById(R.id.bt_pay).performClick();
        shadowOf(getMainLooper()).idle();
        book.findViewById(R.id.radio_rp).performClick();
        book.findViewById(R.id.ll_pay_balance).performClick();
        waitFor(() -> Utils.getUserChat(context) != null);
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        book.onPaymentSuccess("pay_journey");
        waitFor(() -> book.findViewById(R.id.bt_chat) != null && book.findViewById(R.id.bt_chat).isShown());
        print("payment status", book.getWindow().getDecorView());
        String cid = Utils.getConsultation(context).getId();

        shadowOf(hub).receiveResult(booking, Activity.RESULT_OK, shadowOf(book).getResultIntent());
        waitFor(() -> text(screen, "chat consultation is booked") != null);
        waitFor(() -> DashboardActivity.mSocket.connected());

        System.out.println(post("/stand-in/doctor/join", "{\"chatId\":\"" + cid + "\",\"doctorId\":2}", null));
        waitFor(() -> text(screen, hub.getString(R.string.doctor_joined_chat)) != null);
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        ((EditText) hub.findViewById(R.id.et_message)).setText("I still have fever");
        hub.findViewById(R.id.fab_send_message).performClick();
        shadowOf(getMainLooper()).idle();
        System.out.println(post("/stand-in/doctor/message", "{\"chatId\":\"" + cid + "\",\"message\":\"Take paracetamol and rest\"}", null));
        waitFor(() -> text(screen, "Take paracetamol and rest") != null);
        print("chat", screen);
        System.out.println("messages on the server: " + post("/message/get", "{\"chatId\":\"" + cid + "\"}", null));
    }

    private static void print(String title, View view) {
        System.out.println("== " + title);
        printTexts(view);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
