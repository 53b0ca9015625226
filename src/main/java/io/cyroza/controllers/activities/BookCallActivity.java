/*
 * Drives a chain of asynchronous calls in which each success starts the next step and each payment
 * failure ends on the failed status page. onCreate settles the speciality and the price, either
 * from extras or through getFee, and addFragmentPaySummary fetches the wallet balance before
 * showing the plans; payClicked then books a free consultation at once or opens the payment sheet.
 * createConsultation creates the record and fixes cid, the id that capture, payment, update,
 * socket and status steps all reuse; a paid booking then goes through Paytm or Razorpay,
 * initPayment, updateConsultation and initSockets. rates is loaded in the background for users
 * outside India and feeds the Razorpay amount and the capture request.
 */
package io.cyroza.controllers.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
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
import io.cyroza.controllers.fragments.PaySummaryFragment;
import io.cyroza.controllers.fragments.PaymentStatusFragment;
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
 * Books a consultation: the plan and doctors of the speciality (PaySummaryFragment), the payment
 * method in the bottom sheet, then consultation create, payment, consultation update and the
 * consultation request on the socket; the outcome is shown by PaymentStatusFragment and returned
 * to the caller as "payment" = "complete".
 * Started by the chat bot (type, symptoms, isChat or isEmail + isFree, for a result), by the
 * specialities (position) and by a retry (spec, specName, total, doctorId, creationDate, Id,
 * symptoms).
 */
