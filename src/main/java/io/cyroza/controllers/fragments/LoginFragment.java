/*
 * Runs a phone-number sign-in on three panels: mobile entry, name and email details, and OTP
 * entry. checkMobile checks the number and reads the server's message: an unknown number signs up
 * and shows the details panel; a known one has its status fetched, then it either logs in or shows
 * the details panel; an unknown device goes straight to the OTP panel. The OTP comes either from a
 * local broadcast with action "otp" or from what the user types, and is then verified. The choices
 * between steps rest on shared fields (mobile, finalDialCode, user, userType, userSession) set by
 * earlier callbacks. Each branch ends in loginUser, which saves the user and opens
 * NewDashActivity.
 */
package io.cyroza.controllers.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.controllers.activities.ChangeHostActivity;
import io.cyroza.controllers.activities.NewDashActivity;
import io.cyroza.models.Auth1;
import io.cyroza.models.ResponseListModel;
import io.cyroza.models.SessionData;
import io.cyroza.models.Update;
import io.cyroza.models.User;
import io.cyroza.models.UserStatusResponse;
import io.cyroza.services.AuthApi;
import io.cyroza.services.UserApi;
import io.cyroza.utils.Utils;
import io.cyroza.widgets.PercentLinearLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every network step runs through Retrofit enqueue callbacks on the main thread. Each step begins
 * only from the callback of the step before it, so calls never overlap within one flow.
 */
