/*
 * Collects a mobile number and a dial code, asks the server whether that number is known, and
 * sends the user to sign-up, OTP entry, profile completion or the dashboard depending on the
 * message the server returns. checkMobile validates the input and starts checkMobileNo, and each
 * network step is an asynchronous Retrofit call whose callback either starts the next step or
 * closes the progress dialog opened in checkMobileNo. The fields mobile, finalDialCode, user,
 * userSession and userType carry state from one step to the next, so checkMobile must fill mobile
 * and finalDialCode before any call chain begins. setUserSession builds a fresh SessionData for
 * signUpUser and loginUser, and it also reloads the user field from saved storage.
 */
package io.cyroza.controllers.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.models.Auth1;
import io.cyroza.models.ResponseListModel;
import io.cyroza.models.SessionData;
import io.cyroza.models.User;
import io.cyroza.models.UserStatusResponse;
import io.cyroza.services.AuthApi;
import io.cyroza.services.UserApi;
import io.cyroza.utils.Utils;

import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EnterNumberActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.bt_submit_mobile)
    Button btSubmitMobile;
    @BindView(R.id.et_country_code)
    Spinner etCountryCode;
    /**
     * Display text of the last row picked in the country spinner, such as "IN +91", written by the
     * listener set in onCreate and read only by checkMobile.
     */
    private String spinnerItem;

    /**
     * mobile is the raw text from the input field, pickedDialCode is the spinner text reduced to
     * digits, and finalDialCode is the value sent to the server as the country code.
     */
    private String mobile, pickedDialCode, finalDialCode;
    private String code;

    private UserApi userApi;
    private AuthApi authApi;
    /**
     * Written in several places: setUserSession replaces it with the saved user, checkMobileNo
     * builds or updates it, and signUpUser replaces it with the server's copy.
     */
    private User user;
    /**
     * Rebuilt by each setUserSession call, and loginUser later gives it an id, so it must exist
     * before a login response arrives.
     */
    private SessionData userSession;
    private Call<ResponseListModel> updateInfoCall;
    private Call<ResponseListModel> otpGenerateCall;
    private Call<ResponseListModel> otpVerifyCall;
    private Call<UserStatusResponse> userStatusCall;
    private Call<UserStatusResponse> loginCall;
    private Call<JsonObject> checkMobileCall;
    /**
     * Replaced on every startProgressDialog call; the network callbacks close whichever instance
     * is current.
     */
    private ProgressDialog progressDialog;
    private Call<ResponseListModel> userUpdateCall;
    /**
     * Set to "old" on the device-not-present path and to "new" after sign-up; it is passed to
     * OtpActivity as an extra.
     */
    private String userType;
    private Call<UserStatusResponse> signUpCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_your_number);
        ButterKnife.bind(this);
        setUpToolbar();


        Spinner spinner = (Spinner)findViewById(R.id.et_country_code);
        // Only two choices; once non-digits are stripped in checkMobile they become "1" and "91".
        String [] countryCode = new String[] {"+1","IN +91"};
        ArrayAdapter<String> adapter_country_code = new ArrayAdapter<String>(this,
                R.layout.dropdown_item, countryCode);
        spinner.setAdapter(adapter_country_code);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the full row text, not the digits; stripping happens only when the number
                // is submitted.
                spinnerItem = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void setUpToolbar() {

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Enables the up arrow, which onOptionsItemSelected handles as android.R.id.home by
        // finishing the activity.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");

    }

    /**
     * The dialog cannot be dismissed by the user, so it stays up until a network callback cancels
     * it.
     */
    private void startProgressDialog(String message) {
        progressDialog = new ProgressDialog(EnterNumberActivity.this);
        progressDialog.setTitle(message);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Runs on the submit button through the view binding and goes through these checks in order:
     * empty input, then the dial code choice, then one exact special input, then a minimum length,
     * and only then the server check.
     */
    @OnClick(R.id.bt_submit_mobile)
    public void checkMobile(){
        mobile = etMobile.getText().toString();

        // The dial code stored earlier through Utils, compared below with the code picked now.
        String dialCode = Utils.getDialCode(getApplicationContext());

        pickedDialCode = spinnerItem;
        Log.d("code","dial code" +pickedDialCode);
        // Keeps the digits of the selected spinner text, e.g. "IN +91" becomes "91".
        pickedDialCode = pickedDialCode.replaceAll("[^0-9]","");

        if (TextUtils.isEmpty(mobile)){
            Toast.makeText(getApplicationContext(),getString(R.string.please_enter_mobile),Toast.LENGTH_SHORT).show();
        }
        else {
            // Both branches leave finalDialCode equal to pickedDialCode; the else branch also
            // stores the new choice. Example: stored "1" and picked "IN +91" give "91", which is
            // saved and used.
            if (dialCode.equals(pickedDialCode)){
                finalDialCode = dialCode;
            }
            else {
                finalDialCode = pickedDialCode;
                Utils.setDialCode(getApplicationContext(),pickedDialCode);
            }
            // An exact match on this literal opens ChangeHostActivity and skips the length check
            // and every network call.
            if ("+*/),N.".equals(mobile)){
                startActivity(new Intent(getApplicationContext(), ChangeHostActivity.class));
            }
            else {
                // Counts characters, not digits, so input such as "12345" (5 characters) is
                // rejected with a toast and no request is made.
                if ("".equals(mobile) || mobile.length()<7){
                    Toast.makeText(getApplicationContext(),getString(R.string.enter_valid_mobile),Toast.LENGTH_SHORT).show();
                }
                else {
                    checkMobileNo();
                }
            }
        }
    }

    /**
     * Opens the progress dialog and posts the mobile number with a device id derived from the
     * device and the number; the reply's "message" selects sign-up, status check, OTP or a silent
     * stop.
     */
    private void checkMobileNo() {

        startProgressDialog(getString(R.string.generating_otp));
        // Kept in a field because checkUserStatus reuses this same service, so checkUserStatus
        // only works after this method has run.
        userApi = ServiceGenerator.createService(UserApi.class, getApplicationContext());

        JsonObject object = new JsonObject();
        object.addProperty("mobile",mobile);
        object.addProperty("deviceId", Utils.getUniqueDevId(getApplicationContext(), mobile));

        checkMobileCall = userApi.checkMobileNo(object);
        checkMobileCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject jsonObject= response.body();
                            // Reads "message" from the body as a string and compares it with the
                            // string resources below.
                            String message = jsonObject.get("message").getAsString();

                //            Mobile No. doesn't exist
                    if (message.equals(getString(R.string.message_error))) {
                        // The dialog stays open here; signUpUser closes it once the sign-up reply
                        // arrives.
                        signUpUser();
                    }

                //            Mobile No. Exists
                    else if (message.equals(getString(R.string.message_success))) {
                        // Saves a minimal user holding only the mobile number and country code
                        // before the status check; the dialog stays open for checkUserStatus.
                        user = new User();
                        user.setMobile(mobile);
                        user.setCountryCode(finalDialCode);
                        Utils.saveUser(getApplicationContext(), user);
                        checkUserStatus();
                    }
                    else if (message.equals("deviceNotPresent")) {
                        // On this path the server supplies the user id under "object"."userId",
                        // which is parsed as an int and put on the user sent to OtpActivity.
                        JsonElement jsonElement = jsonObject
                                .getAsJsonObject("object")
                                .get("userId");

                        // Reuses an existing user object if one is already set, overwriting only
                        // its mobile number, country code and id.
                        if (user == null) {
                            user = new User();
                        }
                        user.setMobile(mobile);
                        user.setCountryCode(finalDialCode);
                        user.setId(Integer.parseInt(jsonElement.getAsString()));

                        userType = "old";
                        sendOtp();

                    }
                    else {
                        // Any other message only closes the dialog, with no toast.
                        progressDialog.cancel();
                    }
                }
                else {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure closes the dialog without telling the user.
                progressDialog.cancel();
            }
        });

    }

    //    Sign Up User
    private void signUpUser(){

        // Builds a pending sign-up record with the mobile number, source, country code, current
        // time, a fresh session and the device code.
        Auth1 authEntity = new Auth1();

        authEntity.setMobile(mobile);
        authEntity.setStatus("pending");
        authEntity.setSource(getString(R.string.source_android));
        authEntity.setCountryCode(finalDialCode);
        authEntity.setSignupTime(new Date());

        // Besides building userSession, this replaces the user field with the saved user; on
        // success that value is replaced again below.
        setUserSession();
        authEntity.setSessionData(userSession);
        authEntity.setDeviceCode(Utils.getUniqueDevId(getApplicationContext(),mobile));

        signUpCall = ServiceGenerator.createService(AuthApi.class,getApplicationContext()).signUp(authEntity);

        signUpCall.enqueue(new Callback<UserStatusResponse>() {
            @Override
            public void onResponse(Call<UserStatusResponse> call, Response<UserStatusResponse> response) {
                if (response.isSuccessful()){
                    UserStatusResponse userStatusResponse = response.body();
                    String message = userStatusResponse.getMessage();
                    // The dialog is closed before the message is checked, so every successful
                    // reply ends the loading state.
                    progressDialog.cancel();

//                    User Created Successfully

                    if (message.equals(getString(R.string.message_success))){
                        // The server's user replaces the field and is passed as JSON under "user";
                        // the new-user flag is saved before NewUserInfoActivity opens.
                        user = userStatusResponse.getObject();
                        userType = "new";
                        Utils.setNewUser(getApplicationContext(),true);
                        startActivity(new Intent(getApplicationContext(), NewUserInfoActivity.class)
                                .putExtra("user", new Gson().toJson(user)));

                    }
                    else if (message.equals(getString(R.string.message_record_exists))){
                        // Any message other than these two does nothing further after the dialog
                        // closes.
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.number_exists),Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<UserStatusResponse> call, Throwable t) {
                progressDialog.cancel();
            }
        });
    }

//    Send Otp
    private void sendOtp(){
        // OtpActivity is started before the OTP request is sent. The extras carry the field user,
        // which includes the id from checkMobileNo, while the request below uses a separate local
        // user holding only the mobile number and country code.
        startActivity(new Intent(getApplicationContext(), OtpActivity.class).putExtra("user", new Gson().toJson(this.user))
                .putExtra("userType", userType).putExtra("mobile", mobile));
        authApi = ServiceGenerator.createService(AuthApi.class,getApplicationContext());
        User user = new User();
        user.setMobile(mobile);
        user.setCountryCode(finalDialCode);

        otpGenerateCall = authApi.otpGenerate(user);
        otpGenerateCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful()){
                    ResponseListModel responseListModel = response.body();
                    String message = responseListModel.getMessage();
                    if (message.equals(getString(R.string.message_success))){
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.otp_sent),Toast.LENGTH_SHORT).show();
                    }
                    else if (message.equals(getString(R.string.otp_still_valid))){
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.try_again),Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs whether or not the reply was successful; cancel is done only while the
                // dialog is showing, and any exception from it is printed and ignored.
                try{
                    if (progressDialog.isShowing())
                       progressDialog.cancel();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {
                // A failure also shows a try-again toast, unlike the other failure handlers in
                // this activity.
                progressDialog.cancel();
                Toast.makeText(getApplicationContext(),
                        getString(R.string.try_again),Toast.LENGTH_SHORT).show();
            }
        });
    }

