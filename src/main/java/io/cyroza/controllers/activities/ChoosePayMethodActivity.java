/*
 * Lets the user pick a payment method for a consultation, books the consultation on the server,
 * then runs the chosen gateway. Clicking the pay row calls createConsultation with the checked
 * radio id. Once the server accepts the consultation, it starts Paytm, starts Razorpay (used for
 * both the Razorpay and net-banking options), or for any other id goes straight to the socket
 * step. A Razorpay success is first captured on the server. After either gateway succeeds,
 * initPayment records the payment, updateConsultation attaches it, and initSockets announces the
 * request, opens the status screen and finishes. The consultation id in cid links all of these
 * calls.
 */
package io.cyroza.controllers.activities;

import android.app.Activity;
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

import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.JsonObject;
import com.paytm.pgsdk.PaytmMerchant;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.models.CapturePayment;
import io.cyroza.models.Chat;
import io.cyroza.models.Consultation;
import io.cyroza.models.ConsultationUpdatePayload;
import io.cyroza.models.CreateResponse;
import io.cyroza.models.Fee;
import io.cyroza.models.Payment;
import io.cyroza.models.ResponseListModel;
import io.cyroza.models.Update;
import io.cyroza.models.User;
import io.cyroza.services.ChatApi;
import io.cyroza.services.ConsultationApi;
import io.cyroza.services.PaymentApi;
import io.cyroza.utils.Utils;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the Razorpay result callbacks (onPaymentSuccess, onPaymentError) and the status
 * screen's retry callback, so Checkout and PayStatusActivity report back into this instance.
 */