public class LoginFragment extends Fragment {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_otp)
    EditText etOtp;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.bt_submit_mobile)
    Button btSubmitMobile;
    @BindView(R.id.pll_mobile_container)
    PercentLinearLayout pllMobileContainer;
    @BindView(R.id.pll_password_container)
    PercentLinearLayout pllPasswordContainer;
    @BindView(R.id.pll_detail_container)
    PercentLinearLayout pllDetailContainer;
    @BindView(R.id.pll_otp_container)
    PercentLinearLayout pllOtpContainer;
    @BindView(R.id.tv_otp_sent_to)
    TextView tvOtpSentTo;

    private TextWatcher mTextEditorWatcher;
    private TextView mTextView;

    private View view;
    private AuthApi authApi;
    private UserApi userApi;
    /**
     * The user the flow is working on. checkMobileNo, signUpUser's callback and setUserSession
     * each replace it. The OTP, profile and device steps read its mobile, country code and id.
     */
    private User user;

    /**
     * Set only when the mobile button is pressed. Every later request reads this value, not the
     * text field, so editing the field after submitting changes nothing.
     */
    private String mobile;
    private String spinnerItem;
    /**
     * The country code picked in the picker (field code) when the mobile button was pressed.
     */
    private String pickedDialCode;
    /**
     * The dial code sent with every request. It is chosen in checkMobile from the stored and
     * picked codes, which here always gives the picked code.
     */
    private String finalDialCode;

    private ProgressDialog progressDialog;

    /**
     * Only the latest call of each kind is held, so onDestroy can cancel it.
     */
    private Call<JsonObject> checkMobileCall;
    private Call<UserStatusResponse> signUpCall;
    private Call<ResponseListModel> otpGenerateCall;
    private Call<ResponseListModel> otpVerifyCall;
    private Call<ResponseListModel> userUpdateCall;
    private Call<ResponseListModel> updateInfoCall;

    private Call<UserStatusResponse> userStatusCall;
    private Call<UserStatusResponse> loginCall;

    /**
     * Either "old" (known user, unknown device) or "new" (just signed up or still pending). After
     * the OTP is verified, "old" goes to updateDevice and anything else goes to updateUserInfo.
     */
    private String userType;

    /**
     * Rebuilt by setUserSession before each sign-up or login request. loginUser's callback then
     * adds the id.
     */
    private SessionData userSession;

    /**
     * Starts as "91" and follows the country picker. If reading the picker throws, the previous
     * value stays.
     */
    private String code = "91";
    String otp;
    /**
     * OTP text taken from the latest "otp" broadcast and read by verifyOtp.
     */
    private String message;
    CountryCodePicker ccp;
    /**
     * Binds the views, creates an empty user, links the country picker to field code, and lets
     * Enter on the OTP field submit it. It also asks for the keyboard on the mobile field, which
     * SHOW_IMPLICIT treats only as a hint.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(LoginFragment.this, view);
        user = new User();
        ccp = (CountryCodePicker) view.findViewById(R.id.ccp);
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                // Any exception is swallowed, so a failed read keeps the earlier code instead of
                // crashing the listener.
                try
                {
                    code = ccp.getSelectedCountryCode();
                }
                catch (Exception e)
                {

                }
            }
        });
        // Reacts only on ACTION_DOWN, so the key-up of the same Enter press does not send a second
        // verify request. Other keys return false and are handled as normal typing.
        etOtp.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        verifyOtp_keyboard();
                        return true;
                    }
                }
                return false;
            }
        });

        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(etMobile, InputMethodManager.SHOW_IMPLICIT);

        return view;
    }

    /**
     * Verifies the OTP typed in the field. verifyOtp sends the same request but takes the OTP from
     * the broadcast message. An empty field shows a toast and sends nothing.
     */
    private void verifyOtp_keyboard() {
        otp = etOtp.getText().toString();
        if (TextUtils.isEmpty(otp)) {
            Toast.makeText(getActivity(), getString(R.string.please_enter_otp), Toast.LENGTH_SHORT).show();
            return;
        }

        startProgressDialog(getString(R.string.verifying_otp));

        JsonObject params = new JsonObject();
        params.addProperty("otp", otp);
        // The mobile, country code and id come from the user field. So this must run after
        // checkMobileNo, signUpUser or checkUserStatus has filled them.
        params.addProperty(getString(R.string.key_mobile), user.getMobile());
        params.addProperty("countryCode",user.getCountryCode());
        params.addProperty(getString(R.string.key_id), user.getId());

        authApi = ServiceGenerator.createService(AuthApi.class, getActivity());
        otpVerifyCall = authApi.otpVerify(params);
        otpVerifyCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                // isAdded guards the getString and getActivity calls below. When the fragment is
                // detached, the response falls to sayTryAgain, which then only closes the dialog.
                if (response.isSuccessful() && isAdded()) {
                    ResponseListModel userResponse = response.body();
                    String message = userResponse.getMessage();
                    if (message.equals(getString(R.string.key_verified))) {
                        // Any message other than key_verified counts as a wrong OTP. The dialog is
                        // closed and the user stays on the OTP panel to try again.
                        if (userType.equals("old")) {
                            updateDevice();
                        } else {
                            updateUserInfo();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.message_incorrect_otp, Toast.LENGTH_SHORT
                        ).show();
                        progressDialog.cancel();
                    }
                } else {
                    sayTryAgain();
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {
                sayTryAgain();
            }
        });
    }

    /**
     * Fills a Spinner with two dial codes and keeps the chosen one in spinnerItem.
     */
    private void loadSpinner() {
        Spinner spinner = (Spinner) view.findViewById(R.id.et_country_code);
        String[] items = {"1", "91"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.dropdown_item, items);

        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public
            void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                spinnerItem = parent.getItemAtPosition(position).toString();
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Request code for the SMS permission request. The result goes to the host activity.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * Returns true only when all three SMS permissions are granted.
     * The request goes to the host activity with code 1, so the answer arrives there and not in
     * this fragment.
     */
    private boolean checkAndRequestPermissions() {
        int sendSMS = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS);
        int receiveSMS = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECEIVE_SMS);
        int readSMS = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (receiveSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (readSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }

        if (sendSMS != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    /**
     * The receiver is registered only while the fragment is resumed, so an OTP broadcast sent
     * while it is paused is not delivered here.
     */
    @Override
    public void onResume() {

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("otp"));
        super.onResume();
    }
    /**
     * Unregisters the receiver added in onResume, keeping the register and unregister calls
     * paired.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Receives the "otp" local broadcast, stores its "message" extra, and sends it for
     * verification with no user input.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equalsIgnoreCase("otp"))
            {
                 // The extra must hold the OTP itself. verifyOtp sends this text unchanged as the
                 // "otp" parameter.
                 message = intent.getStringExtra("message");
                Log.d("asd","asd");
                verifyOtp();
            }

        }
    };


    /**
     * Reads the mobile and picked country code, stores the dial code if it changed, then either
     * opens host settings, rejects a short number, or starts the server check.
     */
    @OnClick(R.id.bt_submit_mobile)
    public void checkMobile() {

        mobile = etMobile.getText().toString();
        Log.d("dial","mobil" +mobile);
        // This local shadows field code: here it is the stored dial code, while this.code is the
        // one picked in the picker.
        String code = Utils.getDialCode(getActivity());
        Log.d("dial","code" +code);
         pickedDialCode = this.code;
        Log.d("dial","countrycode" +pickedDialCode);
        // Returns before the dial code is stored, so an empty number leaves the stored code
        // unchanged.
        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(getActivity(), getString(R.string.please_enter_mobile), Toast.LENGTH_SHORT).show();
            return;
        }


        // Either way finalDialCode ends up as the picked code. The branch only decides whether to
        // store it. For example, stored "91" and picked "1" gives finalDialCode "1", and "1" is
        // saved.
        if(code.equals(pickedDialCode))
        {
            finalDialCode = code;
        }
        else
        {
            finalDialCode = pickedDialCode;
            Utils.setDialCode(getActivity(),pickedDialCode);
        }
        Log.d("dial","finalcode" +finalDialCode);
        // Hidden input that opens the host settings screen
        if ("+*/),N.".equals(mobile)) {
            Intent intent = new Intent(getActivity(), ChangeHostActivity.class);
            startActivity(intent);
        } else if (("").equals(mobile) || (mobile.length() < 7)) {
            Toast.makeText(getActivity(), getString(R.string.enter_valid_mobile), Toast.LENGTH_SHORT).show();
            return;

        } else {
            checkMobileNo();
        }
    }


    /**
     * Sends the mobile and a device id to the server. Its reply message picks sign-up, a status
     * check, or a straight OTP for an unknown device. The progress dialog opened here stays up
     * until a later step closes it.
     */
    private void checkMobileNo() {
        startProgressDialog(getString(R.string.generating_otp));
        userApi = ServiceGenerator.createService(UserApi.class, getActivity());

        JsonObject params = new JsonObject();

        params.addProperty("mobile", mobile);
        // The device id comes from the mobile. updateDevice and loginUser build it the same way
        // from the same mobile.
        String deviceId = Utils.getUniqueDevId(getActivity(),mobile);

        Log.d("dial","device" +deviceId);
        params.addProperty("deviceId",deviceId);

        checkMobileCall = userApi.checkMobileNo(params);
        checkMobileCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && isAdded()) {
                    JsonObject userResponse = response.body();
                    String message = userResponse.get("message").getAsString();
                    // Here message_error means the number is not registered, so a new account is
                    // created.
                    if (message.equals(getString(R.string.message_error))) {
                        signUpUser();
                    } else if (message.equals(getString(R.string.message_success))) {
                        // Saves a new user with only the mobile and country code. A later
                        // setUserSession loads this stored user back into the user field.
                        user = new User();
                        user.setMobile(mobile);
                        user.setCountryCode(finalDialCode);
                        Utils.saveUser(getActivity(), user);
                        checkUserStatus();
                    } else if (message.equals("deviceNotPresent")) {
                        JsonElement userId = userResponse.getAsJsonObject("object").get("userId");
                        user.setMobile(mobile);
                        user.setCountryCode(finalDialCode);
                        user.setId(Integer.parseInt(userId.getAsString()));
                        sendOtp();
                        // Set after sendOtp starts, but nothing reads userType until the OTP
                        // verify response arrives, and that callback cannot run before this one
                        // returns.
                        userType = "old";
                    } else {
                        sayTryAgain();
                    }
                } else {
                    sayTryAgain();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                sayTryAgain();
            }
        });
    }

    /**
     * Asks the server for a new OTP for the same mobile and dial code.
     */
    @OnClick(R.id.tv_resend_otp)
    public void resendOtp() {
        sendOtp();
    }

    /**
     * Leaves the login screen through the host activity's back handling.
     */
    @OnClick(R.id.ib_back_mobile)
    public void backToAuth() {
        getActivity().onBackPressed();
    }

    /**
     * Returns from the details panel to the mobile panel and hides the other three.
     */
    @OnClick(R.id.ib_back_detail)
    public void backToMobile() {
        pllDetailContainer.setVisibility(View.GONE);
        pllMobileContainer.setVisibility(View.VISIBLE);
        pllPasswordContainer.setVisibility(View.GONE);
        pllOtpContainer.setVisibility(View.GONE);
    }

    /**
     * Does the same as backToMobile and returns to the mobile panel.
     */
    @OnClick(R.id.ib_back_password)
    public void backToAuthFromDetail() {
        pllDetailContainer.setVisibility(View.GONE);
        pllMobileContainer.setVisibility(View.VISIBLE);
        pllPasswordContainer.setVisibility(View.GONE);
        pllOtpContainer.setVisibility(View.GONE);
    }

    /**
     * Shows only the OTP panel.
     */
    @OnClick(R.id.ib_back_otp)
    public void backToOtpFromPassword() {
        pllDetailContainer.setVisibility(View.GONE);
        pllMobileContainer.setVisibility(View.GONE);
        pllPasswordContainer.setVisibility(View.GONE);
        pllOtpContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the OTP panel, like backToOtpFromPassword.
     */
    @OnClick(R.id.ib_back_otp_code)
    public void backToOtpCodeFromPassword() {
        pllDetailContainer.setVisibility(View.GONE);
        pllMobileContainer.setVisibility(View.GONE);
        pllPasswordContainer.setVisibility(View.GONE);
        pllOtpContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the details panel at once, then sends a "pending" sign-up with the mobile, dial code,
     * sign-up time, device id and session. Name and email are sent later, through updateUserInfo,
     * once the OTP is verified.
     */
    private void signUpUser() {
        pllDetailContainer.setVisibility(View.VISIBLE);
        pllMobileContainer.setVisibility(View.GONE);
        pllPasswordContainer.setVisibility(View.GONE);
        Auth1 auth = new Auth1();
        auth.setMobile(mobile);
        auth.setStatus("pending");
        auth.setSource(getString(R.string.source_android));
        auth.setCountryCode(finalDialCode);
        auth.setSignupTime(new Date());
        // Must run before setSessionData, because it builds userSession. It also replaces the user
        // field with the stored user, if one is stored.
        setUserSession();
        auth.setSessionData(userSession);
        auth.setDeviceCode(Utils.getUniqueDevId(getActivity(),mobile));
        signUpCall = ServiceGenerator.createService(AuthApi.class, getActivity()).signUp(auth);
        signUpCall.enqueue(new Callback<UserStatusResponse>() {
            @Override
            public void onResponse(Call<UserStatusResponse> call, Response<UserStatusResponse> response) {
                if (response.isSuccessful() && isAdded()) {
                    UserStatusResponse userResponse = response.body();
                    String message = userResponse.getMessage();
                    // Closes the dialog opened by checkMobileNo, whatever the outcome.
                    progressDialog.cancel();
                    // On success the server's user, which carries the new id, replaces the user
                    // field. The details panel stays open for submitDetails.
                    if (message.equals(getString(R.string.message_success))) {
                        user = userResponse.getObject();
                        userType = "new";
                        Utils.setNewUser(getActivity(), true);
                    } else if (message.equals(getString(R.string.message_record_exists))) {
                        Toast.makeText(getActivity(), getString(R.string.number_exists), Toast.LENGTH_SHORT).show();
                        backToMobile();
                    } else {
                        sayTryAgain();
                        backToMobile();
                    }

                } else {
                    sayTryAgain();
                    backToMobile();
                }
            }

            @Override
            public void onFailure(Call<UserStatusResponse> call, Throwable t) {
                sayTryAgain();
                backToMobile();
            }
        });

    }

    /**
     * Shows the OTP panel with the target number and asks the server to send the OTP. The SMS
     * permission request runs first, but its result does not stop the request.
     */
    private void sendOtp() {
        checkAndRequestPermissions();

        pllMobileContainer.setVisibility(View.GONE);
        pllDetailContainer.setVisibility(View.GONE);
        pllPasswordContainer.setVisibility(View.GONE);
        pllOtpContainer.setVisibility(View.VISIBLE);
        // For example, finalDialCode "91" and mobile "12345678" show " +91 12345678".
        tvOtpSentTo.setText(" +" + finalDialCode + " " + mobile);
        authApi = ServiceGenerator.createService(AuthApi.class, getActivity());
        // A fresh User with only the mobile and country code, so the server gets none of the name,
        // email or id held in the user field.
        User user = new User();
        user.setMobile(mobile);
        user.setCountryCode(finalDialCode);

        otpGenerateCall = authApi.otpGenerate(user);
        otpGenerateCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {

                if (response.isSuccessful() && isAdded()) {
                    ResponseListModel otpResponse = response.body();
                    if (otpResponse.getMessage().equals(getString(R.string.message_success))) {
                        Toast.makeText(getActivity(), getString(R.string.otp_sent), Toast.LENGTH_SHORT).show();

                    } else {
                        sayTryAgain();
                    }
                } else {
                    sayTryAgain();
                }
                // The try block covers progressDialog being null or already closed. On resend or
                // after submitDetails there may be no open dialog.
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {
                sayTryAgain();
            }
        });
    }

    /**
     * Only checks that the password field is not empty; it sends nothing.
     */
    @OnClick(R.id.bt_forget_password)
    public void signInWithPass() {
        if (TextUtils.isEmpty(etPassword.getText().toString())) {
            Toast.makeText(getActivity(), getString(R.string.hint_enter_pass), Toast.LENGTH_SHORT).show();
            return;
        }

    }

    /**
     * Uses the same path as pressing Enter in the OTP field.
     */
    @OnClick(R.id.bt_otp_sent)
    public void submitOtpBtn() {
        verifyOtp_keyboard();
    }

    /**
     * Needs both name and email to be non-empty. It writes them into the user field, whose id came
     * from sign-up or the status check, and then requests an OTP.
     */
    @OnClick(R.id.bt_submit_detail)
    public void submitDetails() {
        String name, emailId;
        name = etName.getText().toString();
        emailId = etEmail.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(emailId)) {
            Toast.makeText(getActivity(), getString(R.string.enter_details_proceed), Toast.LENGTH_SHORT).show();
            return;
        }

        // These values reach the server only later, as the payload of updateUserInfo after the OTP
        // is verified.
        user.setName(etName.getText().toString());
        user.setEmail(etEmail.getText().toString());
        sendOtp();
    }





    /**
     * Same request and handling as verifyOtp_keyboard, but the OTP is the message field from the
     * broadcast. An empty or null message shows a toast and sends nothing.
     */
    public void verifyOtp() {
        String otp = message;
        if (TextUtils.isEmpty(otp)) {
            Toast.makeText(getActivity(), getString(R.string.please_enter_otp), Toast.LENGTH_SHORT).show();
            return;
        }

        startProgressDialog(getString(R.string.verifying_otp));

        JsonObject params = new JsonObject();
        params.addProperty("otp", otp);
        params.addProperty(getString(R.string.key_mobile), user.getMobile());
        params.addProperty("countryCode",user.getCountryCode());
        params.addProperty(getString(R.string.key_id), user.getId());

        authApi = ServiceGenerator.createService(AuthApi.class, getActivity());
        otpVerifyCall = authApi.otpVerify(params);
        otpVerifyCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful() && isAdded()) {
                    ResponseListModel userResponse = response.body();
                    String message = userResponse.getMessage();
                    if (message.equals(getString(R.string.key_verified))) {
                        if (userType.equals("old")) {
                            updateDevice();
                        } else {
                            updateUserInfo();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.message_incorrect_otp, Toast.LENGTH_SHORT
                        ).show();
                        progressDialog.cancel();
                    }
                } else {
                    sayTryAgain();
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {
                sayTryAgain();
            }
        });
    }

    /**
     * Links this device to an existing user by sending a "devCode" update with the device id and
     * user id, then logs in if the server reports success.
     */
    private void updateDevice() {
        Update update = new Update();
        update.setType("devCode");

        JsonObject params = new JsonObject();
        params.addProperty("deviceCode", Utils.getUniqueDevId(getActivity(),user.getMobile()));
        params.addProperty("id", user.getId());
        update.setPayload(params);

        userUpdateCall = ServiceGenerator.createService(UserApi.class, getActivity()).userUpdate(update);
        userUpdateCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful() && isAdded()) {
                    ResponseListModel userResponse = response.body();
                    String message = userResponse.getMessage();
                    if (message.equals(getString(R.string.message_success))) {
                        loginUser();
                    } else {
                        sayTryAgain();
                    }
                } else {
                    sayTryAgain();
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {
                sayTryAgain();
            }
        });
    }

    /**
     * Uses the userApi built in checkMobileNo, so it can only run after that. The server status
     * picks the next step: login, the details panel, or stopping.
     */
    private void checkUserStatus() {
        JsonObject params = new JsonObject();
        params.addProperty("mobile", mobile);
        params.addProperty("countryCode",finalDialCode);
        userStatusCall = userApi.getUserStatus(params);
        userStatusCall.enqueue(new Callback<UserStatusResponse>() {
            @Override
            public void onResponse(Call<UserStatusResponse> call, Response<UserStatusResponse> response) {
                if (response.isSuccessful() && isAdded()) {
                    UserStatusResponse userResponse = response.body();
                    // This local shadows the field. Only the id is copied into the field
                    // (LoginFragment.this.user).
                    User user = userResponse.getObject();
                    String message = userResponse.getMessage();
                    if (message.equals(getString(R.string.message_success))) {
                        String status = user.getStatus();
                            // Either of the two verified statuses logs in directly, with no OTP.
                            if(status.equals(getString(R.string.key_verified))||status.equals(getString(R.string.key_m_verified))){
                                loginUser();
                            } else if (status.equals("pending")) {
                                pllMobileContainer.setVisibility(View.GONE);
                                pllPasswordContainer.setVisibility(View.GONE);
                                pllDetailContainer.setVisibility(View.VISIBLE);
                                userType = "new";
                                LoginFragment.this.user.setId(user.getId());
                                progressDialog.cancel();
                            } else {
                                progressDialog.cancel();
                            }
                    } else {
                        sayTryAgain();
                    }
                } else {
                    sayTryAgain();
                }
            }

            @Override
            public void onFailure(Call<UserStatusResponse> call, Throwable t) {
                sayTryAgain();
            }
        });

    }

    /**
     * Sends the mobile, device id and a new session. On success it saves the returned user with
     * that session and opens NewDashActivity.
     */
    private void loginUser() {
        Auth1 auth = new Auth1();
        auth.setMobile(mobile);
        auth.setDeviceCode(Utils.getUniqueDevId(getActivity(),mobile));
        // Must run before setSessionData, because it builds userSession. It also reloads the user
        // field from storage.
        setUserSession();
        auth.setSessionData(userSession);
        loginCall = ServiceGenerator.createService(AuthApi.class, getActivity()).login(auth);
        loginCall.enqueue(new Callback<UserStatusResponse>() {
            @Override
            public void onResponse(Call<UserStatusResponse> call, Response<UserStatusResponse> response) {
                if (response.isSuccessful() && isAdded()) {
                    UserStatusResponse userResponse = response.body();
                    String message = userResponse.getMessage();
                    progressDialog.cancel();
                    if (message.equals(getString(R.string.message_success))) {
                        User user = userResponse.getObject();
                        // The session id joins the user id and the activation time with a colon.
                        // For example, id 42 and activation time 5000 give "42:5000".
                        userSession.setId(user.getId() + ":" + userSession.getActivationTime());
                        user.setSessionData(userSession);
                        Utils.saveUser(getActivity(), user);
                        // The dashboard is started, but this fragment and its activity are not
                        // closed here.
                        Intent intent = new Intent(getActivity(), NewDashActivity.class);
                        startActivity(intent);
                    } else {
                        sayTryAgain();
                    }
                } else {
                    sayTryAgain();
                }
            }

            @Override
            public void onFailure(Call<UserStatusResponse> call, Throwable t) {
                sayTryAgain();
            }
        });
    }

    /**
     * Sends the whole user field, holding the name and email from submitDetails, as a "profile"
     * update under its id. If the server accepts it, the flow logs in.
     */
    private void updateUserInfo() {
        Update update = new Update();
        update.setType("profile");
        update.setPayload(user);
        update.setUserId(user.getId());
        updateInfoCall = ServiceGenerator.createService(UserApi.class, getActivity()).userUpdate(update);
        updateInfoCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful() && isAdded()) {
                    ResponseListModel userResponse = response.body();
                    String message = userResponse.getMessage();
                    if (message.equals(getString(R.string.message_success))) {
                        // This flag is set on the field, but loginUser saves the user returned by
                        // the server instead.
                        user.setIsLoggedIn(true);
                        loginUser();
                    } else {
                        sayTryAgain();
                    }
                } else {
                    sayTryAgain();
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {
                sayTryAgain();
            }
        });
    }

    /**
     * Besides building the session, this replaces the user field with the stored user, if one is
     * stored, so anything set on the field beforehand is then lost unless it was saved.
     */
    private void setUserSession() {
        userSession = new SessionData();
        Long activationTime = System.currentTimeMillis();
        userSession.setActivationTime(activationTime);

        User stored = Utils.getUser(getActivity());
        if (stored != null) {
            user = stored;
        }

        userSession.setType("user");

        // The start time is Date.toString in the device's default time zone, while the activation
        // time is epoch milliseconds.
        Date date = new java.util.Date();

        userSession.setStartTime(date.toString());

        JsonObject metaInfo = new JsonObject();
        metaInfo.addProperty("userAgent", "android");

        JsonObject browserInfo = new JsonObject();
        // The browser fields carry the device model, with an empty version.
        browserInfo.addProperty("browser", android.os.Build.MODEL);
        browserInfo.addProperty("browser_version", "");


        JsonObject osInfo = new JsonObject();
        // "os" holds the numeric API level, not a release name.
        osInfo.addProperty("os", Build.VERSION.SDK_INT);
        osInfo.addProperty("os_version", "");

        metaInfo.add("browserInfo", browserInfo);
        metaInfo.add("osInfo", osInfo);

        userSession.setMetaInfo(metaInfo);

    }

    /**
     * Closes the wait dialog of a failed step and asks the user to try it again, while the
     * fragment is still attached.
     */
    private void sayTryAgain() {
        // The null check covers a failure before any dialog was opened, for example from sendOtp
        // on resend.
        if (progressDialog != null)
            progressDialog.cancel();
        if (isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each call makes a new dialog and overwrites the field, so cancel calls reach only the latest
     * one.
     */
    private void startProgressDialog(String title) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(title);
        progressDialog.setMessage(getString(R.string.please_wait));
        // The user cannot dismiss the dialog, so each branch of the callbacks must close it
        // itself, directly or through sayTryAgain.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Cancels any pending request so no callback acts on a destroyed fragment. Retrofit reports a
     * cancelled call through onFailure, which here dismisses the dialog and, the fragment being
     * detached by then, shows no message. Only the latest call
     * of each kind is held.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each field is null until its first request, so only calls that were started are
        // cancelled.
        if(checkMobileCall!=null){
            checkMobileCall.cancel();
        }
        if(signUpCall!=null){
            signUpCall.cancel();
        }
        if(otpGenerateCall!=null){
            otpGenerateCall.cancel();
        }
        if(otpVerifyCall!=null){
            otpVerifyCall.cancel();
        }
        if(userUpdateCall!=null){
            userUpdateCall.cancel();
        }
        if(userStatusCall!=null){
            userStatusCall.cancel();
        }
        if(loginCall!=null){
            loginCall.cancel();
        }
        if(updateInfoCall !=null){
            updateInfoCall.cancel();
        }
    }
}
