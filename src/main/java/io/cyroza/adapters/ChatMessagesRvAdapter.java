/*
 * Renders a mixed chat transcript in one RecyclerView: getItemViewType turns each message's type
 * and sender role into one of seven view codes, onCreateViewHolder picks the matching layout, and
 * onBindViewHolder fills it, handing off to bindOptions, bindPackages or bindTests for rows built
 * from data. One ViewHolder class serves every layout, so any of its views is null where a layout
 * lacks that id. Taps on generated buttons are reported through ClickListener with the index
 * inside the message's list, and the caller maps that index back to its data.
 */
package io.cyroza.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;

import io.cyroza.R;
import io.cyroza.models.Message;
import io.cyroza.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of the chat bot and the chat room: the typing placeholder, bot notices, questions with
 * option buttons, the package choice, lab-test lists, and text or attachments from the user (right)
 * or the doctor (left).
 */
public class ChatMessagesRvAdapter extends RecyclerView.Adapter<ChatMessagesRvAdapter.ViewHolder> {

    /**
     * View-type codes; only their distinctness matters, since RecyclerView hands them back and
     * they are compared in onCreateViewHolder and onBindViewHolder.
     */
    private static final int SELF = 100;
    private static final int DOCTOR = 200;
    private static final int TEST = 300;
    private static final int TYPING = 400;
    private static final int BOT = 500;
    private static final int OPTIONS = 600;
    private static final int PACKAGE = 700;

    private Context context;
    private List<Message> messages;
    private ClickListener listener;