public class ChoosePayMethodActivity extends AppCompatActivity implements PaymentResultListener,
        PayStatusActivity.ClickListener {


    private static final String TAG = ChoosePayMethodActivity.class.getName();
    private static boolean active;

    @BindView(R.id.ll_pay_balance)
    LinearLayout llPayBalance;

    @BindView(R.id.rg_payment)
    RadioGroup radioGroup;

    @BindView(R.id.radio_paytm)
    RadioButton radiopaytm;

    @BindView(R.id.radio_netbanking)
    RadioButton radioNetbanking;

    @BindView(R.id.radio_rp)
    RadioButton radioRp;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.txt_total_amount)
    TextView totalAmount;

    private int rbId;
    private ActionBar ab;
    /**
     * cid is the consultation id built in createConsultation as session id, a colon, then the
     * creation millis. capturePayment reloads it from the saved consultation, and initPayment and
     * updateConsultation build on it.
     */
    private String cid, spec, specName;
    /**
     * The amount shown and charged, in rupees for users in India. It comes from the intent, falls
     * back to 249 when none is passed, and getFee can replace it.
     */
    private Double total;
    private Consultation consultation;
    /**
     * A rate table keyed by currency code, filled only by getConversionRates. It is read by
     * payWithRp and capturePayment when the country code is not "in".
     */
    private JsonObject rates;
    private PaymentApi paymentApi;
    private Payment payment;
    private Boolean isChat, isFree, isEmail;
    private User user;
    private Socket mSocket;
    private int consultationType;
    private String countryCode;
    private String userSymptoms;
    private String docId, creationDate, id;
    private RadioButton radioPayMode, rb;
    /**
     * The id of the checked radio button, which stays 0 until the user picks one. No gateway
     * branch in createConsultation matches 0, so an unset choice goes straight to initSockets.
     */
    private int selectedId;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_method);
        ButterKnife.bind(this);


        // getting values
        Intent intent = getIntent();
        spec = intent.getStringExtra("spec");
        specName = intent.getStringExtra("specName");
        total = intent.getDoubleExtra("total", 249);
        isChat = intent.getBooleanExtra("isChat", false);
        consultationType = intent.getIntExtra("type", 1);
        isFree = intent.getBooleanExtra("isFree", false);
        isEmail = intent.getBooleanExtra("isEmail", false);
        userSymptoms = intent.getStringExtra("symptoms");
        docId = intent.getStringExtra("doctorId");
        id = intent.getStringExtra("Id");
        creationDate = intent.getStringExtra("creationDate");


        user = Utils.getUser(this);
        // One client built with the user's token, reused by initPayment, capturePayment, getFee
        // and getConversionRates.
        paymentApi = ServiceGenerator.createService(PaymentApi.class, user.getToken(), getApplicationContext());
        // Lower-cased so that the later equals("in") checks match however the country is stored.
        countryCode = Utils.getUserCountry(this).toLowerCase();
        countryCode.equals("in");

        setUpToolbar();
        totalAmount.setText(String.valueOf(total));

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Only records the choice; nothing is booked or charged until the pay row is
                // clicked.
                selectedId = radioGroup.getCheckedRadioButtonId();
                Log.i("ID", String.valueOf(selectedId));

            }
        });


        llPayBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createConsultation(selectedId);
            }
        });

    }


    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        // A free consultation needs no payment, so the title asks the user to proceed instead of
        // choosing a method.
        if (isFree) {
            ab.setTitle(getString(R.string.key_proceed));
        } else
            ab.setTitle(getString(R.string.select_payment_method));
    }

    /**
     * Builds a new consultation, saves it locally and posts it. A gateway starts only after the
     * server replies successfully, so a failed create never reaches payment. The saved local copy
     * is what capturePayment reads back after Razorpay returns.
     */
    private void createConsultation(int paymentOptionId) {

        consultation = new Consultation();
        consultation.setUserId(user.getId());
        Long now = System.currentTimeMillis();
        // Example: session id s1 at 1000 ms gives s1:1000. The millis part keeps repeated bookings
        // in one session distinct.
        cid = user.getSessionData().getId() + ":" + now;
        consultation.setId(cid);
        consultation.setSpeciality(spec);
        Payment payment = new Payment();
        payment.setStatus("pending");
        // A free booking is stored as successful from the start. Paid ones stay pending until
        // updateConsultation sends the recorded payment.
        if (isFree) {
            payment.setFree(true);
            payment.setStatus(getString(R.string.message_success));
        }
        consultation.setChat(isChat);
        consultation.setAudioOnly(true);
        consultation.setEmail(isEmail);
        consultation.setPayment(payment);
        consultation.setType(consultationType);
        if (userSymptoms != null) {
            if (!TextUtils.isEmpty(userSymptoms))
                consultation.setSymptoms(userSymptoms);
        }
        // Saved before the network call so the id survives the round trip through the Razorpay
        // checkout screen.
        Utils.saveConsultation(getApplicationContext(), consultation);

        ConsultationApi consultationApi = ServiceGenerator.createService(ConsultationApi.class,
                user.getToken(), getApplicationContext());
        consultationApi.createConsultation(consultation).enqueue(new Callback<CreateResponse>() {
            @Override
            public void onResponse(Call<CreateResponse> call, Response<CreateResponse> response) {
                if (response.isSuccessful()) {

                    // Compares the id captured at click time. Net banking also goes through
                    // Razorpay Checkout, and any unmatched id, including the unset 0, skips
                    // payment and goes to initSockets.
                    if (paymentOptionId == R.id.radio_paytm) {
                        payWithPaytm();
                    } else if (paymentOptionId == R.id.radio_rp) {
                        payWithRp();
                    } else if (paymentOptionId == R.id.radio_netbanking) {
                        payWithRp();
                    } else initSockets();

                    // The chat record is created right after the branch above, whichever payment
                    // path it took.
                    if (isChat)
                        createChat(consultation);
                }
            }

            @Override
            public void onFailure(Call<CreateResponse> call, Throwable t) {

            }
        });

    }

    /**
     * Opens Razorpay Checkout for total. The key id is chosen by a substring of the host URL, and
     * unmatched hosts fall back to the test key.
     */
    private void payWithRp() {
        final Activity activity = this;
        User user = Utils.getUser(this);
        String url = Utils.getHostUrl(this);
        String keyId;

        // "dev" is tested first, so a URL containing both markers gets the test key.
        if(url.contains("dev"))
            keyId = "YOUR_RAZORPAY_TEST_KEY_ID";
        else if(url.contains("medconsult")){
            keyId = "YOUR_RAZORPAY_LIVE_KEY_ID";
        } else
            keyId = "YOUR_RAZORPAY_TEST_KEY_ID";

        final Checkout co = new Checkout();
        co.setKeyID(keyId);
        try {
            // The options are parsed from a lenient JSON literal with unquoted keys and single
            // quotes, which org.json accepts.
            JSONObject options = new JSONObject("{" +
                    "description: 'Consultation with doctor'," +
                    "currency: 'INR'" +
                    "}");
            double value;
            // The amount goes out in the smallest currency unit. Outside India, total is divided
            // by the USD rate, rounded to two decimals, then multiplied by 100: total 10 with rate
            // 0.5 gives 20.00 and an amount of 2000. In India, 249 becomes 24900.
            if (!countryCode.equals("in")) {
                // Requires rates to have been filled by getConversionRates before this runs.
                float rateForInr = rates.get("USD").getAsFloat();
                DecimalFormat df = new DecimalFormat("#.##");
                value = total / rateForInr * 100 / 100;
                // round to two decimals, then convert to the smallest currency unit
                value = Float.valueOf(df.format(value)) * 100F;
            } else {
                value = total;
                value = value * 100;
            }

            Log.d(TAG, "payWithRp: " + total);
            options.put("amount", value);
            options.put("name", "MedConsult.example");
            JSONObject prefills = new JSONObject();
            prefills.put("email", user.getEmail());
            prefills.put("contact", user.getMobile());
            options.put("prefill", prefills);
            // Control passes to Razorpay here; the outcome comes back through onPaymentSuccess or
            // onPaymentError.
            co.open(activity, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a Paytm transaction. The production or staging service, merchant id and industry type
     * all switch on the same host URL test, and both checksum URLs are the host URL plus a
     * resource path.
     */
    private void payWithPaytm() {
        PaytmPGService service;
        String url = Utils.getHostUrl(this);

        if (url.contains("medconsult.example"))
            service = PaytmPGService.getProductionService();
        else
            service = PaytmPGService.getStagingService();

        Map<String, String> paramMap = new HashMap<>();
        // The order id is the user id, a dot, then the current millis (e.g. 42.1000), so each
        // attempt by one user gets its own id.
        String orderId = user.getId() + "." + System.currentTimeMillis();
        paramMap.put(getString(R.string.pt_order_id), orderId);
        paramMap.put(getString(R.string.pt_cust_id), user.getId().toString());
        // Sent in rupees in Double.toString form, e.g. 249.0, unlike the smallest-unit amount used
        // for Razorpay.
        paramMap.put(getString(R.string.pt_txn_amount), total.toString());
        paramMap.put(getString(R.string.pt_email), user.getEmail());
        paramMap.put(getString(R.string.pt_mobile_no), user.getMobile());
        paramMap.put(getString(R.string.pt_website), getString(R.string.website));
        paramMap.put(getString(R.string.pt_channel_id), getString(R.string.channel_id));
        paramMap.put(getString(R.string.pt_theme), getString(R.string.pt_key_merchant));

        if (url.contains("medconsult.example")) {
            paramMap.put(getString(R.string.pt_mid), getString(R.string.mid_prod));
            paramMap.put(getString(R.string.pt_industry_id), getString(R.string.industry_type_id_prod));
        } else {
            paramMap.put(getString(R.string.pt_mid), getString(R.string.mid_stage));
            paramMap.put(getString(R.string.pt_industry_id), getString(R.string.industry_type_id_stag));
        }
        PaytmOrder order = new PaytmOrder(paramMap);


        // The merchant pairs the checksum generation and verification endpoints on the app's own
        // host.
        service.initialize(
                order,
                new PaytmMerchant(
                        url + getString(R.string.pt_generate_checksum_url),
                        url + getString(R.string.pt_verify_checksum_url)),
                null);

        service.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
                showPaymentStatus(false);
                setTitle("Payment Failed");
            }

            @Override
            public void onTransactionSuccess(Bundle inResponse) {
                JsonObject jsonObject = new JsonObject();
                inResponse.keySet();
                for (String key : inResponse.keySet()) {
                    jsonObject.addProperty(key, inResponse.get(key).toString());
                }

                setTitle(getString(R.string.notification_sent));
                initPayment("paytm");
                Toast.makeText(getApplicationContext(), getString(R.string.payment_success), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onTransactionFailure(String inErrorMessage, Bundle inResponse) {
                // Every failure callback except back-press opens the status screen with false,
                // then retitles this screen.
                showPaymentStatus(false);
                setTitle(getString(R.string.key_payment_failed));
                Toast.makeText(getBaseContext(), R.string.key_transact_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void networkNotAvailable() {
                showPaymentStatus(false);
                setTitle(getString(R.string.key_payment_failed));
            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
                showPaymentStatus(false);
                setTitle(getString(R.string.key_payment_failed));
            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                showPaymentStatus(false);
                setTitle(getString(R.string.key_payment_failed));
            }

            @Override
            public void onBackPressedCancelTransaction() {

                setTitle(getString(R.string.key_payment_failed));
            }
        });

    }

    /**
     * Records a successful payment for the current consultation. Its id is cid plus a second
     * millis stamp, e.g. s1:1000:2000. Only a reply whose message equals the success string moves
     * on to updateConsultation.
     */
    private void initPayment(String pg) {
        Long now = System.currentTimeMillis();
        String paymentId = cid + ":" + now;
        // Kept in the field so that updateConsultation sends this same payment object.
        payment = new Payment();
        payment.setAmount(total);
        payment.setPg(pg);
        payment.setTime(new Date());
        payment.setStatus(getString(R.string.message_success));
        payment.setId(paymentId);

        paymentApi.paymentCreate(payment).enqueue(new Callback<CreateResponse>() {
            @Override
            public void onResponse(Call<CreateResponse> call, Response<CreateResponse> response) {
                if (response.isSuccessful() &&
                        response.body().getMessage().equals(getString(R.string.message_success))) {
                    updateConsultation();
                }
            }

            @Override
            public void onFailure(Call<CreateResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Sends a "payment" update carrying cid and the recorded payment. Only a reply with the
     * success message leads to initSockets, the last step.
     */
    private void updateConsultation() {
        Update update = new Update();
        ConsultationUpdatePayload payload = new ConsultationUpdatePayload(cid, payment, null, null);
        update.setType("payment");
        update.setPayload(payload);
        update.setUserId(user.getId());
        ConsultationApi consultationApi = ServiceGenerator.createService(ConsultationApi.class,
                user.getToken(), getApplicationContext());

        consultationApi.updateConsultation(update).enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful() &&
                        response.body().getMessage().equals(getString(R.string.message_success))) {
                    initSockets();

                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow simply closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Saves a chat keyed by the consultation id locally, then asks the server to create it with an
     * expiry one day ahead. The server's reply is not read.
     */
    private void createChat(final Consultation newConsultation) {
        Chat chat = new Chat();
        chat.setChatId(newConsultation.getId());

        Utils.saveUserChat(getApplicationContext(), chat); //save in sp
        Date expiredTime = new Date();
        // Date.setDate is lenient, so day 31 plus one rolls over to the first of the next month.
        expiredTime.setDate(expiredTime.getDate() + 1); //make 1 day
        // Sent in Date.toString form, which uses the device's time zone.
        String expiryString = expiredTime.toString();

        ChatApi chatApi = ServiceGenerator.createService(ChatApi.class, user.getToken(),
                getApplicationContext());

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", user.getId());
        jsonObject.addProperty("id", newConsultation.getId());
        jsonObject.addProperty("callType", "chat");
        jsonObject.addProperty("expiry", expiryString);

        Call<JsonObject> chatCall = chatApi.createChat(jsonObject);

        chatCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * The final step of a booking: connects a socket.io client to the host, emits
     * consultationRequest with cid, opens the success status screen and closes this activity.
     */
    private void initSockets() {
        String hostUrl = Utils.getHostUrl(getApplicationContext());
        try {
            mSocket = IO.socket(hostUrl);
        } catch (URISyntaxException e) {
            Log.d(TAG, "instance initializer: " + e);
        }
        mSocket.connect();
        mSocket.emit("consultationRequest", cid, null);
        showPaymentStatus(true);
        setResultAndFinish("complete");
    }

    private void showPaymentStatus(Boolean status) {
        addFragmentPayStatus(status);
    }

    /**
     * Only "complete" and "canceled" close the activity; other values such as "failed" leave it
     * open.
     */
    private void setResultAndFinish(String result) {
        // after "complete", showPaymentStatus(true) has already shown the status
        if (result.equals("complete") || result.equals("canceled")) {
            finish();
        }
    }

    /**
     * Starts PayStatusActivity with the outcome under the "complete" key, plus the doctor id and
     * cid.
     */
    private void addFragmentPayStatus(Boolean status) {
        Intent intent = new Intent(getApplicationContext(), PayStatusActivity.class);
        intent.putExtra("complete", status);
        intent.putExtra("doctorId", docId);
        // the consultation booked here, whose chat the status screen opens
        intent.putExtra("Id", cid);
        startActivity(intent);
    }


    /**
     * Looks up the fee for spec and replaces total with the chat or general amount, using domestic
     * or international fees by country code.
     */
    private void getFee() {
        JsonObject feeRequest = new JsonObject();
        feeRequest.addProperty("speciality", spec);

        paymentApi.getFee(feeRequest).enqueue(new Callback<Fee>() {
            @Override
            public void onResponse(Call<Fee> call, Response<Fee> response) {
                if (response.isSuccessful()) {
                    Fee fee = response.body();
                    // A body with no general fee is passed on as "failed", which
                    // setResultAndFinish ignores, so the screen stays open.
                    if (fee != null && fee.getGeneral() != null) {

                        if (countryCode.equals("in")) {
                            if (isChat)
                                total = fee.getChat();
                            else
                                total = fee.getGeneral();
                        } else {
                            // The rates arrive asynchronously, so total can change before rates is
                            // set.
                            getConversionRates();
                            if (isChat)
                                total = fee.getInterChat();
                            else
                                total = fee.getInternational();
                        }
                    } else
                        setResultAndFinish("failed");
                } else
                    Toast.makeText(getApplicationContext(), getString(R.string.key_error),
                            Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<Fee> call, Throwable t) {
            }
        });

    }

    /**
     * Stores the rate table only on a successful reply; on failure, earlier values stay in place.
     */
    private void getConversionRates() {
        paymentApi.getConversionRate().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    rates = response.body();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }


    /**
     * The Razorpay payment id goes to capturePayment. The success toast shows at once, before the
     * capture reply arrives.
     */
    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        try {
            setTitle(getString(R.string.key_payment_complete));
            capturePayment(razorpayPaymentId);
            Toast.makeText(getApplicationContext(), getString(R.string.payment_success), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every error code is handled alike: the failure status screen, the failed title and a short
     * toast.
     */
    @Override
    public void onPaymentError(int code, String description) {
        try {
            showPaymentStatus(false);
            setTitle(getString(R.string.key_payment_failed));
            Toast.makeText(this, getString(R.string.key_payment_failed), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {

        }
    }

    /**
     * Asks the server to capture the Razorpay payment for the saved consultation. Only a "status"
     * of "captured" leads on to initPayment; any other status, or none, shows the failure screen.
     */
    private void capturePayment(String paymentId) {
        Consultation consultation = Utils.getConsultation(getApplicationContext());
        // Reloading from storage makes cid match the consultation saved in createConsultation.
        cid = consultation.getId(); // get the consultation id
        CapturePayment capturePayment = new CapturePayment();
        capturePayment.setConsultationId(cid);
        capturePayment.setPaymentId(paymentId);
        capturePayment.setUser(user);
        capturePayment.setSpeciality(spec);

        // Users outside India also send the rate table and are flagged as international patients.
        if (countryCode.equals("in")) {
            capturePayment.setInterPatient(false);
        } else {
            capturePayment.setRates(rates);
            capturePayment.setInterPatient(true);
        }

        // Nothing happens on an unsuccessful HTTP reply or a transport failure; only a successful
        // reply is inspected.
        paymentApi.capture(capturePayment).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JsonObject responseJson = response.body();
                    if (responseJson.has("status")) {
                        if (responseJson.get("status").getAsString().equals("captured")) {
                            initPayment("razorpay");
                        } else {
                            showPaymentStatus(false);
                            setTitle(getString(R.string.key_payment_failed));
                        }
                    } else {
                        showPaymentStatus(false);
                        setTitle(getString(R.string.key_payment_failed));
                    }

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Sends the booking details back to BookCallActivity so the user can start over. This activity
     * does not finish, so it stays in the back stack.
     */
    @Override
    public void retryPayClicked() {
        Intent intent = new Intent(getApplicationContext(), BookCallActivity.class);
        intent.putExtra("spec", spec);
        intent.putExtra("specName", specName);
        intent.putExtra("total", total);
        intent.putExtra("doctorId", docId);
        intent.putExtra("creationDate", creationDate);
        intent.putExtra("Id", id);
        intent.putExtra("specName", specName);
        intent.putExtra("symptoms", userSymptoms);


        startActivity(intent);

    }
}