//    Check User Status
    private void checkUserStatus() {
        // Posts the mobile number and country code through the userApi created in checkMobileNo.
        JsonObject object = new JsonObject();
        object.addProperty("mobile", mobile);
        object.addProperty("countryCode",finalDialCode);

        userStatusCall = userApi.getUserStatus(object);
        userStatusCall.enqueue(new Callback<UserStatusResponse>() {
            @Override
            public void onResponse(@NonNull Call<UserStatusResponse> call, @NonNull Response<UserStatusResponse> response) {
                if (response.isSuccessful()) {

                    UserStatusResponse userStatusResponse = response.body();
                    // This local user shadows the field; the field is not updated by the status
                    // reply.
                    User user = userStatusResponse.getObject();

//                    User exists and Verified, so Login Now
                    if (userStatusResponse.getMessage().equals(getString(R.string.message_success))){
                        String userStatus = user.getStatus();
                        // Either verified status leads to loginUser, which closes the dialog once
                        // it gets its own reply.
                        if (userStatus.equals(getString(R.string.key_verified)) ||
                                userStatus.equals(getString(R.string.key_m_verified))) {
                            loginUser();
                        }

//              User exists but not verified, so open Sign Up Activity
                        else if (userStatus.equals("pending")){
                            // A pending user goes to NewUserInfoActivity with the server's user as
                            // a JSON extra.
                            Intent newActivity = new Intent(getApplicationContext(), NewUserInfoActivity.class);
                            newActivity.putExtra("user", new Gson().toJson(user));
                            startActivity(newActivity);
                            progressDialog.cancel();
                        }
                        else {
                            // Any other status closes the dialog silently.
                            progressDialog.cancel();
                        }
                    }
//                    Mobile number does not exist

                    else {
                        progressDialog.cancel();
                    }
                }
                else {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserStatusResponse> call, @NonNull Throwable t) {
                progressDialog.cancel();
            }
        });

    }

//    Login User
    private void loginUser(){
        // Sends the mobile number, the device code and a fresh session; setUserSession must run
        // first because the reply handler reads userSession.
        Auth1 auth = new Auth1();
        auth.setMobile(mobile);
        auth.setDeviceCode(Utils.getUniqueDevId(getApplicationContext(),mobile));

        setUserSession();
        auth.setSessionData(userSession);

        AuthApi service = ServiceGenerator.createService(AuthApi.class, getApplicationContext());
        loginCall = service.login(auth);

        loginCall.enqueue(new Callback<UserStatusResponse>() {
            @Override
            public void onResponse(@NonNull Call<UserStatusResponse> call, @NonNull Response<UserStatusResponse> response) {
                if (response.isSuccessful()) {
                    UserStatusResponse authResponse = response.body();
                    String message = authResponse.getMessage();

                    progressDialog.cancel();

                    // Any message other than success leaves the user on this screen, with the
                    // dialog already closed.
                    if (message.equals(getString(R.string.message_success))) {
                        User user = authResponse.getObject();
                        // The session id joins the user id and the activation time with a colon;
                        // for example, id 42 and activation time 123456 give "42:123456".
                        userSession.setId(user.getId()+":"+userSession.getActivationTime());
                        user.setSessionData(userSession);

//                        saving user session to Shared Preferences
                        Utils.saveUser(getApplicationContext(),user);
                        // Opened only after the user with its session has been saved.
                        Intent homeIntent = new Intent(getApplicationContext(), NewDashActivity.class);
                        startActivity(homeIntent);
                    }
                }
                else {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserStatusResponse> call, @NonNull Throwable t) {
                progressDialog.cancel();
            }
        });
    }

    /**
     * Creates a new SessionData stamped with the current time, a "user" type, a text start time
     * and meta info, and reloads the user field from saved storage.
     */
    private void setUserSession() {
        userSession = new SessionData();
        // Milliseconds since the epoch; loginUser reuses this value when it builds the session id.
        Long activationTime = System.currentTimeMillis();
        userSession.setActivationTime(activationTime);

        user = Utils.getUser(getApplicationContext());

        userSession.setType("user");
        Date date = new Date();
        userSession.setStartTime(date.toString());

        JsonObject metaInfo = new JsonObject();
        metaInfo.addProperty("userAgent","android");

        JsonObject browserInfo = new JsonObject();
        // The device model goes in the browser field and the SDK level in the os field, and both
        // version fields are left empty.
        browserInfo.addProperty("browser",Build.MODEL);
        browserInfo.addProperty("browser_version","");
        JsonObject osInfo = new JsonObject();
        osInfo.addProperty("os",Build.VERSION.SDK_INT);
        osInfo.addProperty("os_version","");
        metaInfo.add("browserInfo", browserInfo);
        metaInfo.add("osInfo", osInfo);
        userSession.setMetaInfo(metaInfo);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.enter_number_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.et_number_help:
                Toast.makeText(getApplicationContext(),"in Progress..",Toast.LENGTH_LONG).show();
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