    public ChatMessagesRvAdapter(Context context, List<Message> messages, ClickListener listener) {
        this.context = context;
        this.messages = messages;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Message message = messages.get(position);
        // A null type becomes the empty string so the switch cannot throw, and the message falls
        // to the default branch.
        String type = message.getType() == null ? "" : message.getType();
        switch (type) {
            case "typing":
                return TYPING;
            case "bot":
                return BOT;
            case "options":
                return OPTIONS;
            case "package":
                return PACKAGE;
            case "test":
                return TEST;
            default:
                // Every other type, text and attachments included, is placed by sender: fromRole
                // user goes on the right, anything else, null included, on the left.
                return "user".equals(message.getFromRole()) ? SELF : DOCTOR;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (viewType == SELF) {
            layout = R.layout.single_chat_right;
        } else if (viewType == DOCTOR) {
            layout = R.layout.single_chat_left;
        } else if (viewType == TEST) {
            layout = R.layout.single_tests_chat;
        } else if (viewType == TYPING) {
            layout = R.layout.single_chat_typing;
        } else if (viewType == BOT) {
            layout = R.layout.single_chat_bot;
        } else if (viewType == OPTIONS) {
            layout = R.layout.single_chat_options;
        } else {
            layout = R.layout.single_chat_package;
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Message message = messages.get(position);
        // Recomputed instead of read from the holder, so it always matches the message now at this
        // position.
        int viewType = getItemViewType(position);
        // Only layouts that contain tv_time have this view; a null time shows empty, otherwise a
        // 14:05 time shows as 02:05 PM, and the English locale fixes the AM/PM text.
        if (holder.tvTime != null) {
            holder.tvTime.setText(message.getTime() == null ? ""
                    : new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(message.getTime()));
        }
        // The typing placeholder has nothing but the time to bind.
        if (viewType == TYPING) {
            return;
        }
        if (viewType == TEST) {
            bindTests(holder, message);
            return;
        }
        if (viewType == PACKAGE) {
            bindPackages(holder, message);
            return;
        }
        // Only BOT, OPTIONS, SELF and DOCTOR reach this line, so each of their layouts needs
        // tv_chat.
        holder.tvChat.setText(message.getMessage());
        if (viewType == OPTIONS) {
            bindOptions(holder, message);
        } else if (holder.ivChat != null) {
            // The image is cleared, not only hidden, so a recycled holder that showed an
            // attachment neither keeps it nor receives a late Glide result.
            if ("text".equals(message.getType())) {
                holder.ivChat.setVisibility(View.GONE);
                Glide.clear(holder.ivChat);
                holder.ivChat.setImageDrawable(null);
            } else {
                // an attachment, named by the message body
                holder.ivChat.setVisibility(View.VISIBLE);
                // For chat id c1 and body scan.png the URL is <host>/attachment/c1/scan.png.
                Glide.with(context).load(Utils.getHostUrl(context) + "/attachment/" + message.getChatId() + "/"
                        + message.getMessage()).into(holder.ivChat);
            }
        }
    }

    private void bindOptions(final ViewHolder holder, final Message message) {
        // Cleared first because a recycled holder still holds the buttons of the message it showed
        // before.
        holder.llButtons.removeAllViews();
        JsonArray options = message.getMessageOptions();
        if (options == null) {
            return;
        }
        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            Button button = (Button) LayoutInflater.from(context).inflate(R.layout.single_chat_button, holder.llButtons, false);
            // Each option must be a JSON object with a string label, otherwise Gson throws here.
            button.setText(options.get(i).getAsJsonObject().get("label").getAsString());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the option's index and the message's chat id, which ClickListener
                    // calls questionId.
                    listener.chatOptionClicked(index, message.getChatId());
                }
            });
            holder.llButtons.addView(button);
        }
    }

    private void bindPackages(ViewHolder holder, Message message) {
        holder.llButtons.removeAllViews();
        try {
            // The body is a JSON array of {title, price, description}; an entry with title Basic,
            // price 99 and description One call gives a button reading Basic – 99 with One call
            // below it, and missing keys show as empty text.
            JSONArray packages = new JSONArray(message.getMessage());
            for (int i = 0; i < packages.length(); i++) {
                final int index = i;
                JSONObject pack = packages.getJSONObject(i);
                Button button = (Button) LayoutInflater.from(context).inflate(R.layout.single_chat_button, holder.llButtons, false);
                button.setText(pack.optString("title") + " – " + pack.optString("price") + "\n" + pack.optString("description"));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.packageChosen(index);
                    }
                });
                holder.llButtons.addView(button);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindTests(final ViewHolder holder, Message message) {
        holder.llTests.removeAllViews();
        try {
            // The body is a JSON array of objects keyed Test Name; entries are numbered from 1,
            // giving 1. CBC, 2. Lipid profile and so on.
            JSONArray tests = new JSONArray(message.getMessage());
            for (int i = 0; i < tests.length(); i++) {
                // Inflated with no parent, so the layout's root layout params are dropped and the
                // LinearLayout's defaults apply.
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.single_test_text, null, false);
                textView.setText((i + 1) + ". " + tests.getJSONObject(i).getString("Test Name"));
                holder.llTests.addView(textView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both booking buttons are rebound on every bind so they act for this row; bookOnline gets
        // the layout position read at tap time.
        holder.btBookCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.bookCallClicked();
            }
        });
        holder.btBookOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.bookOnlineClicked(v, holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Static, so it holds no reference to the adapter; each lookup is null when the inflated
     * layout lacks that id, and binding relies on the view type to touch only views that exist.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvChat, tvTime;
        ImageView ivChat;
        LinearLayout llButtons, llTests;
        Button btBookOnline, btBookCall;

        ViewHolder(View v) {
            super(v);
            tvChat = (TextView) v.findViewById(R.id.tv_chat);
            tvTime = (TextView) v.findViewById(R.id.tv_time);
            ivChat = (ImageView) v.findViewById(R.id.iv_chat);
            llButtons = (LinearLayout) v.findViewById(R.id.ll_buttons);
            llTests = (LinearLayout) v.findViewById(R.id.ll_tests);
            btBookOnline = (Button) v.findViewById(R.id.bt_book_online);
            btBookCall = (Button) v.findViewById(R.id.bt_book_call);
        }
    }

    public interface ClickListener {
        void bookCallClicked();

        void bookOnlineClicked(View v, int position);

        void chatOptionClicked(int index, String questionId);

        void packageChosen(int index);
    }
}
