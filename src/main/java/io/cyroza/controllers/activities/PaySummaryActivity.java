/*
 * Shows the amount due and lets the user pick a payment method from a radio group. It then returns
 * the chosen radio button's view id to the caller as the "result" extra with RESULT_OK. The amount
 * comes from the intent: a positive discount is shown in place of the total, and the "country"
 * extra picks the currency prefix. EventBus UpdateMoney events replace the total while the screen
 * is started. Tapping the pay layout with no choice made only shows a toast.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.JsonObject;

import io.cyroza.R;
import io.cyroza.models.Consultation;
import io.cyroza.models.Payment;
import io.cyroza.models.UpdateMoney;
import io.cyroza.models.User;
import io.cyroza.services.PaymentApi;
import io.cyroza.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PaySummaryActivity extends AppCompatActivity {
    private static final String TAG = ChoosePayMethodActivity.class.getName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private ActionBar ab;
    private static boolean active;

    @BindView(R.id.ll_pay_balance)
    LinearLayout llPayBalance;
    private Double total;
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

    @BindView(R.id.radio_paytm)
    RadioButton radiopaytm;
    @BindView(R.id.radio_rp)
    RadioButton radioRp;

    /**
     * 0 means no method has been chosen yet; the radio listener sets it to the checked button's
     * view id.
     */
    private int selectedId;

    @BindView(R.id.txt_total_amount)
    TextView totalAmount;
    @BindView(R.id.txt_bt_total_amount)
    TextView totalbtAmount;

    @BindView(R.id.rg_payment)
    RadioGroup radioGroup;
    private RadioButton radioPayMode;
    private RadioButton rb;
    private int rbId;
    private String rs;
    private String creationDate;
    private double discountValue;
    private String payTrueOrFalse;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_summary);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        spec = intent.getStringExtra("spec");
        // Falls back to 249 when the caller sends no "total"; Double.toString then shows "249.0".
        total = intent.getDoubleExtra("total", 249);
        // Must be present, because a null country makes the equals call below throw.
        countryCode = intent.getStringExtra("country");
        discountValue = intent.getDoubleExtra("discountvalue", 0);
        rs = getString(R.string.Rs);
        if (countryCode.equals("in")) {
            // A double's text is never empty, so this test turns on discountValue > 0 alone; e.g.
            // discountvalue 199.0 with country "in" shows rs followed by "199.0" in all three
            // views.
            if (!TextUtils.isEmpty(String.valueOf(discountValue)) && !(discountValue <= 0)) {
                totalAmount.setText(String.valueOf(rs + discountValue));
                totalbtAmount.setText(String.valueOf(rs + discountValue));
                radiopaytm.setText(String.valueOf(rs + discountValue));
            } else {
                totalAmount.setText(rs + total.toString());
                totalbtAmount.setText(rs + total.toString());
                radiopaytm.setText(rs + total.toString());
            }
        } else {
            // Any country other than exactly "in", including "IN", gets the dollar prefix, since
            // equals is case-sensitive.
            if (!TextUtils.isEmpty(String.valueOf(discountValue)) && !(discountValue <= 0)) {
                totalAmount.setText(String.valueOf("$" + discountValue));
                totalbtAmount.setText(String.valueOf("$" + discountValue));
                radiopaytm.setText(String.valueOf("$" + discountValue));
            } else {
                totalAmount.setText("$" + total.toString());
                totalbtAmount.setText("$" + total.toString());
                radiopaytm.setText("$" + total.toString());
            }
        }

        Log.i("total", total + "," + discountValue);
        specName = intent.getStringExtra("specName");
        isChat = intent.getBooleanExtra("isChat", false);
        // Defaults are type 1, and false for isChat, isFree and isEmail when they are not sent.
        consultationType = intent.getIntExtra("type", 1);
        isFree = intent.getBooleanExtra("isFree", false);
        isEmail = intent.getBooleanExtra("isEmail", false);
        userSymptoms = intent.getStringExtra("symptoms");
        docId = intent.getStringExtra("doctorId");
        id = intent.getStringExtra("Id");
        creationDate = intent.getStringExtra("creationDate");
        user = Utils.getUser(this);
        // Replaces the intent's country with the user's stored one in lower case; the amounts
        // above were already formatted with the intent value.
        countryCode = Utils.getUserCountry(this).toLowerCase();
        countryCode.equals("in");
        // Must follow the isFree read above, since the toolbar title depends on it.
        setUpToolbar();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // NO_ID comes up when the group is cleared; selectedId then keeps its last value,
                // so a later tap on the pay layout still returns that earlier choice.
                if (radioGroup.getCheckedRadioButtonId() == View.NO_ID) {
                    Toast.makeText(getApplicationContext(), "Please choose atleast one option!", Toast.LENGTH_SHORT).show();
                } else {
                    selectedId = radioGroup.getCheckedRadioButtonId();
                    Log.i("RadioID", String.valueOf(selectedId));
                }
            }
        });
        llPayBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs on the layout tap, not on the radio change, so the toast repeats
                // until some button has been checked.
                if (selectedId != 0) {
                    Intent resultIntent = new Intent();
                    // The result is a view id such as R.id.radio_rp, so the receiving activity
                    // must compare it against those resource ids.
                    resultIntent.putExtra("result", selectedId);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Please choose atleast one option!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again after the activity returns from the background
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart, so UpdateMoney events reach this screen only while it is started.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(UpdateMoney um) {
        total = um.getTotalmoney();
        totalAmount.setText(total.toString());
        totalbtAmount.setText(total.toString());
    }


    /**
     * Configures the toolbar
     */
    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        // isFree is unboxed here; it came from getBooleanExtra, so it is never null at this point.
        if (isFree) {
            ab.setTitle(getString(R.string.key_proceed));
        } else {
            ab.setTitle(getString(R.string.select_payment_method));
        }
    }


    /**
     * Action executed on clicking the items in the action bar
     *
     * @param item of action bar
     * @return true if the home item was handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
