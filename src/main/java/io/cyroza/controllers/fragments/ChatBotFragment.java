/*
 * Runs a scripted symptom questionnaire and, once a consultation exists, a live chat with a
 * doctor, all in one RecyclerView backed by the shared messages list. Questions come from
 * questions.json, keyed by string id. currentIndex names the question being asked, and it moves to
 * the next question through a typed answer's nextQuestion, a chosen option's nextQuestion, or a
 * question's immediateQuestion. Each bot message appears after a typing placeholder on a timer
 * thread, and the transcript is saved through Utils.setBotState so getQuestions can resume at the
 * last question's chatId. With a saved consultation, Retrofit calls fetch it, then its chat and
 * message history or its prescription; live messages go out over DashboardActivity.mSocket and
 * come in through newMessage.
 */
package io.cyroza.controllers.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.adapters.ChatMessagesRvAdapter;
import io.cyroza.controllers.activities.BookCallActivity;
import io.cyroza.controllers.activities.DashboardActivity;
import io.cyroza.models.Chat;
import io.cyroza.models.Consultation;
import io.cyroza.models.Message;
import io.cyroza.models.Prescription;
import io.cyroza.models.ResponseListModel;
import io.cyroza.models.User;
import io.cyroza.services.ChatApi;
import io.cyroza.services.ConsultationApi;
import io.cyroza.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the adapter's ClickListener, so option taps, package choices and booking buttons in
 * list rows call back into the questionnaire state held here.
 */
public class ChatBotFragment extends Fragment implements ChatMessagesRvAdapter.ClickListener {


    @BindView(R.id.rv_chat)
    RecyclerView recyclerView;

    @BindView(R.id.et_message)
    EditText etMessage;

    @BindView(R.id.ll_chat_form)
    LinearLayout llChatForm;

    @BindView(R.id.fl_loader)
    FrameLayout flLoader;

    /**
     * Single list shared with ChatMessagesRvAdapter; each add or remove here is paired with the
     * matching notify call so the adapter's positions stay in step with the list.
     */
    private List<Message> messages;

    /**
     * Parsed questions.json keyed by question id as a string; stays null when parsing fails.
     */
    private JSONObject questions;

    /**
     * Id of the question being asked, starting at 20, the question loadQuestion turns into a
     * greeting with the user's name; sendMessage also uses it to find the question a typed answer
     * belongs to.
     */
    private Integer currentIndex = 20;
    /**
     * Null until setUpRecyclerView first runs; several paths check it to choose between notifying
     * the existing adapter and building a new one.
     */
    ChatMessagesRvAdapter rvAdapter;
    private Chat chat;

    private User user;

    private Consultation consultation;

    private static final String TAG = "io.cyroza.controllers.fragments.ChatBotFragment";
    /**
     * Holds only the most recent delay thread started by lazyLoadMessage.
     */
    Thread timerThread;
    private ConsultationApi consultationApi;
    private ChatApi chatApi;

    /**
     * Matched in onActivityResult to recognise the result coming back from BookCallActivity.
     */
    private Integer requestCode = 100;

