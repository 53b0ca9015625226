/*
 * Shows the outcome of a payment, based on the "complete" intent extra. On success it shows the
 * call image and completion texts, and reveals a chat button that opens ChatRoomActivity with the
 * chat and doctor ids it received. On failure it shows the failure image and a retry button whose
 * listener finishes this screen. The "click here" text opens FaqActivity in either case, and
 * onDestroy drops the listener.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.JsonObject;

import io.cyroza.R;
import io.cyroza.controllers.fragments.PaymentStatusFragment;
import io.cyroza.models.Consultation;
import io.cyroza.models.Payment;
import io.cyroza.models.User;
import io.cyroza.services.PaymentApi;

public class PayStatusActivity extends AppCompatActivity {
    private static final String TAG = PayStatusActivity.class.getName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private ActionBar ab;
    private static boolean active;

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
    private Double total = 249.0;
    private User user;
    private Consultation consultation;
    private PaymentApi paymentApi;
    private Payment payment;
    private String userSymptoms;
    private int consultationType;
    private String specName;
    private Boolean isChat;
    private Boolean isFree;
    private Boolean isEmail;
    private String countryCode;
    private Socket mSocket;
    private String cid;
    private JsonObject rates;
    private String docId;
    private String id;
    private String spec;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_payment_status);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // The boolean becomes "true" or "false", so the check below passes only when "complete" is
        // true; a missing extra counts as a failed payment.
        String isPaySuccess = String.valueOf(intent.getBooleanExtra("complete", false));
        spec=intent.getStringExtra("spec");
        docId=intent.getStringExtra("doctorId");
        // doctorId and Id may be null if the sender left them out; the chat button passes them on
        // unchanged.
        id=intent.getStringExtra("Id");
        if (isPaySuccess.equalsIgnoreCase("true")) {

            imageView.setImageDrawable(getApplicationContext().getResources()
                    .getDrawable(R.drawable.phone_call));
            tvHeadingOne.setText(R.string.text_payment_complete);
            tvHeadingTwo.setText(R.string.text_move_away);
            btChat.setVisibility(View.VISIBLE);
            // The label is set in code, replacing whatever the layout gives this button.
            btChat.setText("Proceed to Chat");
            btChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ChatRoomActivity.class);
                    // The incoming "Id" extra is forwarded under the name "chatId".
                    intent.putExtra("chatId",id);
                    intent.putExtra("doctorId",docId);
                    Log.i("","docCheck"+docId+","+id);
                    startActivity(intent);
                }
            });

        } else {
            // retry goes back to the payment methods, which stay open after a failed payment
            listener = () -> finish();
            imageView.setImageDrawable(getApplicationContext().getResources()
                    .getDrawable(R.drawable.payment_failed));
            tvHeadingTwo.setText(R.string.payment_failed_text);
            btRetry.setVisibility(View.VISIBLE);
            // This listener replaces the debouncing one that ButterKnife.bind attached to bt_retry
            // earlier in onCreate; both end in listener.retryPayClicked().
            btRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.retryPayClicked();
                }
            });
        }

        // Set outside both branches, so the help screen can be reached whatever the payment
        // result.
        tvClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), FaqActivity.class);
                startActivity(intent);
            }
        });


    }

    @OnClick(R.id.bt_retry)
    public void retryPayment(){
        listener.retryPayClicked();
    }

    /**
     * Listener to handle the action buttons in the activity
     */
    public PaymentStatusFragment.ClickListener listener;

    /**
     * Clear the reference points to avoid memory leak
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the callback, whose lambda holds this activity, as the screen is torn down.
        listener = null;
    }

    /**
     * A single retry callback with the same shape as the fragment's ClickListener type that the
     * listener field uses.
     */
    public interface ClickListener {
        void retryPayClicked();
    }

}
