/*
 * Tests the dashboard hub: its tabs, push registration, sharing the refer code, the profile menu
 * and counting unread doctor messages. Per the assertions, the hub shows four tabs with no saved
 * chat and three once a chat is saved. Incoming socket messages are imitated by calling the
 * listeners registered on the static DashboardActivity.mSocket, then idling the main looper.
 */
package io.cyroza.consult;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import io.cyroza.R;
import io.cyroza.controllers.activities.DashboardActivity;
import io.cyroza.controllers.fragments.ChatBotFragment;
import io.cyroza.controllers.fragments.ShareFragment;
import io.cyroza.utils.Utils;
import io.cyroza.widgets.BadgeTabLayout;

@RunWith(RobolectricTestRunner.class)
public class HubTest extends ConsultTestBase {

    @Test
    public void hubOpensWithItsTabsRegistersPushAndSharesTheReferCode() throws Exception {
        // The network country is set before the hub is built, so it is in place when the hub reads
        // it.
        shadowOf((TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE)).setNetworkCountryIso("in");
        reply("/newApi/push/register", "{\"message\":\"success\",\"object\":[]}");
        reply("/newApi/refer-code/get", "{\"message\":\"success\",\"object\":{\"referCode\":\"ASHA42\"}}");
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Runs posted setup work so the tabs and the first fragment exist before they are checked.
        shadowOf(getMainLooper()).idle();

        BadgeTabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof ChatBotFragment);

        // The saved push status turns true once registration completes, and the request then
        // carries the current token.
        waitFor(() -> Utils.getGcmStatus(context));
        assertTrue(requestTo("/newApi/push/register").contains(FirebaseInstanceId.getInstance().getToken()));

        // the share tab shows the refer code and shares it
        tabs.getTabAt(3).select();
        waitFor(() -> findText(activity.getWindow().getDecorView(), "ASHA42") != null);
        ShareFragment share = (ShareFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":3");
        click(share.getView().findViewById(R.id.bt_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, and that inner intent's text holds
        // the refer code.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("ASHA42"));

        // the profile menu opens the profile with state "profile"
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_profile));
        assertEquals("profile", nextStarted().getStringExtra("state"));
    }

    @Test
    public void unreadBadgeCountsDoctorMessagesOffTheChatTab() throws Exception {
        io.cyroza.models.Chat chat = new io.cyroza.models.Chat();
        // The chat is saved before the hub is built, which gives three tabs instead of four.
        chat.setChatId("7:1500000000000:1600000000000");
        Utils.saveUserChat(context, chat);
        // the socket dropped and the hub came back to the front
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().pause().resume().get();
        BadgeTabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // Moving off the chat tab at index 0 makes the next message count as unread.
        tabs.getTabAt(1).select();
        shadowOf(getMainLooper()).idle();

        org.json.JSONObject data = new org.json.JSONObject()
                .put("chatId", chat.getChatId()).put("message", "Hello").put("type", "text")
                .put("id", chat.getChatId() + ":1600000000500");
        // Each receiveMessage listener gets the event, as the socket would deliver it, and the
        // listeners must still be registered after the pause and resume.
        for (com.github.nkzawa.emitter.Emitter.Listener listener : DashboardActivity.mSocket.listeners("receiveMessage")) {
            listener.call(data);
        }
        shadowOf(getMainLooper()).idle();

        assertEquals(1, Utils.getUnreadCount(context));
        android.widget.TextView badge = tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_badge);
        // The badge on the chat tab shows the count as text and is visible.
        assertEquals("1", badge.getText().toString());
        assertTrue(badge.isShown());
        tabs.getTabAt(0).select();
        // Going back to the chat tab resets the unread count to zero.
        shadowOf(getMainLooper()).idle();
        assertEquals(0, Utils.getUnreadCount(context));

        // on the chat tab the doctor's attachment is shown, loaded from this chat's attachments
        String attachment = "/attachment/" + chat.getChatId() + "/scan.png";
        reply(attachment, "");
        // Only the first listener is called, and the image message names a file that the row loads
        // from the chat's attachment path.
        DashboardActivity.mSocket.listeners("receiveMessage").get(0).call(new org.json.JSONObject()
                .put("chatId", chat.getChatId()).put("message", "scan.png").put("type", "image")
                .put("id", chat.getChatId() + ":1600000000900"));
        waitFor(() -> requestTo(attachment) != null);
    }
}
