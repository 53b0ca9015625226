/*
 * Runs a text chat between the signed-in user and a doctor. onCreate reads the user from Utils and
 * asks the chat API for the user's chats in getUserChat; on success it takes the chat id and
 * doctor id and calls getChatHistory, which refills the shared messages list and builds the
 * RecyclerView adapter. At the same time it opens a Socket.IO connection, joins the room
 * "user:<id>" and listens for incoming messages and for a doctor joining, which runs getUserChat
 * again. Sent and received messages are appended to the same list the adapter shows. onPause and
 * onResume disconnect the socket and connect it again.
 */
package io.cyroza.controllers.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.adapters.ChatMessagesRvAdapter;
import io.cyroza.adapters.MessagesRvAdapter;
import io.cyroza.models.Chat;
import io.cyroza.models.Message;
import io.cyroza.models.ResponseListModel;
import io.cyroza.models.Sender;
import io.cyroza.models.User;
import io.cyroza.services.ChatApi;
import io.cyroza.utils.Utils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both adapters' click listener interfaces, so message rows can start a support call or
 * open lab-test details from here.
 */
public class ChatRoomActivity extends AppCompatActivity implements
        MessagesRvAdapter.ClickListener, ChatMessagesRvAdapter.ClickListener {
    private static final String TAG = ChatRoomActivity.class.getName();
    private static final int FILE_SELECT_CODE = 0;

    /**
     * Static, so one socket is shared by every instance of this activity; each run of
     * connectSocket replaces it with a new socket.
     */
    public static Socket mSocket;
    @BindView(R.id.rv_chat)
    RecyclerView recyclerView;
    @BindView(R.id.et_message)
    EditText etMessage;
    @BindView(R.id.fab_send_message)
    FloatingActionButton fabSendMessage;
    @BindView(R.id.ll_chat_form)
    LinearLayout llChatForm;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    UserOnlineListener listener;
    ProgressDialog progressDialog;
    String filePath;
    private User user;

    /**
     * Taken from the chat that getUserChat picks, and null until a chat carrying a doctor id
     * arrives; sendMessage uses it for both the room name and the payload.
     */
    private String doctorId;
    /**
     * chatId names the chat whose history is loaded and is sent with each outgoing message; it
     * stays null until getUserChat succeeds with at least one chat.
     */
    private String token, chatId;
    /**
     * The one list the adapter reads: history, received and sent messages all land here, so every
     * change must be followed by an adapter notification or a new adapter.
     */
    private List<Message> messages;
    /**
     * Request code passed with the CALL_PHONE permission request in bookCallClicked.
     */
    private final int REQUEST_CODE_PERMISSIONS = 1;
    private Boolean isActive;
    String md5sum;

    /**
     * Created only by setUpRecyclerView, and null until history loads or the first message is sent
     * or received.
     */
    ChatMessagesRvAdapter rvAdapter;


    public interface UserOnlineListener {
        void userOnline(Boolean online);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room);
        ButterKnife.bind(this);

        isActive = true;

        messages = new ArrayList<>();

        Date date = new Date();

        user = Utils.getUser(this);
        token = user.getToken();

        // Both network steps start here and neither waits for the other, so a socket message can
        // arrive before the history has loaded.
        getUserChat();

        connectSocket();


        setUpToolbar();
    }

    /**
     * Installs the toolbar as the action bar with an up arrow; the press is handled in
     * onOptionsItemSelected.
     */
    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Chat");
    }


    /**
     * Sends the token-authorized request with a {"userId": id} body; only a successful response
     * whose message is "success" goes on to loading history.
     */
    private void getUserChat() {
        ChatApi chatApi = ServiceGenerator.createService(ChatApi.class, user.getToken(), this);
        JsonObject payload = new JsonObject();
        payload.addProperty("userId", user.getId());


        Call<ResponseListModel> call = chatApi.getChat(payload);
        call.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful()) {
                    ResponseListModel responseModel = response.body();
                    Log.d("chats", response.body().toString());
                    if (responseModel.getMessage().equals("success")) {
                        Log.d("doctorsiid", doctorId + "");
                        List<JsonObject> jsonObjects = responseModel.getObject();
                        Gson gson = new Gson();
                        List<Chat> chats = new ArrayList<>();
                        // Each returned JSON object is mapped to a Chat with Gson.
                        for (JsonObject line : jsonObjects) {
                            Chat item = gson.fromJson(line.toString(), Chat.class);

                            chats.add(item);

                        }

                        // The last entry in the returned list is taken as the current chat; with
                        // none yet, there is no history to load.
                        if (chats.isEmpty()) {
                            return;
                        }
                        // With three chats returned, for example, index 2 is used.
                        Chat chat = chats.get(chats.size() - 1);

                        chatId = chat.getChatId();
                        // When the chat carries no doctor id, the value from an earlier load is
                        // kept.
                        if(chat.getDoctorId() != null) {
                            doctorId = chat.getDoctorId();
                        }
                        // History is fetched only from here, once chatId is known.
                        getChatHistory();
                        Log.d("doctorsid", doctorId + "");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {
                // A failed call is only logged; chatId stays as it was and no history is loaded.
                Log.d("chaterrors", "chats");
            }
        });

    }


    /*
        sockets
     */

    private void connectSocket() {
        // Connects a new socket to the host URL and joins the user's room, for example "user:42"
        // for id 42. If the URL is invalid, the error is only logged and mSocket is not
        // reassigned.
        String url = Utils.getHostUrl(getApplicationContext());
        try {
            mSocket = IO.socket(url);
            mSocket.connect();

            /*
            join room with user id
             */
            mSocket.emit("joinRoom", "user:" + user.getId());

            // Listeners are attached to each new socket, since the handlers live on the socket
            // object.
            initChat();
        } catch (URISyntaxException e) {
            Log.d(TAG, "instance initializer: " + e);
        }
    }

    /**
     * Each handler is called off the UI thread and posts its work with runOnUiThread, because the
     * work touches views and the messages list.
     */
    private void initChat() {
        // add listener
        mSocket.on("doctorJoinedChat", doctorJoinedChat);
        mSocket.on("newUsersOnline", newUsersOnline);
        mSocket.on("receiveMessage", receiveMessage);
    }


    /**
     * Expects the event's first argument to be a JSONObject and hands it to newMessage.
     */
    private Emitter.Listener receiveMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("recieved","rec");
                    JSONObject data = (JSONObject) args[0];
                    Log.d("messageobj", data.toString());
                    newMessage(data);
                }
            });
        }
    };

    private Emitter.Listener newUsersOnline = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };

    /**
     * When a doctor joins, getUserChat runs again, so chatId and doctorId pick up the new chat and
     * the history reloads.
     */
    public Emitter.Listener doctorJoinedChat = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject data = (JSONObject) args[0];
                    Log.d("joined", data.toString());
                    getUserChat();
                }
            });
        }
    };


    /**
     * Truncates both times to whole minutes before subtracting, so an expiry of 10:00:59 and a
     * current time of 10:01:00 give 1, not 0; the result is positive when current is later.
     */
    public int getMinuteDiff(Date expiry, Date current){
        long diffInMinutes = current.getTime() / (60 * 1000L) - expiry.getTime() / (60 * 1000L);
        return (int) diffInMinutes;
    }


    @Override
    public void bookCallClicked() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //check permission
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                //not granted
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_PERMISSIONS);
            } else
                callSupport();
        } else
            callSupport();
    }

    /**
     * Checks the permission again because ACTION_CALL needs CALL_PHONE; without it the method
     * returns without calling.
     */
    private void callSupport() {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse(getString(R.string.support_number)));
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);

    }

    @Override
    public void bookOnlineClicked(View v, int pos) {
        String message = messages.get(pos).getMessage();
        String link = "";
        try {
            JSONArray jsonArray = new JSONArray(message);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                int testId = obj.getInt("Test ID");
                // The last id gets no trailing dash.
                if (jsonArray.length() - 1 == i) {
                    link += testId;
                } else {
                    link += testId + "-";
                }
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse(Utils.getHostUrl(getApplicationContext()) + "/lab-test/detail?testId=" + link));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void packageChosen(int pos) {

    }

    private void getChatHistory() {

        // The service is built without the user token, unlike the one in getUserChat.
        ChatApi chatApi = ServiceGenerator.createService(ChatApi.class, getApplicationContext());
        JsonObject jsonObject = new JsonObject();
        if (chatId == null) {
            return;
        }
        jsonObject.addProperty("chatId", chatId);


        Call<ResponseListModel> call = chatApi.getMessage(jsonObject);
        call.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().getMessage().equals("success")) {
                        {
                            List<JsonObject> jsonObjects = response.body().getObject();
                            // Timestamps are parsed with the pattern yyyy-MM-dd'T'HH:mm:ssZ, where
                            // Z is a numeric offset such as +0000.
                            Gson gson = new GsonBuilder()
                                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                                    .create();
                            // A reload (when the doctor joins) replaces the history shown.
                            messages.clear();
                            for (JsonObject line : jsonObjects) {
                                Message item = gson.fromJson(line.toString(), Message.class);

                                messages.add(item);

                            }

                            // A new adapter is built on each load, so the rows reflect the
                            // refilled list.
                            setUpRecyclerView();
                        }
                    } else {
                        // A reply other than "success" still builds the adapter over whatever the
                        // list already holds.
                        setUpRecyclerView();
                    }


                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {

            }
        });
    }

    /**
     * Turns a socket payload into a Message marked as coming from the doctor. A missing chatId
     * leaves it empty, but a missing "message" or "type" stops before the message is added.
     */
    public void newMessage(JSONObject object) {
        String chatId = "";
        try {
            chatId = object.getString("chatId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Message message = new Message();
        message.setChatId(chatId);
        try {
            message.setMessage(object.getString("message"));
            Sender sender = new Sender();
            sender.setRole("doctor");
            message.setFromRole("doctor");
            Log.d("recievedmessage", message.getMessage());
            message.setType(object.getString("type"));
            messages.add(message);
            // When no history has loaded yet, builds the adapter so the insert notification has a
            // target.
            if (rvAdapter == null) {
                setUpRecyclerView();
            }
            rvAdapter.notifyItemInserted(messages.size() - 1);
            // Scrolls only once there are at least two rows, to the newest at index count − 1.
            if (rvAdapter.getItemCount() > 1) {
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, rvAdapter.getItemCount() - 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.fab_send_message)
    public void sendMessage() {
        String messageText = etMessage.getText().toString();
        if (!messageText.equals("")) {
            JSONObject object = null;
            try {
                object = new JSONObject();
                object.put("message", messageText);
                object.put("type", "text");
                // The from and to objects are parsed from lenient JSON text, which org.json
                // accepts with unquoted keys and single-quoted strings; the ids are inserted
                // unquoted.
                object.put("from", new JSONObject("{id:" + user.getId() + ", role: 'user'}"));
                object.put("to", new JSONObject("{id:" + doctorId + ", role: 'doctor'}"));
                object.put("chatId", chatId);
            } catch (JSONException e) {
                Log.d("mess", "messerror");
                e.printStackTrace();
            }
            String to = "doctor:" + doctorId;

            Log.d("doctorid", "" + to);
            Log.d("sendMessage", object.toString());
            mSocket.emit("sendMessage", to, object);
            Log.d("sent", "messa");
            Message message = new Message();
            message.setMessage(messageText);
            message.setType("text");
            Sender sender = new Sender();
            sender.setRole("user");
            message.setFromRole("user");
            // The send time is stamped here; messages built in newMessage get no time.
            message.setTime(new Date());
            messages.add(message);

            // the history may not have loaded yet
            if (rvAdapter == null) {
                setUpRecyclerView();
            }
            if (messages != null) {
                rvAdapter.notifyItemInserted(messages.size() - 1);
            }
            if (rvAdapter.getItemCount() > 1) {
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, rvAdapter.getItemCount() - 1);
            }


            etMessage.setText("");
        }
    }


    @Override
    public void chatOptionClicked(int pos, String message) {

    }

    /**
     * Binds a new adapter over the shared list with a vertical layout stacked from the end, so the
     * newest messages sit at the bottom.
     */
    private void setUpRecyclerView() {
        rvAdapter = new ChatMessagesRvAdapter(getApplicationContext(), messages, this);
        recyclerView.setAdapter(rvAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        manager.setStackFromEnd(true);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * @param item Options item
     * @return Boolean
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSocket != null) {
            if (mSocket != null) {
                mSocket.disconnect();
                mSocket.off("receiveMessage", receiveMessage);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This relies on mSocket having been assigned by connectSocket during onCreate. Only after
        // onPause took receiveMessage off does it connect again; the first resume finds the
        // connect from onCreate still pending.
        if (!mSocket.listeners("receiveMessage").contains(receiveMessage)) {
            // Reconnecting builds a new socket and attaches all three listeners to it again.
            connectSocket();
        }
    }
}
