/*
 * Checks a one-time code for a user passed in by the previous screen, then signs that user in. The
 * code comes either from a local broadcast with action "otp", received only between onResume and
 * onPause, or from the text field when an editor action fires; both set message and call
 * verifyOtp. After a verified code, userType "old" leads to a device-code update and any other
 * value to a profile update; both then call loginUser. loginUser builds a fresh session, logs in,
 * saves the returned user and opens NewDashActivity. One progress dialog spans the whole chain and
 * is cancelled on each failure branch.
 */
package io.cyroza.controllers.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.models.Auth1;
import io.cyroza.models.ResponseListModel;
import io.cyroza.models.SessionData;
import io.cyroza.models.Update;
import io.cyroza.models.User;
import io.cyroza.models.UserStatusResponse;
import io.cyroza.services.AuthApi;
import io.cyroza.services.UserApi;
import io.cyroza.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpActivity extends AppCompatActivity {
    @BindView(R.id.et_mobile) EditText etMobile;
    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * message holds the latest code text; the receiver and the editor listener write it, and
     * verifyOtp reads it.
     */
    private String mobile, userType, message;
    private ProgressDialog progressDialog;
    private SessionData userSession;
    private User user;
    private Call<UserStatusResponse> loginCall, userStatusCall, signUpCall;
    private Call<ResponseListModel> otpGenerateCall, otpVerifyCall, userUpdateCall, updateInfoCall;
    private Call<JsonObject> checkMobileCall;
    private AuthApi authApi;
    private UserApi userApi;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("otp")) {
                //extract our message from intent
                 message = intent.getStringExtra("message");
                //log our message value
                Log.d("asd", "asd"+message );
                // Verification starts as soon as the broadcast arrives, with no user action.
                verifyOtp();
            }

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        ButterKnife.bind(this);
        // what the starting screen knows: the user, whether it is "old" or "new", the mobile
        user = new Gson().fromJson(getIntent().getStringExtra("user"), User.class);
        userType = getIntent().getStringExtra("userType");
        mobile = getIntent().getStringExtra("mobile");
        // the OTP typed in and sent with the keyboard's done key, as the SMS would
        etMobile.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                message = etMobile.getText().toString();
                verifyOtp();
                return true;
            }
        });

        // The return value is ignored; the screen carries on whether or not the permissions are
        // granted.
        checkAndRequestPermissions();

        setUpToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, so a code broadcast while the activity is paused is not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("otp"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
    }

    /**
     * Each call creates a new non-cancelable dialog and stores it in progressDialog, which only
     * the callbacks dismiss.
     */
    private void startProgressDialog(String message) {
        progressDialog = new ProgressDialog(OtpActivity.this);
        progressDialog.setTitle(message);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void verifyOtp() {
        String otp= message;

        // An empty or null code only shows a toast; no request is sent.
        if(TextUtils.isEmpty(otp)) {
            Toast.makeText(getApplicationContext(), getString(R.string.please_enter_otp),
                    Toast.LENGTH_SHORT).show();
        } else {
            startProgressDialog(getString(R.string.verifying_otp));
            JsonObject requestBody = new JsonObject();
            requestBody.addProperty("otp", otp);
            // Mobile, country code and id come from the intent's user, not from the mobile extra.
            requestBody.addProperty(getString(R.string.key_mobile), user.getMobile());
            requestBody.addProperty("countryCode", user.getCountryCode());
            requestBody.addProperty(getString(R.string.key_id), user.getId());

            // enqueue runs the call asynchronously; Retrofit on Android delivers the callbacks on
            // the main thread, so they can touch the dialog and show toasts.
            authApi = ServiceGenerator.createService(AuthApi.class, getApplicationContext());
            otpVerifyCall = authApi.otpVerify(requestBody);
            otpVerifyCall.enqueue(new Callback<ResponseListModel>() {
                @Override
                public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                    if (response.isSuccessful()) {
                        // Only a body message equal to R.string.key_verified counts as verified;
                        // any other message shows the incorrect-code toast.
                        if(response.body().getMessage().equals(getString(R.string.key_verified))) {
                            if(userType.equals("old"))
                                updateDevice();
                            else updateUserInfo();
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.message_incorrect_otp,
                                    Toast.LENGTH_SHORT).show();
                            progressDialog.cancel();
                        }
                    } else {
                        // A non-2xx reply only closes the dialog, with no message to the user.
                        progressDialog.cancel();
                    }
                }

                @Override
                public void onFailure(Call<ResponseListModel> call, Throwable t) {
                    progressDialog.cancel();
                }
            });
        }
    }

    private void updateDevice() {
        Update update = new Update();
        update.setType("devCode");
        JsonObject payload = new JsonObject();
        // The device code here is derived from user.getMobile(), while loginUser derives it from
        // the mobile extra; the server sees one code only if both strings match.
        payload.addProperty("deviceCode", Utils.getUniqueDevId(getApplicationContext(), user.getMobile()));
        payload.addProperty("id", user.getId());
        update.setPayload(payload);

        userUpdateCall = ServiceGenerator.createService(UserApi.class, getApplicationContext()).userUpdate(update);
        userUpdateCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if(response.isSuccessful()) {
                    if(response.body().getMessage().equals(getString(R.string.message_success))) {
                        // The dialog stays open into loginUser, which cancels it.
                        loginUser();
                    } else {
                        progressDialog.cancel();
                    }
                } else {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {
                progressDialog.cancel();
            }
        });
    }

    private void loginUser() {
        Auth1 auth = new Auth1();
        auth.setMobile(mobile);
        auth.setDeviceCode(Utils.getUniqueDevId(getApplicationContext(), mobile));
        // Must run before setSessionData because it creates userSession. It also reloads user from
        // storage, if one is stored.
        setUserSession();
        auth.setSessionData(userSession);

        loginCall = ServiceGenerator.createService(AuthApi.class, getApplicationContext()).login(auth);
        loginCall.enqueue(new Callback<UserStatusResponse>() {
            @Override
            public void onResponse(Call<UserStatusResponse> call, Response<UserStatusResponse> response) {
                if(response.isSuccessful()) {
                    UserStatusResponse authResponse = response.body();
                    // This local message shadows the field that holds the code.
                    String message = authResponse.getMessage();

                    // Cancelled before the message check, so a non-success message closes the
                    // dialog and leaves the user here without a toast.
                    progressDialog.cancel();
                    if(message.equals(getString(R.string.message_success))) {
                        User signedInUser = authResponse.getObject();
                        // Joins the server's user id and the activation time from setUserSession:
                        // id 42 and time 1700 give "42:1700".
                        userSession.setId(signedInUser.getId()+":"+userSession.getActivationTime());
                        signedInUser.setSessionData(userSession);

                        Utils.saveUser(getApplicationContext(), signedInUser);
                        Intent intent = new Intent(getApplicationContext(), NewDashActivity.class);
                        // This activity is not finished, so it stays under NewDashActivity in the
                        // back stack.
                        startActivity(intent);
                    }
                } else {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<UserStatusResponse> call, Throwable t) {
                progressDialog.cancel();
            }
        });
    }

    private void updateUserInfo() {
        Update update = new Update();
        update.setType("profile");
        // The whole user object from the intent is sent as the profile payload, along with its id.
        update.setPayload(user);
        update.setUserId(user.getId());

        updateInfoCall = ServiceGenerator.createService(UserApi.class, getApplicationContext()).userUpdate(update);
        updateInfoCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if(response.isSuccessful()) {
                    if(response.body().getMessage().equals(getString(R.string.message_success))) {
                        // Sets the flag on the local user only; loginUser does not send this
                        // object, and setUserSession may replace it with the stored user.
                        user.setIsLoggedIn(true);
                        loginUser();
                    } else {
                        progressDialog.cancel();
                    }
                } else {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {
                progressDialog.cancel();
            }
        });
    }

    private void setUserSession() {
        // Called from loginUser before the login request; the activation time is the current epoch
        // milliseconds and later forms part of the session id.
        userSession = new SessionData();
        Long activationTime = System.currentTimeMillis();
        userSession.setActivationTime(activationTime);
        User stored = Utils.getUser(getApplicationContext());
        // A stored user replaces the intent's user; otherwise the intent's user stays.
        if (stored != null) {
            user = stored;
        }
        userSession.setType("user");
        Date date = new Date();
        userSession.setStartTime(date.toString());

        JsonObject metaInfo = new JsonObject();
        metaInfo.addProperty("userAgent", "android");

        JsonObject browserInfoPayload = new JsonObject();
        // The device model goes in the browser field and the SDK level in the os field; both
        // version fields are empty strings.
        browserInfoPayload.addProperty("browser", Build.MODEL);
        browserInfoPayload.addProperty("browser_version", "");

        JsonObject osInfoPayload = new JsonObject();
        osInfoPayload.addProperty("os", Build.VERSION.SDK_INT);
        osInfoPayload.addProperty("os_version", "");

        metaInfo.add("browserInfo", browserInfoPayload);
        metaInfo.add("osInfo", osInfoPayload);

        userSession.setMetaInfo(metaInfo);
    }

    private boolean checkAndRequestPermissions() {
        int smsSendPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.SEND_SMS);
        int smsReceivePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECEIVE_SMS);
        int smsReadPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_SMS);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (smsReceivePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.RECEIVE_SMS);
        }
        if (smsReadPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_SMS);
        }
        if (smsSendPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.SEND_SMS);
        }
        // Only permissions not yet held are requested, in one call with request code 1; returns
        // false when a request was made and true when all three are held.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),1 );
            return false;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.enter_number_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.et_number_help:
                // The help item shows a toast and does nothing else.
                Toast.makeText(getApplicationContext(), "in Progress..", Toast.LENGTH_LONG).show();
                return true;
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
