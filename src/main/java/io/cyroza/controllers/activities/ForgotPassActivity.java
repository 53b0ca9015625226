/*
 * Sends a password reset email for an address the user types in. The field is prefilled from the
 * "email" extra of the launching intent, and the send button checks only that it is not empty.
 * checkEmail posts the address to /user/status on the configured host, and only a reply whose
 * message is exactly "success" leads sendEmail to post the same JSON body to
 * /user/forgot-password. Both requests use AndroidNetworking, and their errors are only logged.
 */
package io.cyroza.controllers.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import io.cyroza.R;
import io.cyroza.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassActivity extends AppCompatActivity{

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_email_addr)
    EditText etEmailAddr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_activity);
        ButterKnife.bind(this);
        setUpToolbar();
        // If the intent has no "email" extra, the field starts empty.
        etEmailAddr.setText(getIntent().getStringExtra("email"));

    }

    private void setUpToolbar() {

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("");
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.sendResetLink)
    public void resetLink(){
        String email = etEmailAddr.getText().toString();
        if (TextUtils.isEmpty(email)){
            Toast.makeText(getApplicationContext(),getString(R.string.enter_details_proceed),Toast.LENGTH_SHORT).show();
        }
        else {
            checkEmail(email);
        }
    }

    private void checkEmail(String email){

        // Declared final so the callback can send this same body to sendEmail; a JSONException
        // from put is only printed.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The base URL comes from Utils.getHostUrl, and both requests here share the tag "test".
        AndroidNetworking.post(Utils.getHostUrl(getApplicationContext()) + "/user/status")
                .addJSONObjectBody(jsonObject)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Starts as an empty string, so a reply without "message" shows the
                        // not-exist toast instead of throwing.
                        String message = "";
                        try {
                            message = response.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (message.equals("success")){
                            sendEmail(jsonObject);
                        }else {
                            Toast.makeText(ForgotPassActivity.this, "Email does not exist", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // A network error is only logged, with no message to the user.
                        Log.d("connection error","error");
                    }
                });
    }

    //    Send Reset Link Via Email
    private void sendEmail(final JSONObject forgotPassword ){

        // Sends the body built in checkEmail, which holds only "email"; any successful reply shows
        // the check-mail toast without its content being read.
        AndroidNetworking.post(Utils.getHostUrl(getApplicationContext()) + "/user/forgot-password")
                .addJSONObjectBody(forgotPassword)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Toast.makeText(ForgotPassActivity.this, "Check Your Mail", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onError(ANError anError) {
                        // A failure here is only logged, so the user sees no message.
                        Log.d("connection error", "error");
                    }
                });

    }
}
