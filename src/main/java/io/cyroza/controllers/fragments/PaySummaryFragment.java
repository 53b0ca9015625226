/*
 * Shows a payment summary for booking a consultation: it reads the total, currency, wallet balance
 * and doctor details from its arguments, prints prices for two plan cards and keeps the pay button
 * label in step with the chosen card. Once the view exists it fetches active doctors of the
 * speciality and shows them in a scaling pager with a circle indicator. Pay and coupon taps go to
 * the host activity through two listener interfaces captured in onAttach. EventBus posts replace
 * the coupon label or the total. A user without a stored mobile number is taken through a chain of
 * calls: mobile dialog, number check, OTP send, OTP dialog, OTP verify and profile save.
 */
package io.cyroza.controllers.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.adapters.DoctorProfileAdapter;
import io.cyroza.controllers.activities.BookCallActivity;
import io.cyroza.models.Degrees;
import io.cyroza.models.DoctorResponse;
import io.cyroza.models.Main;
import io.cyroza.models.MessageEvent;
import io.cyroza.models.ResponseListModel;
import io.cyroza.models.Update;
import io.cyroza.models.UpdateMoney;
import io.cyroza.models.User;
import io.cyroza.services.AuthApi;
import io.cyroza.services.ConsultationApi;
import io.cyroza.services.UserApi;
import io.cyroza.utils.Utils;
import io.cyroza.widgets.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PaySummaryFragment extends Fragment {

    private static final String TAG = "io.cyroza.controllers.fragments.PaySummaryFragment";

    @BindView(R.id.txt_apply_coupon)
    TextView applyCoupon;

    /**
     * Static, so every instance of this fragment and any other class share whichever button the
     * latest onCreateView assigned.
     */
    public static Button btPay;

    @BindView(R.id.pager)
    CustomViewPager pager;

    /**
     * Plan cards, static like the pay button; the two click listeners swap their colours so that
     * only one appears selected.
     */
    public static CardView unlimited;
    public static CardView oneconsult;

    @BindView(R.id.txt_super_cash_balance)
    TextView superCash;

    @BindView(R.id.ed_coupon_code)
    EditText etCouponCode;

    /**
     * Last coupon text read by setApplyCoupon; it is reassigned on each apply tap, including taps
     * replayed by the card listeners.
     */
    public String enteredCoupon;
    /**
     * Amount shown on the pay button for the unlimited card; the one-consult card divides it, and
     * an UpdateMoney post replaces it.
     */
    private double total;
    private Boolean isChat;
    private String currency;
    private String rs;
    private double superCashDouble;
    private AuthApi authApi;
    /**
     * Kept in fields only so onDestroy can cancel any of them that are still in flight.
     */
    private Call<ResponseListModel> sendOtpCall;
    private Call<ResponseListModel> verifyCall;
    private Call<ResponseListModel> userUpdateCall;
    private User user;
    private Call<JsonObject> checkMobileCall;
    private Call<List<DoctorResponse>> docCall;
    private Boolean isFree;

    private String specName;
    private String docDegrees;
    private String docId;
    private String docImage;
    private String docName;
    private String docAbout;
    private String spec;
    private String docSpec;
    /**
     * Id of the doctor matched in getDoctors; with more than one match the last one wins, and the
     * same id is posted on the bus.
     */
    private Integer newDoctorId;


    public PaySummaryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pay_summary, container, false);
        // Binding has to come before the annotated views are used below, such as superCash; until
        // then those fields are null.
        ButterKnife.bind(this,v);
        btPay = (Button)v.findViewById(R.id.bt_pay);
        unlimited = (CardView)v.findViewById(R.id.unlimited);
        oneconsult = (CardView)v.findViewById(R.id.onetime);
        // The arguments bundle must be set before the view is built; missing keys give Bundle's
        // defaults, so 0.0 for doubles, null for strings and false for booleans.
        total = getArguments().getDouble("total");
        currency = getArguments().getString("currency");
        specName = getArguments().getString("specName");
        spec = getArguments().getString("spec");
        docSpec = getArguments().getString("docSpec");
        docId = getArguments().getString("doctorId");
        superCashDouble = getArguments().getDouble("walletDouble");
        TextView txtUnlimitedPrice = (TextView)v.findViewById(R.id.un_price);
        TextView txtOneConsultPrice = (TextView)v.findViewById(R.id.one_pay);

        isChat = getArguments().getBoolean("isChat");
        isFree = getArguments().getBoolean("isFree");
        // Cached user, read again by payNow and updated by saveProfile once a mobile number is
        // verified.
        user = Utils.getUser(getContext());
        rs = getString(R.string.Rs);
        // The wallet balance is printed as a raw double, so 50 shows as "50.0".
        superCash.setText(String.valueOf(superCashDouble));

        // Three cases: a paid booking in USD gets a dollar sign, any other paid booking gets the
        // resource currency symbol, and a free booking gets a submit label while the card prices
        // keep that resource symbol.
        if(currency != null && currency.equals("usd") && !isFree){
            // Prices come from BookCallActivity.actualPrice as it stands when this view is built;
            // with 900 the unlimited card reads 300.0, and 900 / 1.7999999999999998 rounds to
            // 500.0 for the single consult.
            txtUnlimitedPrice.setText("$ "+ round(BookCallActivity.actualPrice/3, 2));
            txtOneConsultPrice.setText("$ " +  round(BookCallActivity.actualPrice/1.7999999999999998, 2)+ "/consult");
            // The total is printed unrounded, so 299.5 shows as "pay $ 299.5".
            btPay.setText("pay"+" $ "+total);
        }else if(!isFree){
            btPay.setText("pay"+" "+rs+" "+total);
            txtUnlimitedPrice.setText(rs+" "+round(BookCallActivity.actualPrice/3, 2));
            txtOneConsultPrice.setText(rs+" "+ round(BookCallActivity.actualPrice/1.7999999999999998, 2)+ "/consult");
        }else{
            btPay.setText(getString(R.string.btn_submit));
            txtUnlimitedPrice.setText(rs+" "+ round(BookCallActivity.actualPrice/3, 2));
            txtOneConsultPrice.setText(rs+" "+ round(BookCallActivity.actualPrice/1.7999999999999998, 2)+ "/consult");
        }





        //*********card view click listen********

        final TextView txt_cvUnlimited = (TextView)v.findViewById(R.id.un_txt);
        // Same ids as the price views above; these references exist only so the card listeners can
        // recolour them.
        final TextView txtUnPrice = (TextView)v.findViewById(R.id.un_price);
        final TextView txtSave = (TextView)v.findViewById(R.id.save);
        final TextView txtTime = (TextView)v.findViewById(R.id.time);
        final TextView txtLimit = (TextView)v.findViewById(R.id.limited);
        final TextView txtBill = (TextView)v.findViewById(R.id.bill);

        final TextView txt_cvOneTimePay = (TextView)v.findViewById(R.id.one_txt);
        final TextView txtPay = (TextView)v.findViewById(R.id.one_pay);


        // Selects the unlimited plan: the button shows the full total again, which means any total
        // set by an UpdateMoney post, and this card is painted blue while the other card turns
        // white.
        unlimited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlimited.setCardBackgroundColor(getResources().getColor(R.color.com_facebook_messenger_blue));

                if(currency != null && currency.equals("usd") && !isFree){
                    btPay.setText("pay"+" $ "+total);
                }else if(!isFree){
                    btPay.setText("pay"+" "+rs+" "+total);
                }else{
                    btPay.setText(getString(R.string.btn_submit));
                }

                txt_cvUnlimited.setTextColor(getResources().getColor(R.color.white));
                txtUnPrice.setTextColor(getResources().getColor(R.color.white));
                txtSave.setTextColor(getResources().getColor(R.color.white));
                txtTime.setTextColor(getResources().getColor(R.color.white));
                txtLimit.setTextColor(getResources().getColor(R.color.white));
                txtBill.setTextColor(getResources().getColor(R.color.white));

                oneconsult.setCardBackgroundColor(getResources().getColor(R.color.white));

                txt_cvOneTimePay.setTextColor(getResources().getColor(R.color.black));
                txtPay.setTextColor(getResources().getColor(R.color.black));
                // When a coupon shows as applied, the simulated tap runs setApplyCoupon again with
                // the current field text, so the host gets the coupon again after the plan change.
                if(applyCoupon.getText().toString().equals("APPLIED")){
                    applyCoupon.performClick();
                }

            }
        });

        oneconsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(currency != null && currency.equals("usd") && !isFree){
                    // The one-consult price is derived from the current total; a total of 900
                    // gives 900 / 1.7999999999999998, which rounds to 500.0.
                    btPay.setText("pay"+" $ "+round(total/1.7999999999999998, 2));
                }else if(!isFree){
                    btPay.setText("pay"+" "+rs+" "+round(total/1.7999999999999998, 2));
                }else{
                    btPay.setText(getString(R.string.btn_submit));
                }



                oneconsult.setCardBackgroundColor(getResources().getColor(R.color.com_facebook_messenger_blue));

                txt_cvOneTimePay.setTextColor(getResources().getColor(R.color.white));
                txtPay.setTextColor(getResources().getColor(R.color.white));

                unlimited.setCardBackgroundColor(getResources().getColor(R.color.white));

                txt_cvUnlimited.setTextColor(getResources().getColor(R.color.black));
                txtUnPrice.setTextColor(getResources().getColor(R.color.black));
                txtSave.setTextColor(getResources().getColor(R.color.defaultTextColor));
                txtTime.setTextColor(getResources().getColor(R.color.defaultTextColor));
                txtLimit.setTextColor(getResources().getColor(R.color.defaultTextColor));
                txtBill.setTextColor(getResources().getColor(R.color.defaultTextColor));

                // Makes the unlimited card take taps again, so the user can switch back to it.
                unlimited.setClickable(true);

                // Same replay as on the unlimited card, so the host gets the coupon again for the
                // newly chosen plan.
                if(applyCoupon.getText().toString().equals("APPLIED")){
                    applyCoupon.performClick();
                }

            }
        });


        //***********card view*********


        return v;
    }


    // Rounds a value to the given number of decimal places
    private static double round(double value, int decimalPoints) {
        // The power is cast to int and then widened, so 2 places give exactly 100.0; round(12.345,
        // 2) computes Math.round(1234.5) = 1235, then 1235 / 100.0 = 12.35.
        double d = (int) Math.pow(10, decimalPoints);
        return Math.round(value * d) / d;
    }




    // Loads the doctors of the speciality and shows the selected doctor if found
    private void getDoctors() {

        ConsultationApi consultationApi = ServiceGenerator.createService(ConsultationApi.class,getActivity());
        // Request body asks for active doctors of the speciality passed in the "spec" argument.
        JsonObject doc = new JsonObject();
        doc.addProperty("active", true);
        doc.addProperty("speciality", spec);
        docCall = consultationApi.getDoctors(doc);

        // Runs asynchronously; itemList lives in this callback and is cleared on each response, so
        // a reply never mixes with an earlier one.
        docCall.enqueue(new Callback<List<DoctorResponse>>() {
            public DoctorResponse item;
            private List<DoctorResponse> itemList = new ArrayList<>();

            @Override
            public void onResponse(Call<List<DoctorResponse>> call, Response<List<DoctorResponse>> response) {
                if (response.isSuccessful()) {
                    List<DoctorResponse> doctors = response.body();
                    if (!doctors.isEmpty()) {
                        Log.d("check", "" + doctors.get(0));
                    }



                    List<DoctorResponse> myDocs = response.body();
                    itemList.clear();


                    for (int i = 0; i < myDocs.size(); i++) {

                        // The doctor id argument is a string, so each numeric id is turned into
                        // text before the comparison; "42" matches id 42. A null argument matches
                        // nothing.
                        if(docId!= null  && docId.equalsIgnoreCase(String.valueOf(myDocs.get(i).getId())))
                        {

                            // The shown entry is a fresh object that carries only the id, name,
                            // about, experience, image and degrees of the matched doctor.
                            DoctorResponse doctorResponse = new DoctorResponse();

                            myDocs.get(i).getDegrees().getMain().getTitle();
                            doctorResponse.setId(myDocs.get(i).getId());
                            newDoctorId = myDocs.get(i).getId();
                            Log.d("doc","doc"+ String.valueOf(newDoctorId));
                            // This fragment is registered on the default bus in onAttach and
                            // subscribes to MessageEvent, so this post also reaches its own
                            // onEvent, which leaves the coupon label alone for a doctor id.
                            EventBus.getDefault().post(new MessageEvent(newDoctorId));
                            doctorResponse.setName(myDocs.get(i).getName());
                            doctorResponse.setAbout(myDocs.get(i).getAbout());
                            doctorResponse.setExperience(myDocs.get(i).getExperience());
                            doctorResponse.setImage(myDocs.get(i).getImage());

                            doctorResponse.setDegrees(myDocs.get(i).getDegrees());
                            Degrees degrees = new Degrees();
                            degrees.setMain(myDocs.get(i).getDegrees().getMain());
                            Main main = new Main();
                            main.setTitle(myDocs.get(i).getDegrees().getMain().getTitle());
                            itemList.add(doctorResponse);
                            Log.d("check",doctorResponse+ "," +itemList.toString());
                        }
                    }


                    // If a doctor matched, the pager shows just that doctor; otherwise it shows
                    // every doctor returned; an empty list leaves the pager without an adapter.
                    if (itemList!=null && itemList.size()>0 ) {
                        setUpDoctorAdapter(itemList);
                    }
                    else if(myDocs!=null && myDocs.size()>0) {
                        setUpDoctorAdapter(myDocs);
                    }

                }
            }

            @Override
            public void onFailure(Call<List<DoctorResponse>> call, Throwable t) {

            }
        });


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The doctor request starts only after the view is created, because its reply fills the
        // bound pager.
        getDoctors();
    }


    private void setUpDoctorAdapter(List<DoctorResponse> itemList)
    {
        // The adapter gets the speciality name from the arguments to show with each doctor page.
        final DoctorProfileAdapter doctorProfileAdapter   = new DoctorProfileAdapter(FacebookSdk.getApplicationContext(), itemList,specName);
        pager.setAdapter(doctorProfileAdapter);
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Scale is 0.5 + ||position| - 1| / 2: the centred page (0) is full size, a
                // neighbour at ±1 is half size and a page at ±0.5 is 0.75.
                page.setScaleX(0.5f + Math.abs(Math.abs(position) - 1) / 2);
                page.setScaleY(0.5f + Math.abs(Math.abs(position) - 1) / 2);
            }
        });

        // Keeps every doctor page alive; for a single doctor this asks for 0, which ViewPager
        // raises to its minimum of 1.
        pager.setOffscreenPageLimit(itemList.size()-1);
        pager.setClipToPadding(true);
        pager.setPageMargin(12);
        // The indicator is looked up in the activity's layout, not in this fragment's view, so the
        // host layout must contain it.
        CircleIndicator indicator = (CircleIndicator) getActivity().findViewById(R.id.ink_pager_indicator);
        indicator.setViewPager(pager);

    }



    // Listener for Proceed to Pay button
    private PayClickListener listener;
    /**
     * Implemented by the host activity, which takes over once payment can proceed.
     */
    public interface PayClickListener {
        void payClicked();
    }

    // Listener for Apply Coupon button
    private CouponClickListener couponClickListener;
    /**
     * Implemented by the host activity, which receives the typed coupon code; its result comes
     * back through the MessageEvent handler.
     */
    public interface CouponClickListener {
        void couponClicked(String couponCode);
    }

    @OnClick(R.id.bt_pay)
    public void payNow() {
        // Payment goes straight to the host for chat bookings, free bookings or users with a
        // mobile number; anyone else first has to add and verify a number.
        if (isChat || isFree || user.getMobile() != null)
            listener.payClicked();
        else
            showMobileDialog();
    }

    @OnClick(R.id.txt_apply_coupon)
    public void setApplyCoupon() {
        enteredCoupon = etCouponCode.getText().toString();


        // Hide keyboard
        View view = this.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        Log.d("coupon", "" + enteredCoupon);
        // Blank text (an empty string) shows a toast instead of reaching the host.
        if (!TextUtils.isEmpty(enteredCoupon))
            couponClickListener.couponClicked(enteredCoupon);
        else
            Toast.makeText(getActivity(), "Please enter a coupon!", Toast.LENGTH_SHORT).show();
    }

    public void showMobileDialog() {
        final String countryCode = Utils.getDialCode(getActivity());


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getString(R.string.please_update_mobile));
        LayoutInflater inflater = getActivity().getLayoutInflater();
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.edit_text, null);
        final EditText input = (EditText) layout.findViewById(R.id.et_mobile);



        final EditText etCountryCode = (EditText) layout.findViewById(R.id.et_country_code);
        // Prefills the dial code and puts the cursor after it, so typing continues the code.
        etCountryCode.setText("+" + countryCode);
        final Editable etext = etCountryCode.getText();
        Selection.setSelection(etext,etCountryCode.getText().length());
        etCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the user deletes the plus sign, the field is reset to just "+". That setText
                // calls this watcher again, but the text now has a plus sign, so the loop stops.
                if (!s.toString().contains("+")) {


                    // ensure not to lose "+" in text field
                    etCountryCode.setText("+");
                    final Editable etext = etCountryCode.getText();
                    Selection.setSelection(etext,etCountryCode.getText().length());
                }
            }
        });
        input.setHint(getString(R.string.hint_mobile));
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        alertDialog.setView(layout);

        alertDialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                final String mobile = input.getText().toString();
                // Every plus sign is stripped before sending, so "+44" goes on as "44".
                checkMobileNo(mobile, etCountryCode.getText().toString().replace("+", ""));
            }
        });

        alertDialog.setNegativeButton(getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();
    }

    private void checkMobileNo(final String mobile, final String countryCode) {
        // The request is authorised with the cached user's token.
        UserApi userApi = ServiceGenerator.createService(UserApi.class, user.getToken(), getActivity());
        // Check if mobile exists in the DB
        JsonObject object = new JsonObject();
        object.addProperty("mobile", mobile);
        checkMobileCall = userApi.checkMobileNo(object);
        checkMobileCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    String message = response.body().get("message").getAsString();

                    // Only the two known replies are handled: the error message leads to an OTP,
                    // and the success message is treated as the number being taken. Any other
                    // reply, and any failure, does nothing.
                    if (message.equals(getString(R.string.message_error))) {
                        sendOtp(mobile, countryCode);
                    } else if (message.equals(getString(R.string.message_success))) {
                        Toast.makeText(getContext(), getString(R.string.mobile_exists), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    private void sendOtp(final String mobile, final String countryCode) {
        /// Send OTP to the mobile number
        User user = new User();
        user.setMobile(mobile);
        user.setCountryCode(countryCode);
        authApi = ServiceGenerator.createService(AuthApi.class, getActivity());
        sendOtpCall = authApi.otpGenerate(user);
        sendOtpCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful()) {
                    ResponseListModel body = response.body();
                    // A success reply opens the OTP dialog; the still-valid reply only asks the
                    // user to try again later, and any other message does nothing.
                    if (body.getMessage().equals(getString(R.string.message_success))) {

                        Toast.makeText(getContext(), getString(R.string.otp_sent), Toast.LENGTH_SHORT).show();
                        showOtpDialog(mobile, countryCode);

                    } else if (body.getMessage().equals(getString(R.string.otp_still_valid))) {
                        Toast.makeText(FacebookSdk.getApplicationContext(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {

            }
        });
    }
    private void showOtpDialog(final String mobile, final String countryCode) {
        // Reuses the mobile layout with the dial code hidden, so its mobile field becomes the OTP
        // entry.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.edit_text, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setView(view);
        alertDialog.setTitle(getString(R.string.verify_otp));
        final EditText etMobile = (EditText) view.findViewById(R.id.et_mobile);
        EditText etCountryCode = (EditText) view.findViewById(R.id.et_country_code);
        etCountryCode.setVisibility(View.GONE);
        etMobile.setHint(getString(R.string.key_otp));
        // The dialog can't be dismissed by back or an outside tap; only its two buttons close it.
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton(getString(R.string.btn_verify), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                verifyOtp(etMobile.getText().toString(), mobile, countryCode);

            }
        });

        alertDialog.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    private void verifyOtp(String otp, final String mobile, final String countryCode) {
        JsonObject object = new JsonObject();
        // The JSON keys come from string resources, so they must match what the OTP verify
        // endpoint expects.
        object.addProperty(getString(R.string.key_otp), otp);
        object.addProperty(getString(R.string.key_mobile), mobile);

        authApi = ServiceGenerator.createService(AuthApi.class, getActivity());
        verifyCall = authApi.otpVerify(object);
        verifyCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful()) {
                    ResponseListModel responseListModel = response.body();
                    // Only the literal reply "verified" moves on to saving the profile; anything
                    // else shows the incorrect OTP toast.
                    if (responseListModel.getMessage().equals("verified")) {
                        saveProfile(mobile, countryCode);
                    } else {
                        Toast.makeText(getContext(), getString(R.string.incorrect_otp), Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {

            }
        });
    }

    private void saveProfile(final String mobile, final String countryCode) {

        UserApi userApi = ServiceGenerator.createService(UserApi.class, user.getToken(), getActivity());

        Update update = new Update();
        // The update sends a "profile" type with a payload holding only the user id, mobile number
        // and dial code.
        update.setType("profile");

        User newUser = new User();
        newUser.setId(user.getId());
        newUser.setMobile(mobile);
        newUser.setCountryCode(countryCode);
        update.setPayload(newUser);

        userUpdateCall = userApi.userUpdate(update);
        userUpdateCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful() && response.body().getMessage().equals(getString(R.string.message_success))) {
                    // The cached user is changed and saved only after the server accepts the
                    // update, so the next payNow call goes straight to the pay listener.
                    user.setMobile(mobile);
                    user.setCountryCode(countryCode);
                    Utils.saveUser(getActivity(), user);
                    Toast.makeText(getContext(), getString(R.string.mobile_updated), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {

            }
        });
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Subscribes this fragment to MessageEvent and UpdateMoney posts for as long as it is
        // attached; onDetach unsubscribes it.
        EventBus.getDefault().register(this);
        try {
            // The host activity must implement both interfaces; if it doesn't, attaching fails
            // with a ClassCastException.
            listener = (PayClickListener) activity;
            couponClickListener = (CouponClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }


    }

    @Subscribe
    public void onEvent(MessageEvent event)
    {

        //have to do this action as soon as event is fired
        // only a message event carries coupon text; the doctor-id event has none
        if (event.getmMessage() == null)
            return;
        applyCoupon.setText(event.getmMessage());
        // A label set this way no longer takes taps, so the coupon is sent again only by the
        // replays in the card listeners.
        applyCoupon.setClickable(false);

    }

    @Subscribe
    public void onEvent(UpdateMoney money)
    {
        // The new total also becomes the base for later card taps; the one-consult card divides
        // it.
        total = money.getTotalmoney();
        if(currency != null && currency.equals("usd")){
            btPay.setText("pay"+" $ "+total);
        }else{
            btPay.setText("pay"+" "+rs+" "+total);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        couponClickListener = null;
        // Undoes the registration from onAttach, so no events reach a detached fragment.
        EventBus.getDefault().unregister(this);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the doctor, mobile and OTP requests so their callbacks do not touch this fragment
        // after it is destroyed. Cancelling a finished call does nothing.
        if(docCall != null)
            docCall.cancel();
        if(sendOtpCall != null)
            sendOtpCall.cancel();
        if(verifyCall != null)
            verifyCall.cancel();
        if(userUpdateCall != null)
            userUpdateCall.cancel();
        if(checkMobileCall != null)
            checkMobileCall.cancel();
    }
}
