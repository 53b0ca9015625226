/*
 * Signs a user in either with an email and MD5-hashed password or through a Google account, and
 * can switch the same screen to a forgot-password panel. Both sign-in paths build a SessionData
 * through setUserSession and post to a server through ServiceGenerator. On success they stamp the
 * returned user with a session id of the form userId:activationTime, save it with Utils.saveUser
 * and open NewDashActivity. The Google path runs from signIn through the activity result keyed by
 * RC_SIGN_IN, then handleSignInResult and getUserDetails, which encrypts the name and email before
 * sending. A ProgressDialog is shown before each request and cancelled on the response and failure
 * branches, and the GoogleApiClient built in onCreateView is stopped and disconnected in onPause
 * and onDestroy.
 */
package io.cyroza.controllers.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.JsonObject;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.controllers.activities.ForgotPassActivity;
import io.cyroza.controllers.activities.NewDashActivity;
import io.cyroza.models.ObjectRes;
import io.cyroza.models.SessionData;
import io.cyroza.models.SignInDoc;
import io.cyroza.models.User;
import io.cyroza.services.AuthApi;
import io.cyroza.services.SignInEmailApi;
import io.cyroza.utils.Utils;
import io.cyroza.widgets.PercentLinearLayout;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailLoginFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Email field of the forgot-password panel, separate from etEmail used for login; resetLink
     * passes its text on to ForgotPassActivity.
     */
    @BindView(R.id.et_email_addr)
    EditText etEmailAddr;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_password_email_login)
    EditText etPass_email_login;


    /**
     * forgotPass and backToEmailLogin swap this panel and containerEmailLogin, showing one and
     * hiding the other.
     */
    @BindView(R.id.container_forgot)
    PercentLinearLayout containerForgotPassword;

    @BindView(R.id.container_email_login)
    PercentLinearLayout containerEmailLogin;

    /**
     * Built each time the view is created; signIn needs it to obtain the Google sign-in intent.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Points at the dialog from the latest startProgressDialog call, and the request callbacks
     * cancel whichever dialog it holds when they run.
     */
    private ProgressDialog progressDialog;
    private User user;
    /**
     * Replaced by setUserSession and read afterwards by the response callbacks, so setUserSession
     * must run before a callback reads it.
     */
    private SessionData userSession;
    private String userType;
    private ObjectRes objectRes;
    /**
     * Request code passed to startActivityForResult in signIn and matched in onActivityResult to
     * pick out the Google sign-in result.
     */
    private int RC_SIGN_IN = 1000;
    private Call<SignInDoc> loginCall;
    /**
     * Only this OAuth call is cancelled in onDestroy; loginCall is left running.
     */
    private Call<User> call;
    private String TAG = EmailLoginFragment.class.getName();

    /**
     * Non-cancelable, so the user cannot dismiss it and it stays up until a request branch calls
     * cancel; each call creates a new dialog and overwrites the field.
     */
    private void startProgressDialog(String message) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(message);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_email_login, container, false);
        // Binding must follow inflation so the annotated fields and click handlers attach to this
        // view.
        ButterKnife.bind(this, rootView);

        // Requests the account email on top of the default sign-in data, because
        // handleSignInResult sends both display name and email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connection to the host activity's lifecycle and
        // reports connection failures to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        return rootView;

    }


    @OnClick(R.id.back_to_auth)
    public void backToAuth() {
        getActivity().onBackPressed();
    }

    @OnClick(R.id.back_to_email_login)
    public void backToEmailLogin() {
        containerEmailLogin.setVisibility(View.VISIBLE);
        containerForgotPassword.setVisibility(View.GONE);
    }

    @OnClick(R.id.tv_login_gmail)
    public void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    /**
     * Sends the email and hashed password with fresh session data and, when the server's message
     * equals message_success, saves the returned user and opens the dashboard.
     */
    @OnClick(R.id.bt_login_email)
    public void signInEmail() {
        String email = etEmail.getText().toString();
        String password = etPass_email_login.getText().toString();
        Log.e("api","fields: "+email );
        // md5Pass is empty only when md5 returns null; an empty password still hashes to 32 hex
        // digits, so the check below turns on the email and on the hash being produced.
        String md5Pass = md5(password);

        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(md5Pass))
            Toast.makeText(getActivity(), getString(R.string.enter_details_proceed), Toast.LENGTH_SHORT).show();
        else {
            // This local shadows the field of the same name, and only the local is sent.
            ObjectRes objectRes = new ObjectRes(email, md5Pass);
            Log.e("api","model: "+objectRes.toString() );
            // Must come before setSessionData because it replaces userSession with a new object.
            setUserSession();
            objectRes.setSessionData(userSession);
            startProgressDialog(getString(R.string.logging_in));

            loginCall = ServiceGenerator.createService(SignInEmailApi.class, getActivity()).signInEmail(objectRes);
            loginCall.enqueue(new Callback<SignInDoc>() {
                @Override
                public void onResponse(Call<SignInDoc> call, Response<SignInDoc> response) {
                    // When the fragment is detached the else branch only closes the dialog; when
                    // the body's message differs from message_success the dialog is closed and
                    // nothing else happens.
                    if (response.isSuccessful() && isAdded()) {
                        SignInDoc signInDoc = response.body();
                        String message = signInDoc.getMessage();
                        Log.e("api","message: "+message );
                        progressDialog.cancel();
                        if (message.equals(getString(R.string.message_success))) {
                            User user = signInDoc.getObjectRes();
                            Log.e("api","user: "+user );
                            Log.e("api","user: "+user.getName() );
                            // For example, user id u1 with activation time 1500 gives the session
                            // id u1:1500.
                            userSession.setId(user.getId() + ":" + userSession.getActivationTime());
                            user.setSessionData(userSession);
                            // The saved user carries the session built on the device before the
                            // request.
                            Utils.saveUser(getActivity(), user);
                            Intent i = new Intent(getActivity(), NewDashActivity.class);
                            startActivity(i);
                        }
                    } else {
                        progressDialog.cancel();
                    }
                }
                @Override
                public void onFailure(Call<SignInDoc> call, Throwable t) {
                    progressDialog.cancel();
                }
            });
        }
    }

    /**
     * Replaces userSession with a new session stamped with the current time in milliseconds and as
     * a Date string, type user, and device metadata: userAgent android, a browserInfo holding the
     * device model with an empty version, and an osInfo holding the SDK level with an empty
     * version. It also reloads the stored user into the user field.
     */
    private void setUserSession() {
        userSession = new SessionData();
        Long tsLong = System.currentTimeMillis();
        userSession.setActivationTime(tsLong);
        user = Utils.getUser(getActivity());
        userSession.setType("user");
        Date date = new Date();
        userSession.setStartTime(date.toString());
        JsonObject metaInfo = new JsonObject();
        metaInfo.addProperty("userAgent", "android");
        JsonObject browserInfo = new JsonObject();
        browserInfo.addProperty("browser", Build.MODEL);
        browserInfo.addProperty("browser_version", "");
        JsonObject osInfo = new JsonObject();
        osInfo.addProperty("os", Build.VERSION.SDK_INT);
        osInfo.addProperty("os_version", "");
        metaInfo.add("browserInfo", browserInfo);
        metaInfo.add("osInfo", osInfo);
        userSession.setMetaInfo(metaInfo);


    }

    /**
     * Hashes the platform-default bytes of s with MD5 and returns lowercase hex padded to 32
     * digits, or null if MD5 is unavailable.
     */
    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes(), 0, s.length());
            // BigInteger with signum 1 reads the digest as non-negative, and toString(16) drops
            // leading zeros; a digest whose first byte is 0x0f gives 31 digits, so the loop below
            // prepends one 0 to get back to 32.
            String hash = new BigInteger(1, digest.digest()).toString(16);
            while (hash.length() < 32) {
                hash = "0" + hash;
            }
            return hash;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }


    @OnClick(R.id.tv_forgot_pass)
    public void forgotPass() {
        containerEmailLogin.setVisibility(View.GONE);
        containerForgotPassword.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.bt_send_reset_link)
    public void resetLink() {
        // Only empty text is rejected; any non-empty address goes to ForgotPassActivity under the
        // extra key email.
        if (TextUtils.isEmpty(etEmailAddr.getText().toString())) {
            Toast.makeText(getActivity(), getString(R.string.enter_details_proceed), Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getActivity(), ForgotPassActivity.class).putExtra("email", etEmailAddr.getText().toString()));
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes are left to the superclass call above.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {

        // A null result and a failed sign-in both end in the failed_to_signin toast.
        if (result != null &&  result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            getUserDetails(acct.getDisplayName(),acct.getEmail());
        } else {
            Toast.makeText(getActivity(),getString(R.string.failed_to_signin),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Connection failures reported through auto-management are ignored.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Each step runs only if the one before left encryptedData non-null: building JSON of name and
     * email, encrypting it with Utils.encryptString, then posting it wrapped as the data field. A
     * failing step cancels the progress dialog and leaves encryptedData null, so the steps after
     * it are skipped.
     */
    private void getUserDetails(String displayName, String email) {
        startProgressDialog(getString(R.string.logging_in));
        String encryptedData=null;
        JSONObject object=null;
        try {
            object = new JSONObject();
            object.put("name", displayName);
            object.put("email", email);
            encryptedData = object.toString();
        } catch (JSONException e) {
            progressDialog .cancel();
            e.printStackTrace();
        }
        if (encryptedData != null) {
            try {
                encryptedData = Utils.encryptString(encryptedData);
            } catch (UnsupportedEncodingException | NoSuchPaddingException| InvalidKeySpecException |
                    InvalidKeyException | NoSuchAlgorithmException | InvalidAlgorithmParameterException |
                    BadPaddingException | IllegalBlockSizeException e) {
                progressDialog .cancel();
                e.printStackTrace();
                encryptedData = null;
            }
        }

        if (encryptedData != null) {
            try {
                JSONObject params = new JSONObject();
                params.put("data",encryptedData);
                AuthApi authApi = ServiceGenerator.createService(AuthApi.class, getActivity());
                call = authApi.oauth(params);
                call.enqueue(new Callback<User>() {
                    @Override
                    public void onResponse(Call<User> call, Response<User> response) {
                        progressDialog .cancel();
                        if (response.isSuccessful()) {
                            User user = response.body();
                            // Sign-in counts only when the server returned a token and marked the
                            // user logged in; otherwise the dialog is already closed and nothing
                            // else happens.
                            if (user.getToken() != null && user.getIsLoggedIn()) {
                                // A null newUser flag is treated as false.
                                if (user.getNewUser() == null || !user.getNewUser()) {
                                    Utils.setNewUser(getActivity(), false);
                                } else {
                                    Utils.setNewUser(getActivity(), true);
                                }
                                // The session is built only after the response, so its activation
                                // time comes after the request was sent.
                                setUserSession();
                                userSession.setId(user.getId() + ":" + userSession.getActivationTime());
                                user.setSessionData(userSession);
                                Utils.saveUser(getActivity(), response.body());

                                Intent intent = new Intent(getActivity(), NewDashActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            // A non-success response only gets the dialog cancel above; no message
                            // is shown.
                            response.code();
                            response.errorBody();
                        }
                    }

                    @Override
                    public void onFailure(Call<User> call, Throwable t) {
                        progressDialog .cancel();
                    }
                });
            } catch (JSONException e) {
                progressDialog.cancel();
                e.printStackTrace();
            }
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null)
            call.cancel();
        // Auto-management is stopped before disconnecting so the activity no longer manages this
        // client.
        mGoogleApiClient.stopAutoManage(getActivity());
        mGoogleApiClient.disconnect();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Disconnects on each pause, so the client is not left connected while the fragment is in
        // the background.
        mGoogleApiClient.stopAutoManage(getActivity());
        mGoogleApiClient.disconnect();
    }
}