public class BookCallActivity extends AppCompatActivity implements PaymentResultListener,
        PaySummaryFragment.PayClickListener, PaySummaryFragment.CouponClickListener,
        PaymentStatusFragment.ClickListener {

    private static final String TAG = BookCallActivity.class.getName();

    /**
     * Speciality keys in the order of the specialities grid (the "position" extra).
     */
    private static final String[] SPECIALITY_KEYS = {"der", "gen", "psych", "gyna", "pedia", "sexo", "radio",
            "ophtha", "gas", "ortho", "cardio", "onco", "nutri"};

    /**
     * Fee of the booked speciality and package; the plan cards of PaySummaryFragment are priced from it.
     */
    public static double actualPrice;

    @BindView(R.id.bottom_sheet)
    View bottomSheet;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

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

    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * cid is set by createConsultation as <session id>:<millis> and used as the consultation id by
     * every later step; spec is the speciality key sent to the server, specName its display name.
     */
    private String cid, spec, specName;
    /**
     * Price in the user's currency: taken from the extras or the fee lookup, or 0 for a free
     * booking; it is the Paytm amount and the base of the Razorpay amount.
     */
    private Double total;
    private Consultation consultation;
    /**
     * Conversion table from the server, requested only outside India; it stays null until that
     * call succeeds, and also if it fails.
     */
    private JsonObject rates;
    private PaymentApi paymentApi;
    /**
     * The completed payment built by initPayment and sent by updateConsultation; it is separate
     * from the pending payment created inside createConsultation.
     */
    private Payment payment;
    private Boolean isChat, isFree, isEmail;
    private User user;
    private Socket mSocket;
    /**
     * 1 when the caller passes no type.
     */
    private int consultationType;
    private String countryCode;
    private String userSymptoms;
    /**
     * Read from a retry's extras; docId goes to the plans, the new consultation and the status
     * page.
     */
    private String docId, creationDate, id;
    /**
     * Id of the checked radio button; 0 means none is chosen yet, since resource ids are non-zero.
     */
    private int selectedId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_call);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // -1 means no position extra was sent; position 1 selects gen and position 2 selects
        // psych.
        int position = intent.getIntExtra("position", -1);
        spec = position >= 0 ? SPECIALITY_KEYS[position] : intent.getStringExtra("spec");
        if (spec == null) {
            // the chat bot books a general physician
            spec = "gen";
        }
        specName = intent.getStringExtra("specName");
        // Derived from the key when no specName extra was sent.
        if (specName == null) {
            specName = Utils.getSpec(spec, this);
        }
        total = intent.getDoubleExtra("total", 0);
        isChat = intent.getBooleanExtra("isChat", false);
        consultationType = intent.getIntExtra("type", 1);
        isFree = intent.getBooleanExtra("isFree", false);
        isEmail = intent.getBooleanExtra("isEmail", false);
        userSymptoms = intent.getStringExtra("symptoms");
        docId = intent.getStringExtra("doctorId");
        id = intent.getStringExtra("Id");
        creationDate = intent.getStringExtra("creationDate");

        user = Utils.getUser(this);
        // Expects a stored user; its token authorises every payment call made by this screen.
        paymentApi = ServiceGenerator.createService(PaymentApi.class, user.getToken(), getApplicationContext());
        // Lower-cased so the comparisons with in below match whatever case the stored country
        // uses.
        countryCode = Utils.getUserCountry(this).toLowerCase();

        setUpToolbar();

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // Hideable so the sheet can start hidden and appear only when payClicked expands it.
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                selectedId = radioGroup.getCheckedRadioButtonId();
            }
        });

        llPayBalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no method checked the tap only prompts; otherwise the sheet closes and the
                // checked id picks the gateway in createConsultation.
                if (selectedId == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.select_payment_method), Toast.LENGTH_SHORT).show();
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    createConsultation(selectedId);
                }
            }
        });

        // Started here and not awaited, so a payment begun before it returns goes ahead with rates
        // still null.
        if (!countryCode.equals("in")) {
            getConversionRates();
        }
        // Price order: a free booking costs 0, a positive total extra from a retry is used as
        // given, and otherwise the speciality fee is fetched and the plans appear only after it
        // arrives.
        if (isFree) {
            total = 0d;
            actualPrice = 0;
            addFragmentPaySummary();
        } else if (total > 0) {
            actualPrice = total;
            addFragmentPaySummary();
        } else {
            getFee();
        }
    }

    private void setUpToolbar() {
        // getSupportActionBar is non-null only after setSupportActionBar has been given the
        // toolbar.
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(specName);
    }

    /**
     * Reads the user's wallet balance, then shows the plans with it; without a balance it shows 0.
     */
    private void addFragmentPaySummary() {
        JsonObject walletRequest = new JsonObject();
        // userId is the only field of the balance request.
        walletRequest.addProperty("userId", user.getId());
        paymentApi.getWalletBalance(walletRequest).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The balance counts only when the HTTP call succeeds and the body's message
                // equals the success string; otherwise the plans show a balance of 0.
                boolean read = response.isSuccessful() && response.body().get("message").getAsString().equals(getString(R.string.message_success));
                addFragmentPaySummary(read ? response.body().get("balance").getAsDouble() : 0);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                addFragmentPaySummary(0);
            }
        });
    }

    /**
     * Replaces whatever fills the container, the status page after a retry included; currency is
     * inr for India and usd everywhere else.
     */
    private void addFragmentPaySummary(double walletDouble) {
        Bundle args = new Bundle();
        args.putDouble("total", total);
        args.putString("currency", countryCode.equals("in") ? "inr" : "usd");
        args.putString("specName", specName);
        args.putString("spec", spec);
        args.putString("doctorId", docId);
        args.putDouble("walletDouble", walletDouble);
        args.putBoolean("isChat", isChat);
        args.putBoolean("isFree", isFree);
        Fragment fragment = new PaySummaryFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    private void getFee() {
        JsonObject feeRequest = new JsonObject();
        feeRequest.addProperty("speciality", spec);

        paymentApi.getFee(feeRequest).enqueue(new Callback<Fee>() {
            @Override
            public void onResponse(Call<Fee> call, Response<Fee> response) {
                // A present getGeneral is taken as the sign of a usable fee body; without it the
                // user sees only an error toast and no plans appear.
                if (response.isSuccessful() && response.body() != null && response.body().getGeneral() != null) {
                    Fee fee = response.body();
                    // Four fees exist: chat or general in India, international chat or
                    // international elsewhere; a chat booking outside India, for one, uses
                    // getInterChat.
                    if (countryCode.equals("in")) {
                        total = isChat ? fee.getChat() : fee.getGeneral();
                    } else {
                        total = isChat ? fee.getInterChat() : fee.getInternational();
                    }
                    // Set before the plans are shown, since PaySummaryFragment prices its cards
                    // from it.
                    actualPrice = total;
                    addFragmentPaySummary();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.key_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Fee> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.key_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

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

    @Override
    public void payClicked() {
        // a free consultation needs no payment
        if (isFree) {
            createConsultation(0);
        } else {
            // Opens the method chooser; the booking itself starts from the pay-balance row inside
            // it.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void couponClicked(String couponCode) {
        // no coupon is offered by the server
        Toast.makeText(getApplicationContext(), getString(R.string.coupon_invalid), Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the consultation, stores it locally and creates it on the server; on success it
     * branches to the socket step for a free booking, to Paytm, or to Razorpay. paymentOptionId is
     * a radio button id, or 0 for a free booking.
     */
    private void createConsultation(final int paymentOptionId) {
        consultation = new Consultation();
        consultation.setUserId(user.getId());
        Long now = System.currentTimeMillis();
        // Expects the user to have session data; session s1 at 1000 ms gives cid s1:1000, which
        // every later step reuses.
        cid = user.getSessionData().getId() + ":" + now;
        consultation.setId(cid);
        consultation.setSpeciality(spec);
        // This pending payment belongs to the first saved copy; initPayment later builds a
        // separate completed one.
        Payment payment = new Payment();
        payment.setStatus("pending");
        if (isFree) {
            payment.setFree(true);
            // A free booking is marked successful at once, because no gateway step follows.
            payment.setStatus(getString(R.string.message_success));
        }
        consultation.setChat(isChat);
        consultation.setAudioOnly(true);
        consultation.setEmail(isEmail);
        consultation.setPayment(payment);
        consultation.setType(consultationType);
        consultation.setDoctorId(docId);
        if (userSymptoms != null && !TextUtils.isEmpty(userSymptoms)) {
            consultation.setSymptoms(userSymptoms);
        }
        // Saved before the request, so a local copy exists even when creation fails.
        Utils.saveConsultation(getApplicationContext(), consultation);

        ConsultationApi consultationApi = ServiceGenerator.createService(ConsultationApi.class,
                user.getToken(), getApplicationContext());
        consultationApi.createConsultation(consultation).enqueue(new Callback<CreateResponse>() {
            @Override
            public void onResponse(Call<CreateResponse> call, Response<CreateResponse> response) {
                if (response.isSuccessful()) {
                    // Chat creation starts alongside the payment, and its result is not waited
                    // for.
                    if (isChat)
                        createChat(consultation);

                    if (isFree) {
                        initSockets();
                    } else if (paymentOptionId == R.id.radio_paytm) {
                        payWithPaytm();
                    } else {
                        payWithRp();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.key_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CreateResponse> call, Throwable t) {
                Toast.makeText(getApplicationContext(), getString(R.string.key_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void payWithRp() {
        final Activity activity = this;
        String url = Utils.getHostUrl(this);
        String keyId;

        // The host name chooses the live or the test key; a similar host check selects the Paytm
        // environment.
        if (url.contains("medconsult"))
            keyId = "YOUR_RAZORPAY_LIVE_KEY_ID";
        else
            keyId = "YOUR_RAZORPAY_TEST_KEY_ID";

        final Checkout co = new Checkout();
        co.setKeyID(keyId);
        try {
            JSONObject options = new JSONObject();
            options.put("description", "Consultation with doctor");
            options.put("currency", "INR");
            double value;
            if (!countryCode.equals("in") && rates != null) {
                // Outside India with rates loaded, total is divided by the USD entry, formatted to
                // at most two decimals and multiplied by 100; total 20 with a rate of 0.5 gives 40
                // and an amount of 4000.
                float rateForInr = rates.get("USD").getAsFloat();
                DecimalFormat df = new DecimalFormat("#.##");
                value = total / rateForInr;
                // round to two decimals, then convert to the smallest currency unit
                value = Float.valueOf(df.format(value)) * 100F;
            } else {
                // In India, or while rates is still null, total is taken as rupees and turned into
                // paise, so 499 becomes 49900.
                value = total * 100;
            }
            options.put("amount", value);
            options.put("name", "MedConsult.example");
            JSONObject prefills = new JSONObject();
            prefills.put("email", user.getEmail());
            prefills.put("contact", user.getMobile());
            options.put("prefill", prefills);
            // Checkout reports back through onPaymentSuccess and onPaymentError, because this
            // activity implements PaymentResultListener.
            co.open(activity, options);
        } catch (Exception e) {
            // An error while building the options or opening Checkout is only logged, and no
            // status page is shown.
            Log.d(TAG, "payWithRp: " + e);
        }
    }

    private void payWithPaytm() {
        PaytmPGService service;
        String url = Utils.getHostUrl(this);

        if (url.contains("medconsult.example"))
            service = PaytmPGService.getProductionService();
        else
            service = PaytmPGService.getStagingService();

        Map<String, String> paramMap = new HashMap<>();
        // The order id is the user id, a dot and the current millis, such as u1.1000, so each
        // attempt gets a new id.
        String orderId = user.getId() + "." + System.currentTimeMillis();
        paramMap.put(getString(R.string.pt_order_id), orderId);
        paramMap.put(getString(R.string.pt_cust_id), user.getId());
        paramMap.put(getString(R.string.pt_txn_amount), total.toString());
        paramMap.put(getString(R.string.pt_email), user.getEmail());
        paramMap.put(getString(R.string.pt_mobile_no), user.getMobile());
        paramMap.put(getString(R.string.pt_website), getString(R.string.website));
        paramMap.put(getString(R.string.pt_channel_id), getString(R.string.channel_id));
        paramMap.put(getString(R.string.pt_theme), getString(R.string.pt_key_merchant));
        // Merchant id and industry type follow the same host check as the service, so production
        // ids go only with the production service.
        if (url.contains("medconsult.example")) {
            paramMap.put(getString(R.string.pt_mid), getString(R.string.mid_prod));
            paramMap.put(getString(R.string.pt_industry_id), getString(R.string.industry_type_id_prod));
        } else {
            paramMap.put(getString(R.string.pt_mid), getString(R.string.mid_stage));
            paramMap.put(getString(R.string.pt_industry_id), getString(R.string.industry_type_id_stag));
        }

        // Checksums are generated and verified through the app's own server, at paths appended to
        // the host URL.
        service.initialize(new PaytmOrder(paramMap),
                new PaytmMerchant(url + getString(R.string.pt_generate_checksum_url),
                        url + getString(R.string.pt_verify_checksum_url)),
                null);

        // All callbacks except onTransactionSuccess end on the failed status page; success records
        // the payment with pg paytm, with no server capture step.
        service.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
                showPaymentStatus(false);
            }

            @Override
            public void onTransactionSuccess(Bundle inResponse) {
                Toast.makeText(getApplicationContext(), getString(R.string.payment_success), Toast.LENGTH_LONG).show();
                initPayment("paytm");
            }

            @Override
            public void onTransactionFailure(String inErrorMessage, Bundle inResponse) {
                Toast.makeText(getBaseContext(), R.string.key_transact_failed, Toast.LENGTH_LONG).show();
                showPaymentStatus(false);
            }

            @Override
            public void networkNotAvailable() {
                showPaymentStatus(false);
            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
                showPaymentStatus(false);
            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                showPaymentStatus(false);
            }

            @Override
            public void onBackPressedCancelTransaction() {
                showPaymentStatus(false);
            }
        });
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        Toast.makeText(getApplicationContext(), getString(R.string.payment_success), Toast.LENGTH_LONG).show();
        // A Razorpay payment is captured by the server before it is recorded.
        capturePayment(razorpayPaymentId);
    }

    @Override
    public void onPaymentError(int code, String description) {
        Toast.makeText(this, getString(R.string.key_payment_failed), Toast.LENGTH_SHORT).show();
        showPaymentStatus(false);
    }

    /**
     * Asks the server to capture the Razorpay payment for consultation cid, this user and the
     * speciality.
     */
    private void capturePayment(String paymentId) {
        CapturePayment capturePayment = new CapturePayment();
        capturePayment.setConsultationId(cid);
        capturePayment.setPaymentId(paymentId);
        capturePayment.setUser(user);
        capturePayment.setSpeciality(spec);
        // International patients also send the conversion table, which is still null if it never
        // loaded.
        if (countryCode.equals("in")) {
            capturePayment.setInterPatient(false);
        } else {
            capturePayment.setRates(rates);
            capturePayment.setInterPatient(true);
        }

        paymentApi.capture(capturePayment).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                // Only a body reporting status captured lets the booking go on.
                if (response.isSuccessful() && body != null && body.has("status")
                        && body.get("status").getAsString().equals("captured")) {
                    initPayment("razorpay");
                } else {
                    showPaymentStatus(false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showPaymentStatus(false);
            }
        });
    }

    /**
     * Records the completed gateway payment on the server, after which updateConsultation attaches
     * it to the consultation; pg names the gateway.
     */
    private void initPayment(String pg) {
        payment = new Payment();
        payment.setAmount(total);
        payment.setPg(pg);
        payment.setTime(new Date());
        payment.setStatus(getString(R.string.message_success));
        // The payment id extends cid, so s1:1000 becomes s1:1000:2000.
        payment.setId(cid + ":" + System.currentTimeMillis());

        paymentApi.paymentCreate(payment).enqueue(new Callback<CreateResponse>() {
            @Override
            public void onResponse(Call<CreateResponse> call, Response<CreateResponse> response) {
                // Needs both HTTP success and the success message in the body.
                if (response.isSuccessful() &&
                        response.body().getMessage().equals(getString(R.string.message_success))) {
                    updateConsultation();
                } else {
                    showPaymentStatus(false);
                }
            }

            @Override
            public void onFailure(Call<CreateResponse> call, Throwable t) {
                showPaymentStatus(false);
            }
        });
    }

    /**
     * Attaches the recorded payment to consultation cid on the server.
     */
    private void updateConsultation() {
        Update update = new Update();
        update.setType("payment");
        // A payment-type update carrying cid and the completed payment; the other two payload
        // fields are left null.
        update.setPayload(new ConsultationUpdatePayload(cid, payment, null, null));
        update.setUserId(user.getId());
        ConsultationApi consultationApi = ServiceGenerator.createService(ConsultationApi.class,
                user.getToken(), getApplicationContext());

        consultationApi.updateConsultation(update).enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful() &&
                        response.body().getMessage().equals(getString(R.string.message_success))) {
                    // The stored copy gets the completed payment only after the server has
                    // accepted the update.
                    consultation.setPayment(payment);
                    Utils.saveConsultation(getApplicationContext(), consultation);
                    // Last server step of a paid booking.
                    initSockets();
                } else {
                    showPaymentStatus(false);
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {
                showPaymentStatus(false);
            }
        });
    }

    private void createChat(final Consultation newConsultation) {
        Chat chat = new Chat();
        chat.setChatId(newConsultation.getId());
        // The chat is saved locally before the server call, and both server outcomes are ignored.
        Utils.saveUserChat(getApplicationContext(), chat);

        // The expiry is one day ahead, 24·60·60·1000 = 86,400,000 ms, and is sent as Date.toString
        // text.
        Date expiredTime = new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", user.getId());
        jsonObject.addProperty("id", newConsultation.getId());
        jsonObject.addProperty("callType", "chat");
        jsonObject.addProperty("expiry", expiredTime.toString());

        ChatApi chatApi = ServiceGenerator.createService(ChatApi.class, user.getToken(), getApplicationContext());
        chatApi.createChat(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    private void initSockets() {
        try {
            mSocket = IO.socket(Utils.getHostUrl(getApplicationContext()));
            mSocket.connect();
            // Tells the server over socket.io that consultation cid is waiting.
            mSocket.emit("consultationRequest", cid, null);
        } catch (URISyntaxException e) {
            Log.d(TAG, "initSockets: " + e);
        }
        // Reached whether or not the socket could be created, so the caller gets complete here
        // either way.
        setResultAndFinish("complete");
    }

    /**
     * Hands the outcome to the caller; a free consultation is done here, a paid one first shows
     * its status.
     */
    private void setResultAndFinish(String result) {
        setResult(RESULT_OK, new Intent().putExtra("payment", result));
        if (isFree) {
            finish();
        } else {
            showPaymentStatus(true);
        }
    }

    private void showPaymentStatus(Boolean status) {
        // Callbacks can arrive after a free booking has already finished the activity; nothing is
        // shown then.
        if (isFinishing()) {
            return;
        }
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        Bundle args = new Bundle();
        args.putString("doctorId", docId);
        args.putString("Id", cid);
        args.putBoolean("complete", status);
        Fragment fragment = new PaymentStatusFragment();
        fragment.setArguments(args);
        // commitAllowingStateLoss lets a late callback replace the fragment after
        // onSaveInstanceState instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void retryPayClicked() {
        // Reads the wallet again and shows the plans with the same total; the next pay creates a
        // new consultation and cid.
        addFragmentPaySummary();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving by the up arrow before success sets no result, so the caller receives
            // RESULT_CANCELED.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
