/*
 * Collects a name and e-mail for the user passed in as JSON in the "user" extra. submitDetails
 * checks both fields and copies them onto that user. sendOtp then opens OtpActivity with the
 * updated user and asks AuthApi to generate an OTP for the mobile number and country code. The
 * server's reply only produces toasts, and a failed request shows nothing.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.models.ResponseListModel;
import io.cyroza.models.User;
import io.cyroza.services.AuthApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The sign-up step of the number screens: takes the name and e-mail of the user that
 * EnterNumberActivity signed up, sends the OTP and opens OtpActivity, which saves them once the
 * OTP is verified.
 */
public class NewUserInfoActivity extends AppCompatActivity {

    EditText etName;
    EditText etEmail;
    private User user;
    private Call<ResponseListModel> otpGenerateCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_info);
        etName = findViewById(R.id.et_name);
        etEmail = findViewById(R.id.et_email);
        // The user is deserialised once here; submitDetails changes this same object, so the JSON
        // passed on to OtpActivity carries the entered name and e-mail.
        user = new Gson().fromJson(getIntent().getStringExtra("user"), User.class);
        findViewById(R.id.bt_submit_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDetails();
            }
        });
    }

    private void submitDetails() {
        String name = etName.getText().toString();
        String emailId = etEmail.getText().toString();
        // TextUtils.isEmpty is true for null or "", so an empty field stops here with a toast.
        // Whitespace-only text passes, because nothing is trimmed.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(emailId)) {
            Toast.makeText(getApplicationContext(), getString(R.string.enter_details_proceed), Toast.LENGTH_SHORT).show();
            return;
        }
        user.setName(name);
        user.setEmail(emailId);
        sendOtp();
    }

    private void sendOtp() {
        // OtpActivity starts before the OTP request is sent, so the user reaches the code screen
        // without waiting. The callback's toasts use the application context, so they still show
        // once this screen is covered.
        startActivity(new Intent(getApplicationContext(), OtpActivity.class).putExtra("user", new Gson().toJson(user))
                .putExtra("userType", "new").putExtra("mobile", user.getMobile()));
        // Only the mobile number and country code go into the OTP request; the name and e-mail are
        // not sent here.
        User otpUser = new User();
        otpUser.setMobile(user.getMobile());
        otpUser.setCountryCode(user.getCountryCode());

        otpGenerateCall = ServiceGenerator.createService(AuthApi.class, getApplicationContext()).otpGenerate(otpUser);
        otpGenerateCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful()) {
                    // The success message shows "OTP sent". The otp_still_valid message shows the
                    // try-again toast. Any other message, or an unsuccessful status, shows
                    // nothing.
                    String message = response.body().getMessage();
                    if (message.equals(getString(R.string.message_success))) {
                        Toast.makeText(getApplicationContext(), getString(R.string.otp_sent), Toast.LENGTH_SHORT).show();
                    } else if (message.equals(getString(R.string.otp_still_valid))) {
                        Toast.makeText(getApplicationContext(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {
            }
        });
    }
}