    /**
     * Index picked in packageChosen, kept across recreation by onSaveInstanceState and read in
     * onActivityResult to choose the next question.
     */
    private Integer chosenPackage;
    /**
     * Free text typed as the answer to question 5, passed to BookCallActivity as the symptoms
     * extra.
     */
    private String userSymptoms;
    /**
     * Copied onto every history and live message so each one carries the doctor's picture.
     */
    private String doctorImage;
    /**
     * Set when question 2 is answered by typing; while it is false and details were already given,
     * loadQuestion moves from question 4 to question 5.
     */
    private Boolean notPatient = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_bot, container, false);
        ButterKnife.bind(this, rootView);
        // Recreated while the booking screen was open: its result needs the chosen package.
        if (savedInstanceState != null && savedInstanceState.containsKey("chosenPackage")) {
            chosenPackage = savedInstanceState.getInt("chosenPackage");
        }

        // Created before getQuestions, which may replace it with the saved transcript, and before
        // any adapter is built on it.
        messages = new ArrayList<>();

        user = Utils.getUser(getContext());
        consultation = Utils.getConsultation(getContext());
        // Utils.getUser must return a user here, since its token is read right away to build both
        // services.
        chatApi = ServiceGenerator.createService(ChatApi.class, user.getToken(), getContext());
        consultationApi = ServiceGenerator.createService(ConsultationApi.class, user.getToken(), getContext());

        // Both branches load the questionnaire. Only when a consultation is saved is the adapter
        // built at once and the server asked whether that consultation is paid and has a chat or a
        // prescription.
        if (consultation == null) {
            // no consultation going on
            getQuestions();
            flLoader.setVisibility(View.GONE);
        } else {
            // consultation
            getQuestions();
            flLoader.setVisibility(View.GONE);
            // Ensures rvAdapter exists before getUserConsultation's callbacks, such as
            // addDiagnosisMessage, notify it.
            setUpRecyclerView();
            getUserConsultation();
        }

        return rootView;
    }

    /**
     * Parses questions.json, then either restores the saved conversation or, when nothing is shown
     * yet, loads the question at currentIndex. If parsing fails, questions stays null and no first
     * question is loaded.
     */
    private void getQuestions() {
        List<Message> botState = Utils.getBotState(getContext());
        String jsonData = Utils.loadJSONFromAsset(getContext(), "questions.json");

        questions = null;
        try {
            questions = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A saved transcript takes priority over the starting question. The last saved message's
        // chatId is parsed as the current question id, so that message is expected to be a bot
        // question whose chatId is a plain number.
        if (botState != null && botState.size() > 0) {
            // currently inside chat bot
            messages = botState;
            currentIndex = Integer.parseInt(messages.get(messages.size() - 1).getChatId());

            try {
                // The question is not shown again because it is already in the transcript.
                // setUpQuestion restores the input state for its type and, if the question has
                // immediateQuestion, also loads that follow-up.
                JSONObject question = questions.getJSONObject(String.valueOf(currentIndex));
                setUpQuestion(question);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            setUpRecyclerView();
        } else {
            // The emptiness check keeps the first question from being loaded again when the list
            // already holds questionnaire or chat content.
            if (questions != null && messages.isEmpty()) {
                // load first message
                loadQuestion();
            }
        }
    }

    private void loadQuestion() {

        // Skips question 4 for a user whose details were already saved, unless question 2 was
        // answered by typing in this session.
        if (currentIndex == 4 && !notPatient && Utils.getDetailsGiven(getContext())) {
            currentIndex = 5;
        }

        try {
            // Input stays disabled while the bot is typing; setUpQuestion enables it again once
            // the message is shown, depending on the question's type.
            etMessage.setEnabled(false);

            JSONObject question = questions.getJSONObject(String.valueOf(currentIndex));
            final Message message = new Message();
            message.setChatId(question.getString("id"));
            message.setTime(new Date());
            message.setToRole("user");
            // Package questions keep their JSON array as the message text, which bookOnlineClicked
            // later parses back. All other questions are shown as text from the doctor.
            if (question.has("type") && question.getString("type").equals("package")) {
                message.setMessage(question.getJSONArray("message").toString());
                message.setType("package");
                message.setFromRole("bot");
            } else {
                try {
                    // A string resource named question_ plus the id takes precedence over the JSON
                    // text; the JSON message is used only when no such resource exists.
                    message.setMessage(Utils.getStringResourceByName("question_" + question.getString("id"), getContext()));
                } catch (Resources.NotFoundException e) {
                    message.setMessage(question.getString("message"));
                }
                // Question 20 always has its text replaced by the greeting followed by the user's
                // name.
                if (currentIndex == 20) {
                    String name = null;
                    if (user.getName() != null) {
                        name = user.getName();
                    }
                    message.setMessage(getString(R.string.text_hi) + " " + name);
                }
                message.setType("text");
                message.setFromRole("doctor");
            }


            // Options override the type set above. Each option is copied with its label, value and
            // id, in JSON order, which chatOptionClicked relies on when it looks the option up
            // again by index.
            if (question.has("messageOptions")) {
                message.setType("options");

                JSONArray json_message_options = question.getJSONArray("messageOptions");
                JsonArray messageOptions = new JsonArray();

                for (int i = 0; i < json_message_options.length(); i++) {
                    JSONObject option = json_message_options.getJSONObject(i);
                    JsonObject messageOption = new JsonObject();
                    messageOption.addProperty("label", option.getString("label"));
                    messageOption.addProperty("value", option.getString("value"));
                    messageOption.addProperty("id", option.getString("id"));
                    messageOptions.add(messageOption);
                }
                message.setMessageOptions(messageOptions);
            } else {
                // Every question message gets a non-null options array, empty when the question
                // has none.
                message.setMessageOptions(new JsonArray());
            }

            lazyLoadMessage(message, question);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a typing placeholder and waits one to three seconds on a background thread. Then, on
     * the UI thread, it swaps the placeholder for the real message, saves the transcript and
     * applies the question's input rules.
     */
    private void lazyLoadMessage(final Message message, final JSONObject question) {
        Message placeholder = new Message();
        placeholder.setType("typing");
        messages.add(placeholder);
        if (rvAdapter == null) {
            setUpRecyclerView();
        } else {
            rvAdapter.notifyItemInserted(messages.size() - 1);
            if (rvAdapter.getItemCount() > 1) {
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, rvAdapter.getItemCount() - 1);
            }
        }

        timerThread = new Thread() {
            public void run() {
                try {
                    // nextInt(3) yields 0, 1 or 2, so the delay is 1000, 2000 or 3000 ms.
                    int i = new Random().nextInt(3);
                    Thread.sleep((i + 1) * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();

                } finally {
                    // The finally block runs even after an interrupt. These checks skip the UI
                    // update when the fragment was detached during the delay, since getActivity
                    // would then be null.
                    if (isAdded() && getContext() != null && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The placeholder is found by position, as the last item of the
                                // list, not by identity.
                                int position = messages.size() - 1;
                                messages.remove(position);
                                rvAdapter.notifyItemRemoved(position);
                                messages.add(message);
                                // Saving after each bot message lets a recreated fragment resume
                                // from this question's id in getQuestions.
                                Utils.setBotState(getContext(), messages);
                                if (rvAdapter == null) {
                                    setUpRecyclerView();
                                } else {
                                    rvAdapter.notifyItemInserted(messages.size() - 1);
                                    if (rvAdapter.getItemCount() > 1) {
                                        recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, rvAdapter.getItemCount() - 1);
                                    }
                                }
                                // Called last, so any immediateQuestion chain starts only after
                                // this message is in place; each chained question gets its own
                                // placeholder and delay.
                                setUpQuestion(question);
                            }
                        });
                    }
                }
            }
        };

        timerThread.start();
    }

    /**
     * The text and integer types enable the field with the matching keyboard. Any other type, or
     * no type at all, disables it, leaving the answer to option or package buttons.
     */
    private void setUpQuestion(JSONObject question) {
        if (question.has("type")) {
            try {
                switch (question.getString("type")) {
                    case "text":
                        etMessage.setInputType(InputType.TYPE_CLASS_TEXT);
                        etMessage.setEnabled(true);
                        break;
                    case "integer":
                        etMessage.setInputType(InputType.TYPE_CLASS_NUMBER);
                        etMessage.setEnabled(true);
                        break;
                    default:
                        etMessage.setEnabled(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            etMessage.setEnabled(false);
        }

        // immediateQuestion makes the bot ask another question without waiting for an answer, by
        // moving currentIndex and loading again.
        if (question != null && question.has("immediateQuestion")) {
            try {
                this.currentIndex = question.getInt("immediateQuestion");
                loadQuestion();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a new adapter over the current messages list on every call, so it also refreshes the
     * whole list after history loads. Stacking from the end keeps the newest messages anchored at
     * the bottom.
     */
    private void setUpRecyclerView() {
        rvAdapter = new ChatMessagesRvAdapter(this.getContext(), messages, this);
        recyclerView.setAdapter(rvAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        if (rvAdapter.getItemCount() > 1) {
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, rvAdapter.getItemCount() - 1);
        }
    }

    /**
     * Asks the server for the saved consultation. A paid one leads to its chat if it is a chat
     * consultation, or otherwise to its prescription when a pid exists. An unpaid one sends
     * control back to the questionnaire.
     */
    private void getUserConsultation() {
        JsonObject req = new JsonObject();
        req.addProperty("id", consultation.getId());
        req.addProperty("userId", user.getId());

        Call<List<Consultation>> call = consultationApi.getConsultation(req);

        call.enqueue(new Callback<List<Consultation>>() {
            @Override
            public void onResponse(Call<List<Consultation>> call, Response<List<Consultation>> response) {
                // isAdded skips the update once the fragment is detached; the first element of the
                // returned list is taken as the consultation.
                if (response.isSuccessful() && isAdded()) {
                    List<Consultation> body = response.body();
                    consultation = body.get(0);
                    if (consultation.getPayment().getStatus().equals("success")) {
                        if (consultation.getChat()) {
                            // chat consultation
                            getUserChat(consultation.getId());
                        } else {
                            if (consultation.getPid() != null) {
                                getUserPrescription();
                            }
                        }
                    } else {
                        // payment not complete
                        getQuestions();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Consultation>> call, Throwable t) {
                // Only a failure whose message contains Gson's BEGIN_ARRAY/BEGIN_OBJECT mismatch,
                // meaning an object came back where a list was expected, is handled: the loader is
                // hidden and the questionnaire reloaded. Other failures change nothing.
                if (t != null && t.getMessage() != null) {
                    if (t.getMessage().contains("Expected BEGIN_ARRAY but was BEGIN_OBJECT")) {
                        if (isAdded()) {
                            flLoader.setVisibility(View.GONE);
                            getQuestions();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the consultation's prescription by its pid and shows the diagnosis of the first
     * result.
     */
    private void getUserPrescription() {
        JsonObject req = new JsonObject();
        req.addProperty("id", consultation.getPid());
        req.addProperty("userId", user.getId());

        Call<List<Prescription>> call = consultationApi.getPrescription(req);

        call.enqueue(new Callback<List<Prescription>>() {
            @Override
            public void onResponse(Call<List<Prescription>> call, Response<List<Prescription>> response) {
                if (response.isSuccessful() && isAdded()) {
                    List<Prescription> body = response.body();
                    Prescription prescription = body.get(0);
                    addDiagnosisMessage(prescription.getDiagnosis());
                }
            }

            @Override
            public void onFailure(Call<List<Prescription>> call, Throwable t) {

            }
        });
    }

    /**
     * Public entry point that fetches the chat again, repeating the chat setup in getUserChat,
     * including the joined notice and the history load.
     */
    public void doctorJoined() {
        getUserChat(consultation.getId());
    }

    /**
     * Appends a notice and then the diagnosis as a doctor message sharing one timestamp, notifying
     * the adapter after each add; rvAdapter must already exist.
     */
    public void addDiagnosisMessage(String diagnosis) {
        final Message notice = new Message();
        notice.setMessage(getString(R.string.doctor_given_diag));
        notice.setType("bot");
        notice.setFromRole("user");
        Date dateTime = new Date();
        notice.setTime(dateTime);
        messages.add(notice);
        rvAdapter.notifyItemInserted(messages.size() - 1);
        if (rvAdapter.getItemCount() > 1) {
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, rvAdapter.getItemCount() - 1);
        }

        final Message diagnosisMessage = new Message();
        diagnosisMessage.setMessage(diagnosis);
        diagnosisMessage.setType("text");
        diagnosisMessage.setFromRole("doctor");
        diagnosisMessage.setTime(dateTime);
        messages.add(diagnosisMessage);
        rvAdapter.notifyItemInserted(messages.size() - 1);
        if (rvAdapter.getItemCount() > 1) {
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, rvAdapter.getItemCount() - 1);
        }

        // Hiding the form ends user input once a diagnosis is shown.
        llChatForm.setVisibility(View.GONE);
    }

    public void addDoctorJoinedMessage() {
        final Message notice = new Message();
        notice.setMessage(getString(R.string.doctor_joined_chat));
        notice.setType("bot");
        notice.setFromRole("user");
        Date dateTime = new Date();
        notice.setTime(dateTime);
        messages.add(notice);
        rvAdapter.notifyItemInserted(messages.size() - 1);
        if (rvAdapter.getItemCount() > 1) {
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, rvAdapter.getItemCount() - 1);
        }
    }

    /**
     * Loads the chat record for a consultation and stores it in chat. A non-null chat switches
     * sendMessage from questionnaire answers to socket messages.
     */
    private void getUserChat(String consultationId) {
        JsonObject req = new JsonObject();
        req.addProperty("userId", user.getId());
        req.addProperty("id", consultationId);

        Call<ResponseListModel> call = chatApi.getChat(req);

        call.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful()) {
                    ResponseListModel body = response.body();
                    if (body.getMessage().equals("success")) {
                        List<JsonObject> jsonObjects = body.getObject();
                        // Each raw JsonObject is converted to a Chat through its string form.
                        Gson gson = new Gson();
                        List<Chat> chats = new ArrayList<>();
                        for (JsonObject jsonObject : jsonObjects) {
                            chats.add(gson.fromJson(jsonObject.toString(), Chat.class));
                        }
                        // No chat yet: the questionnaire stays in charge.
                        if (chats.isEmpty()) {
                            return;
                        }
                        chat = chats.get(0);
                        if (chat.getDoctorId() != null) {
                            addDoctorJoinedMessage();
                        }
                        doctorImage = chat.getDoctorImage();
                        // The expiry decides whether the chat form is visible; the history is then
                        // appended to the current list.
                        checkExpiry();
                        getChatHistory();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {

            }
        });
    }

    private void checkExpiry() {
        checkExpiry(Utils.getFormattedDate(chat.getExpiry()));
    }

    /**
     * Shows the form only while at least one full day remains. TimeUnit.DAYS.convert truncates, so
     * 36 hours left gives 1 and shows it, 20 hours left gives 0 and hides it, and a past expiry
     * gives zero or less and hides it.
     */
    private void checkExpiry(Date d1) {
        Date d2 = new Date();

        //in milliseconds
        long diff = d1.getTime() - d2.getTime();

        Long noOfDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

        if (noOfDays > 0) {
            llChatForm.setVisibility(View.VISIBLE);
        } else {
            llChatForm.setVisibility(View.GONE);
        }
    }

    private void getChatHistory() {
        // Input is enabled before the history arrives, so the user can type into the live chat at
        // once.
        etMessage.setEnabled(true);

        JsonObject req = new JsonObject();
        req.addProperty("chatId", chat.getChatId());

        Call<ResponseListModel> call = chatApi.getMessage(req);

        call.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful()) {
                    ResponseListModel body = response.body();
                    if (body.getMessage().equals("success")) {
                        List<JsonObject> jsonObjects = body.getObject();

                        // Dates in history messages are parsed with this pattern, which expects a
                        // numeric zone offset after the seconds.
                        final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

                        for (JsonObject jsonObject : jsonObjects) {
                            Message resp = gson.fromJson(jsonObject.toString(), Message.class);
                            resp.setDoctorImage(doctorImage);
                            messages.add(resp);
                        }
                    }
                    // The adapter is rebuilt after a successful response whether or not the
                    // message field read success.
                    setUpRecyclerView();
                } else {
                    response.code();
                    response.errorBody();
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {

            }
        });
    }

    /**
     * Receives incoming live messages, tags each with the doctor's picture, and builds the adapter
     * if none exists yet.
     */
    public void newMessage(Message message) {
        message.setDoctorImage(doctorImage);
        messages.add(message);
        if (rvAdapter != null) {
            rvAdapter.notifyItemInserted(messages.size() - 1);
            if (rvAdapter.getItemCount() > 1) {
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, rvAdapter.getItemCount() - 1);
            }
        } else {
            setUpRecyclerView();
        }
    }

    /**
     * After confirmation, clears the saved transcript, consultation and chat, empties the list
     * with a matching range removal, shows the form and restarts the questionnaire at question 1.
     */
    @OnClick(R.id.btn_new_consultation)
    public void startNew() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.start_new_cons));
        builder.setMessage(getString(R.string.sure_start_consult));
        builder.setPositiveButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                Utils.setBotState(getContext(), null);
                Utils.saveConsultation(getContext(), null);
                Utils.saveUserChat(getContext(), null);
                chat = null;

                int size = messages.size();

                if (size > 0) {
                    messages.clear();
                    rvAdapter.notifyItemRangeRemoved(0, size);
                }
                llChatForm.setVisibility(View.VISIBLE);
                currentIndex = 1;
                // With no saved transcript and an empty list, getQuestions loads question 1
                // through loadQuestion.
                getQuestions();
            }
        });
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    @OnClick(R.id.btn_send)
    public void sendMessage() {
        String textMessage = etMessage.getText().toString();

        // An empty field does nothing. Without a chat, the text answers the current questionnaire
        // question; with a chat, it is sent to the doctor.
        if (!textMessage.equals("") && chat == null) {
            try {
                JSONObject question = questions.getJSONObject(String.valueOf(currentIndex));

                // The answer to question 5 is kept as the symptoms and marks details as given,
                // which later lets loadQuestion skip question 4. Answering question 2 by typing
                // sets notPatient.
                if (currentIndex == 5) {
                    Utils.setDetailsGiven(getContext());
                    userSymptoms = textMessage;
                } else if (currentIndex == 2) {
                    notPatient = true;
                }

                final Message message = new Message();
                message.setMessage(textMessage);
                message.setType("text");
                message.setFromRole("user");
                // Answers carry the question id plus :answer, so chatOptionClicked's match on the
                // bare id never clears their options.
                message.setChatId(question.getString("id") + ":answer");
                message.setTime(new Date());
                messages.add(message);
                rvAdapter.notifyItemInserted(messages.size() - 1);
                if (rvAdapter.getItemCount() > 1) {
                    recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, rvAdapter.getItemCount() - 1);
                }

                etMessage.setText("");

                // A typed answer moves on only when the question names a nextQuestion; otherwise
                // currentIndex stays where it is.
                if (question.has("nextQuestion")) {
                    currentIndex = question.getInt("nextQuestion");
                    loadQuestion();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!textMessage.equals("") && chat != null) {

            JSONObject msg = null;

            try {
                msg = new JSONObject();
                msg.put("message", textMessage);
                msg.put("type", "text");
                // The from and to objects are parsed from text with unquoted keys and
                // single-quoted values, which org.json's lenient parser accepts.
                msg.put("from", new JSONObject("{id:" + user.getId() + ", role: 'user'}"));
                if (chat.getDoctorId() != null) {
                    msg.put("to", new JSONObject("{id:" + chat.getDoctorId() + ", role: 'doctor'}"));
                }
                msg.put("chatId", chat.getChatId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The event goes to the room named doctor: plus the doctor id. The message is appended
            // to the list at once, without waiting for any reply.
            String doctorRoomId = "doctor:" + chat.getDoctorId();
            DashboardActivity.mSocket.emit("sendMessage", doctorRoomId, msg);

            final Message message = new Message();
            message.setMessage(textMessage);
            message.setType("text");
            message.setFromRole("user");
            message.setTime(new Date());
            messages.add(message);
            rvAdapter.notifyItemInserted(messages.size() - 1);
            if (rvAdapter.getItemCount() > 1) {
                recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, rvAdapter.getItemCount() - 1);
            }

            etMessage.setText("");
        }
    }

    /**
     * Dials the support number when the stored country equals in, ignoring case, and the
     * international number otherwise.
     */
    @Override
    public void bookCallClicked() {
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL);
        String country = Utils.getUserCountry(getContext());
        if (country.toLowerCase().equals("in")) {
            phoneIntent.setData(Uri.parse(getString(R.string.support_number)));
        } else {
            phoneIntent.setData(Uri.parse(getString(R.string.inter_number)));
        }

        startActivity(phoneIntent);
    }

    /**
     * Parses the package message at the given position as a JSON array and joins each entry's Test
     * ID with dashes; ids 12, 7 and 30 give 12-7-30. It then opens the host's lab-test detail page
     * with that list in a Custom Tab.
     */
    @Override
    public void bookOnlineClicked(View v, int position) {
        String labTests = messages.get(position).getMessage();

        String testIds = "";

        try {
            JSONArray jsonArray = new JSONArray(
                    labTests);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject labTest = jsonArray.getJSONObject(i);
                int testId = labTest.getInt("Test ID");
                // Only the last id is written without a trailing dash.
                if (jsonArray.length() - 1 == i) {
                    testIds += testId;
                } else {
                    testIds += testId + "-";
                }
            }

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            // modify toolbar color
            builder.setToolbarColor(getResources().getColor(R.color.colorPrimary));
            CustomTabsIntent customTabsIntent = builder.build();

            customTabsIntent.launchUrl(getContext(), Uri.parse(Utils.getHostUrl(getContext()) + "/lab-test/detail?testId=" + testIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the options from the question's message so they cannot be tapped again, appends the
     * chosen label as the user's answer, and moves on to the option's nextQuestion.
     */
    @Override
    public void chatOptionClicked(int index, String questionId) {
        try {
            JSONObject question = questions.getJSONObject(questionId);

            for (Message message : messages) {
                // The match is on the bare question id, so only the question message itself is
                // cleared; answers carry the :answer suffix.
                if (questionId.equals(message.getChatId())) {
                    message.setMessageOptions(new JsonArray());
                }
            }
            rvAdapter.notifyDataSetChanged();

            JSONArray json_message_options = question.getJSONArray("messageOptions");
            // index is the option's position in the JSON array, the same order used when
            // loadQuestion copied the options.
            JSONObject option = json_message_options.getJSONObject(index);
            String label = option.getString("label");

            final Message answer = new Message();
            try {
                answer.setMessage(Utils.getStringResourceByName(option.getString("id"), getContext()));
            } catch (Resources.NotFoundException | NullPointerException e) {
                answer.setMessage(label);
            }

            answer.setMessage(label);
            answer.setType("text");
            answer.setFromRole("user");
            answer.setChatId(question.getString("id") + ":answer");
            answer.setTime(new Date());
            messages.add(answer);
            currentIndex = option.getInt("nextQuestion");
            loadQuestion();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void packageChosen(int index) {
        // Stored before the booking screen opens, so onActivityResult can branch on it, even after
        // recreation, through onSaveInstanceState.
        chosenPackage = index;

        final Message message = new Message();
        message.setType("text");
        message.setFromRole("user");
        // currentIndex still holds the package question's id here.
        message.setChatId(currentIndex + ":answer");
        message.setTime(new Date());

        // The last list item, the package message, is replaced by the user's answer.
        int position = messages.size() - 1;
        messages.remove(position);
        rvAdapter.notifyItemRemoved(position);

        messages.add(message);
        rvAdapter.notifyItemInserted(messages.size() - 1);
        if (rvAdapter.getItemCount() > 1) {
            recyclerView.getLayoutManager().smoothScrollToPosition(recyclerView, null, rvAdapter.getItemCount() - 1);
        }

        Intent intent = new Intent(getContext(), BookCallActivity.class);
        // The type extra is 25 for every package; only the flags and the answer text differ.
        intent.putExtra("type", 25);
        intent.putExtra("symptoms", userSymptoms);

        // Index 2 is labelled a phone call, 1 a chat consultation with isChat set, and any other
        // index a free consultation with isEmail and isFree set.
        if (index == 2) {
            message.setMessage(getString(R.string.phone_call));
        } else if (index == 1) {
            message.setMessage(getString(R.string.chat_consult));
            intent.putExtra("isChat", true);
        } else {
            message.setMessage(getString(R.string.free_consult));
            intent.putExtra("isEmail", true);
            intent.putExtra("isFree", true);
        }

        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once a package has been picked; onCreateView reads it back.
        if (chosenPackage != null) {
            outState.putInt("chosenPackage", chosenPackage);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A complete payment for package 2, 1 or 0 leads to question 10, 17 or 19. Any other
        // result, or a result other than RESULT_OK, leads to 15. For example, chosenPackage 1 with
        // payment complete loads question 17.
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("payment");

                if (chosenPackage == 2 && result.equals("complete")) {
                    currentIndex = 10;
                } else if (chosenPackage == 1 && result.equals("complete")) {
                    currentIndex = 17;
                } else if (chosenPackage == 0 && result.equals("complete")) {
                    currentIndex = 19;
                } else {
                    currentIndex = 15;
                }
                // Re-read from storage after a successful return so later steps use the current
                // consultation.
                consultation = Utils.getConsultation(getContext());
            } else {
                currentIndex = 15;
            }

            loadQuestion();
        }
    }
}
