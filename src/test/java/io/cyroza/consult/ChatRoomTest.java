/*
 * Tests the doctor chat room screen: history loaded over HTTP, messages sent on the socket.io
 * socket, and messages the socket delivers. The mock server speaks no socket.io, so the socket
 * never connects. Outgoing packets are therefore read from the socket's private send buffer by
 * reflection, and incoming events are imitated by calling the listeners the activity registered on
 * the static ChatRoomActivity.mSocket.
 */
package io.cyroza.consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.Socket;
import com.github.nkzawa.socketio.parser.Packet;

import java.lang.reflect.Field;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.cyroza.R;
import io.cyroza.controllers.activities.ChatRoomActivity;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest extends ConsultTestBase {

    /** What the socket holds to send until it connects (MockWebServer speaks no socket.io). */
    @SuppressWarnings("unchecked")
    private static Queue<Packet<JSONArray>> unsent(Socket socket) throws Exception {
        // Reads the socket library's private field by reflection; if the library renames it,
        // getDeclaredField throws NoSuchFieldException and the test fails.
        Field f = Socket.class.getDeclaredField("sendBuffer");
        f.setAccessible(true);
        return (Queue<Packet<JSONArray>>) f.get(socket);
    }

    @Test
    public void showsHistorySendsOnTheSocketAndShowsAnIncomingMessage() throws Exception {
        reply("/chat/get", "{\"message\":\"success\",\"object\":[{\"chatId\":\"c1\",\"doctorId\":\"3\",\"doctorImage\":\"rao.png\"}]}");
        reply("/message/get", "{\"message\":\"success\",\"object\":[{\"message\":\"How are you feeling?\",\"type\":\"text\","
                + "\"from\":{\"id\":\"3\",\"role\":\"doctor\"},\"time\":\"2026-12-17T10:00:00+0000\",\"chatId\":\"c1\"}]}");
        android.content.Intent intent = new android.content.Intent(context, ChatRoomActivity.class)
                .putExtra("chatId", "c1").putExtra("doctorId", "3");
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup().get();
        RecyclerView list = room.findViewById(R.id.rv_chat);
        // The adapter is only set once history has loaded, hence the null check before counting
        // rows.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        assertTrue(findText(list, "How are you feeling?") != null);
        // The message request names the chat passed in the intent extras.
        assertTrue(requestTo("/message/get").contains("\"chatId\":\"c1\""));

        ((EditText) room.findViewById(R.id.et_message)).setText("Better now");
        click(room.findViewById(R.id.fab_send_message));
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(findText(list, "Better now") != null);
        // mSocket is a static field, so the test reaches the room's socket without going through
        // the activity instance.
        Socket socket = ChatRoomActivity.mSocket;
        // Emitting is not synchronous with the tap, so the test polls until a sendMessage packet
        // is queued; each packet's data is a JSON array holding the event name, then its
        // arguments.
        waitFor(() -> {
            for (Packet<JSONArray> p : unsent(socket)) {
                if ("sendMessage".equals(p.data.getString(0))) return true;
            }
            return false;
        });
        for (Packet<JSONArray> p : unsent(socket)) {
            if ("sendMessage".equals(p.data.getString(0))) {
                // The first argument is built from the doctorId extra, so "3" becomes "doctor:3".
                assertEquals("doctor:3", p.data.getString(1));
                JSONObject msg = p.data.getJSONObject(2);
                assertEquals("Better now", msg.getString("message"));
                assertEquals("c1", msg.getString("chatId"));
                // The sender id "7" is the user signed in by the base class.
                assertEquals("7", msg.getJSONObject("from").getString("id"));
            }
        }

        // the doctor's attachment: the row loads it from this chat's attachments
        reply("/attachment/c1/scan.png", "");
        // Calls only the first receiveMessage listener, on the test thread, as if the socket had
        // delivered the event.
        socket.listeners("receiveMessage").get(0).call(new JSONObject()
                .put("chatId", "c1").put("message", "scan.png").put("type", "image").put("id", "c1:1600000000000"));
        // Three rows are the loaded history, the sent message and the received one.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && requestTo("/attachment/c1/scan.png") != null);
    }

    /** An event from the server, as the socket hands it on: to each of its listeners. */
    private static void deliver(String event, JSONObject data) {
        // Calls every listener for the event, then idles the main looper so UI work the listeners
        // posted runs before the caller checks.
        for (Emitter.Listener listener : ChatRoomActivity.mSocket.listeners(event)) {
            listener.call(data);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Wraps each text as a doctor's text message in chat c1 inside the success envelope that
     * /message/get returns.
     */
    private static String history(String... texts) throws Exception {
        JSONArray rows = new JSONArray();
        for (String text : texts) {
            rows.put(new JSONObject().put("message", text).put("type", "text").put("chatId", "c1")
                    .put("from", new JSONObject().put("id", "3").put("role", "doctor")));
        }
        return new JSONObject().put("message", "success").put("object", rows).toString();
    }

    @Test
    public void withNoChatYetTheRoomWaitsAndEachDoctorJoinShowsTheHistoryOnce() throws Exception {
        reply("/chat/get", "{\"message\":\"success\",\"object\":[]}");
        // Built with no extras, the room finds its chat through /chat/get, which first returns
        // none.
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class).setup().get();
        waitFor(() -> requestTo("/chat/get") != null);
        RecyclerView list = room.findViewById(R.id.rv_chat);

        // The replies are swapped before the join event, so the room's next requests see the new
        // chat and its history.
        reply("/chat/get", "{\"message\":\"success\",\"object\":[{\"chatId\":\"c1\",\"doctorId\":\"3\"}]}");
        reply("/message/get", history("How are you feeling?"));
        deliver("doctorJoinedChat", new JSONObject().put("chatId", "c1"));
        waitFor(() -> list.getAdapter() != null && findText(list, "How are you feeling?") != null);
        reply("/message/get", history("How are you feeling?", "Any fever?"));
        deliver("doctorJoinedChat", new JSONObject().put("chatId", "c1"));
        waitFor(() -> findText(list, "Any fever?") != null);
        // Two rows after the second join with two history messages show the history replaced the
        // earlier row rather than being added to it.
        assertEquals(2, list.getAdapter().getItemCount());

        // one live message is one row
        deliver("receiveMessage", new JSONObject().put("chatId", "c1").put("message", "Rest today").put("type", "text"));
        // No wait is needed here because deliver already idled the main looper.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
