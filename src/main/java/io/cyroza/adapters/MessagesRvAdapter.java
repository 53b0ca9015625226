/*
 * Feeds a chat screen's RecyclerView from a list of Message objects, choosing one of three row
 * layouts per message. getItemViewType sorts each message into a test list, a doctor message or
 * the user's own message. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills it, parsing test lists from JSON and loading image attachments with
 * Glide. The caller's list is held by reference, so changes to it appear only after a notify call.
 * Taps on the two booking buttons of a test row go to the ClickListener passed in.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import io.cyroza.R;
import io.cyroza.models.Message;
import io.cyroza.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Message> messages;
    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder; their values only need to differ from each other.
     */
    private int SELF = 100;
    private int DOCTOR = 200;
    private int TEST = 300;
    private ClickListener itemListener;

    public MessagesRvAdapter(Context context, List<Message> messages, ClickListener itemListener) {
        this.messages = messages;
        this.context = context;
        this.itemListener = itemListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder vh = null;
        View v = null;
        // getItemViewType returns only these three codes, so the else branch serves TEST rows.
        if (viewType == SELF) {
            v = LayoutInflater.from(context).inflate(R.layout.single_chat_right, parent, false);
            vh = new ViewHolder(v);
        } else if (viewType == DOCTOR) {
            v = LayoutInflater.from(context).inflate(R.layout.single_chat_left, parent, false);
            vh = new ViewHolder(v);
        } else {
            v = LayoutInflater.from(context).inflate(R.layout.single_tests_chat, parent, false);
            vh = new ViewHolderTest(v);
        }

        return vh;
    }


    @Override
    public int getItemViewType(int position) {

        Message message = messages.get(position);
        // The type check comes first, so a test message is shown as a test list whatever its
        // sender role. Otherwise a fromRole of exactly "doctor" gets the single_chat_left layout
        // and every other role gets single_chat_right.
        if ((message.getType() != null) && message.getType().equals("test")) {
            return TEST;
        } else if (message.getFromRole().equals("doctor")) {
            return DOCTOR;
        } else {
            return SELF;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Message message = messages.get(position);

        // The view type is worked out again from the message, so the cast below matches the holder
        // created for that type.
        if (getItemViewType(position) == TEST) {

            ViewHolderTest h = (ViewHolderTest) holder;
            // Holders are reused for other rows, so the previous row's test lines are removed
            // before new ones are added.
            h.llTests.removeAllViews();

            String jsonArrayStr = message.getMessage();
            try {
                // The message body is read as a JSON array of objects, each holding a "Test Name"
                // string. For example, [{"Test Name":"CBC"},{"Test Name":"Lipid"}] yields the
                // lines "1. CBC" and "2. Lipid".
                JSONArray jsonArray = new JSONArray(jsonArrayStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String name = jsonObject.getString("Test Name");

                    // Inflated without a parent, so the layout's own width and height attributes
                    // are dropped and addView applies the LinearLayout's default params.
                    TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.single_test_text, null, false);
                    textView.setText((i + 1) + ". " + name);

                    h.llTests.addView(textView);
                }

            } catch (JSONException e) {
                // Malformed JSON or an entry without "Test Name" ends the loop at that point;
                // lines added before it stay in the row and the error is only printed.
                e.printStackTrace();
            }

        } else if (getItemViewType(position) == SELF) {

            // A "text" message hides the image; any other type is treated as an attachment whose
            // file name is the message body.
            if (message.getType().equals("text")) {
                ((ViewHolder) holder).ivChat.setVisibility(View.GONE);
                // Cancelling Glide's request for this view keeps an image started for an earlier
                // row from landing in it after recycling.
                Glide.clear(((ViewHolder) holder).ivChat);
                ((ViewHolder) holder).ivChat.setImageDrawable(null);
            } else {
                ((ViewHolder) holder).ivChat.setVisibility(View.VISIBLE);
                // With host value H, chat id 7 and body "scan.jpg", the URL becomes
                // H/attachment/7/scan.jpg.
                String imageUrl = Utils.getHostUrl(context) + "/attachment/" + message.getChatId() + "/" + message.getMessage();
                Glide.with(context).load(imageUrl).into(((ViewHolder) holder).ivChat);
            }

            ((ViewHolder) holder).tvChatMessage.setText(message.getMessage());
            Date date = message.getTime();
            // "hh:mm a" with an English locale gives 12-hour times, so 14:05 is shown as "02:05
            // PM".
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            String dateString = sdf.format(date);
            ((ViewHolder) holder).tvTime.setText(dateString);

        } else {

            // Doctor messages use the same text, image and time handling as the user's own; only
            // the inflated layout differs.
            if (message.getType().equals("text")) {
                ((ViewHolder) holder).ivChat.setVisibility(View.GONE);
                Glide.clear(((ViewHolder) holder).ivChat);
                ((ViewHolder) holder).ivChat.setImageDrawable(null);
            } else {
                ((ViewHolder) holder).ivChat.setVisibility(View.VISIBLE);
                String imageUrl = Utils.getHostUrl(context) + "/attachment/" + message.getChatId() + "/" + message.getMessage();
                Glide.with(context).load(imageUrl).into(((ViewHolder) holder).ivChat);
            }

            ((ViewHolder) holder).tvChatMessage.setText(message.getMessage());
            Date date = message.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
            String dateString = sdf.format(date);
            ((ViewHolder) holder).tvTime.setText(dateString);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Shared by the self and doctor rows, so both layouts need tv_chat, tv_time and iv_chat for
     * binding to succeed.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_chat)
        TextView tvChatMessage;

        @BindView(R.id.tv_time)
        TextView tvTime;

        @BindView(R.id.iv_chat)
        ImageView ivChat;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Non-static so onClick can reach the adapter's itemListener.
     */
    public class ViewHolderTest extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.ll_tests)
        LinearLayout llTests;

        @BindView(R.id.bt_book_online)
        Button btBookOnline;

        @BindView(R.id.bt_book_call)
        Button btBookCall;

        public ViewHolderTest(View v) {
            super(v);
            ButterKnife.bind(this, v);

            btBookCall.setOnClickListener(this);
            btBookOnline.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the book-call button is checked by id; any other click delivered here, which is
            // the book-online button, also reports the row position.
            if (view.getId() == btBookCall.getId()) {
                itemListener.bookCallClicked();
            } else {
                // getLayoutPosition is the row's position as currently drawn, which the listener
                // uses to index the message list.
                itemListener.bookOnlineClicked(view, getLayoutPosition());
            }
        }
    }

    /**
     * Callbacks for a test row's two buttons; bookCallClicked carries no position, so its handler
     * cannot tell which row was tapped.
     */
    public interface ClickListener {

        void bookOnlineClicked(View view, int position);

        void bookCallClicked();
    }
}
