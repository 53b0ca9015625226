/*
 * Shows the outcome of a payment from the arguments bundle. On success it shows a heading and a
 * button that opens the chat room with the doctor and chat ids. On failure it shows a message and
 * a retry button that calls back into the host activity. The host must implement ClickListener,
 * which onAttach checks by casting, and the reference is cleared in onDestroy. The FAQ link opens
 * the FAQ screen in either case.
 */
package io.cyroza.controllers.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.cyroza.R;
import io.cyroza.controllers.activities.ChatRoomActivity;
import io.cyroza.controllers.activities.FaqActivity;

public class PaymentStatusFragment extends Fragment {
    @BindView(R.id.iv_image)
    ImageView imageView;
    @BindView(R.id.tv_heading_first)
    TextView tvHeadingOne;
    @BindView(R.id.tv_heading_second)
    TextView tvHeadingTwo;
    @BindView(R.id.tv_click_here)
    TextView tvClick;
    @BindView(R.id.bt_retry)
    Button btRetry;
    @BindView(R.id.bt_chat)
    Button btChat;
    /**
     * Set in onAttach to the host activity and nulled in onDestroy; retry clicks call through it.
     */
    public ClickListener listener;
    private String id, docId;
    private String chatId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_status, container, false);
        ButterKnife.bind(this, view);
        // getArguments() must not be null here; the bundle is read for doctorId, Id and complete.
        docId = getArguments().getString("doctorId");
        id = getArguments().getString("Id");
        Log.i("docCheck", "docCheck" + docId + "," + id);
        // getBoolean yields false when complete is absent, so a bundle without that key shows the
        // failure screen.
        Boolean isSuccess = getArguments().getBoolean("complete");
        tvClick.setPaintFlags(tvClick.getPaintFlags());
        tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FaqActivity.class);
                startActivity(intent);
            }
        });
        if (isSuccess) {
            imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.phone_call));
            tvHeadingOne.setText(R.string.text_payment_complete);
            tvHeadingTwo.setText(R.string.text_move_away);
            btChat.setVisibility(View.VISIBLE);
            btChat.setText("Proceed to Chat");
            btChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ChatRoomActivity.class);
                    // The Id argument travels to the chat room under the chatId extra, next to
                    // doctorId.
                    intent.putExtra("chatId", id);
                    intent.putExtra("doctorId", docId);
                    Log.i("", "docCheck" + docId + "," + id);
                    startActivity(intent);
                }
            });
        } else {
            imageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.payment_failed));
            tvHeadingTwo.setText(R.string.payment_failed_text);
            btRetry.setVisibility(View.VISIBLE);
            // This listener replaces the debounced one that ButterKnife.bind set on bt_retry
            // above; both end in retryPayClicked on the host.
            btRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.retryPayClicked();
                }
            });
        }
        return view;
    }

    @OnClick(R.id.bt_retry)
    public void retryPayment() {
        listener.retryPayClicked();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement ClickListener fails here with a ClassCastException,
            // before any view is created.
            listener = (ClickListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        listener = null;
    }

    public interface ClickListener {
        void retryPayClicked();
    }
}
