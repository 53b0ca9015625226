/*
 * Shows the signed-in user's name, mobile and email, lets them be edited and saved, and logs out.
 * Each UpdateMoney event on the EventBus switches between the read-only text views and the edit
 * texts, and leaving edit mode runs isProfileUpdated. A changed mobile goes through checkMobileNo,
 * sendOtp, showOtpDialog and verifyOtp before saveProfile, each step started from the previous
 * response. A change to name or email alone goes straight to saveProfile. The latest Retrofit call
 * of each kind is kept so onDestroy can cancel it.
 */
package io.cyroza.controllers.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.controllers.activities.AuthActivity;
import io.cyroza.models.ResponseListModel;
import io.cyroza.models.Update;
import io.cyroza.models.UpdateMoney;
import io.cyroza.models.User;
import io.cyroza.services.AuthApi;
import io.cyroza.services.UserApi;
import io.cyroza.utils.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_email)
    EditText etEmail;

    /**
     * The OTP dialog; kept so the verify response can close it.
     */
    private AlertDialog alertDialog;
    /**
     * True while the edit texts are shown; flipped by each UpdateMoney event.
     */
    private Boolean isEditing;
    /**
     * Cached user loaded in onCreateView; its token authorizes the UserApi calls and it is
     * rewritten and stored after a successful save.
     */
    private User user;
    private AuthApi authApi;
    private ProgressDialog progressDialog;

    /**
     * Each field keeps only the most recent call of its kind, which onDestroy cancels.
     */
    private Call<ResponseListModel> otpGenerateCall, otpVerifyCall, userUpdateCall;
    private Call<JsonObject> checkMobileCall;

    public ProfileFragment() {
        isEditing = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, view);
        // The returned user is dereferenced at once, so it must not be null.
        user = Utils.getUser(getActivity());
        tvName.setText(user.getName());
        // A missing mobile shows three dashes; otherwise the country code gets a plus, e.g. code
        // 91 and mobile 9876543210 give +91 9876543210.
        if (user.getMobile() != null)
            tvMobile.setText("+" + user.getCountryCode() + " " + user.getMobile());
        else
            tvMobile.setText("---");
        tvEmail.setText(user.getEmail());
        return view;
    }

    @OnClick(R.id.bt_logout)
    public void logout() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(getString(R.string.key_logout));
        alertDialogBuilder.setMessage(getString(R.string.do_you_logout));
        alertDialogBuilder.setPositiveButton(getString(R.string.btn_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logout order: the instance id is deleted in the background, the stored user
                // cleared, the Facebook session ended with any error ignored, then the host and
                // the activities below it with the same affinity finish before the auth screen
                // starts.
                unregisterDevice();
                Utils.logoutUser(getActivity());
                try {
                    LoginManager.getInstance().logOut();
                } catch (Exception e) {
                }
                Intent intent = new Intent(getActivity(), AuthActivity.class);
                getActivity().finishAffinity();
                startActivity(intent);
            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialogBuilder.show();
    }

    private void unregisterDevice() {
        // deleteInstanceId is a blocking call, so it runs on its own thread; a failure is only
        // logged and does not stop the logout.
        new Thread() {
            @Override
            public void run() {
                //Remove the user device from firebase on logout
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (Exception e) {
                    Log.e("ERROR", Log.getStackTraceString(e));
                }
            }
        }.start();
    }

    private void isProfileUpdated() {
        // A non-empty mobile that differs from the stored one takes the OTP path, e.g. stored
        // 9876543210 and field 9876543211, and name and email are saved with it. An empty or
        // unchanged mobile saves only if name or email differ. No request is made when nothing
        // changed.
        if (!etMobile.getText().toString().equals("") && !etMobile.getText().toString().equals(user.getMobile())) {
            checkMobileNo();
        } else if (!etName.getText().toString().equals(user.getName()) || !etEmail.getText().toString().equals(user.getEmail())) {
            saveProfile();
        }
    }

    private void checkMobileNo() {
        // The progress dialog opened here stays up into sendOtp, whose response dismisses it.
        startProgressDialog(getString(R.string.checking_mobile));
        final String mobile = etMobile.getText().toString();
        UserApi userApi = ServiceGenerator.createService(UserApi.class, user.getToken(), getActivity());
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", mobile);
        checkMobileCall = userApi.checkMobileNo(jsonObject);
        checkMobileCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    String message = response.body().get("message").getAsString();
                    // A reply matching message_error is taken as the number being free and moves
                    // on to sendOtp; message_success shows the mobile_exists toast instead.
                    if (message.equals(getString(R.string.message_error)))
                        sendOtp(mobile);
                    else if (message.equals(getString(R.string.message_success))) {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), getString(R.string.mobile_exists), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // a call that onDestroy cancels ends here too, when the fragment is already gone
                if (isAdded()) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void sendOtp(String mobile) {
        // Built without the user's token, unlike the UserApi calls.
        authApi = ServiceGenerator.createService(AuthApi.class, getActivity());
        User user = new User();
        user.setMobile(mobile);
        // The country code comes from Utils.getDialCode, not from the cached user.
        user.setCountryCode(Utils.getDialCode(getActivity()));
        otpGenerateCall = authApi.otpGenerate(user);
        otpGenerateCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    final ResponseListModel responseListModel = response.body();
                    if (responseListModel.getMessage().equals(getString(R.string.message_success))) {
                        Toast.makeText(getActivity(), getString(R.string.otp_sent), Toast.LENGTH_SHORT).show();
                        showOtpDialog(mobile);
                    } else if (responseListModel.getMessage().equals(getString(R.string.otp_still_valid))) {
                        Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                        showOtpDialog(mobile);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {
                if (isAdded()) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void showOtpDialog(final String mobileNumber) {
        View alertView = LayoutInflater.from(getActivity()).inflate(R.layout.edit_text, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(alertView);
        builder.setTitle(getString(R.string.verify_otp));
        // This local shadows the field of the same name: it is the dialog's et_mobile box, which
        // here takes the OTP.
        final EditText etMobile = (EditText) alertView.findViewById(R.id.et_mobile);
        EditText etCountryCode = (EditText) alertView.findViewById(R.id.et_country_code);
        etCountryCode.setVisibility(View.GONE);
        // The builder's empty positive listener only makes the button appear; its real handler is
        // set after show().
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.btn_verify), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                .setNegativeButton(getString(R.string.btn_cancel), null);
        alertDialog = builder.create();
        // The buttons exist only after show(), so their listeners are set next. Set on the button
        // views, they replace the dialog's own handling, which would dismiss it on any click. A
        // wrong OTP therefore leaves the dialog open.
        alertDialog.show();

        (alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyOtp(etMobile.getText().toString(), mobileNumber);
            }
        });
        (alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    private void verifyOtp(String otp, String mobileNumber) {
        JsonObject params = new JsonObject();
        // Parameter names come from string resources; success is the literal message verified.
        params.addProperty(getString(R.string.key_otp), otp);
        params.addProperty(getString(R.string.key_mobile), mobileNumber);
        authApi = ServiceGenerator.createService(AuthApi.class, getActivity());
        otpVerifyCall = authApi.otpVerify(params);
        otpVerifyCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful()) {
                    ResponseListModel responseListModel = response.body();
                    if (responseListModel.getMessage().equals("verified")) {
                        // saveProfile reads the edit texts, which still hold the edited values
                        // because leaving edit mode only changed visibility.
                        saveProfile();
                        alertDialog.dismiss();
                    } else
                        Toast.makeText(getActivity(), getString(R.string.incorrect_otp), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {

            }
        });
    }

    private void saveProfile() {
        UserApi userApi = ServiceGenerator.createService(UserApi.class, user.getToken(), getActivity());
        Update update = new Update();
        update.setType("profile");
        // Only non-empty edit texts go into the payload, so an empty field leaves that property
        // unset on the new User; its id is copied from the cached user.
        User user = new User();
        user.setId(this.user.getId());
        if (!etName.getText().toString().equals("")) {
            user.setName(etName.getText().toString());
        }
        if (!etEmail.getText().toString().equals("")) {
            user.setEmail(etEmail.getText().toString());
        }
        if (!etMobile.getText().toString().equals("")) {
            user.setMobile(etMobile.getText().toString());
        }
        update.setPayload(user);
        // user here is the new payload User, whose id equals the cached one.
        update.setUserId(user.getId());

        userUpdateCall = userApi.userUpdate(update);
        userUpdateCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful()) {
                    ResponseListModel responseListModel = response.body();
                    if (responseListModel.getMessage().equals(getString(R.string.message_success))) {
                        // The cache takes the edit texts as they are, then the text views are
                        // refreshed and the user persisted.
                        ProfileFragment.this.user.setName(etName.getText().toString());
                        ProfileFragment.this.user.setEmail(etEmail.getText().toString());
                        ProfileFragment.this.user.setMobile(etMobile.getText().toString());
                        setUpAllInputs();
                        Utils.saveUser(getActivity(), ProfileFragment.this.user);
                        Toast.makeText(getActivity(), getString(R.string.profile_updated), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {
                // getString needs an attached fragment, hence the isAdded check.
                if (isAdded())
                    Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses the same mobile formatting as onCreateView.
     */
    private void setUpAllInputs() {

        tvName.setText(user.getName());
        tvEmail.setText(user.getEmail());
        if (user.getMobile() != null)
            tvMobile.setText("+" + user.getCountryCode() + " " + user.getMobile());
        else
            tvMobile.setText("---");
    }

    private void startProgressDialog(String message) {
        // Each call replaces the field with a new non-cancelable dialog, so it closes only where
        // code calls dismiss.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(message);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls never started are null and skipped; any call still pending is cancelled.
        if (otpGenerateCall != null)
            otpGenerateCall.cancel();
        if (checkMobileCall != null)
            checkMobileCall.cancel();
        if (otpVerifyCall != null)
            otpVerifyCall.cancel();
        if (userUpdateCall != null)
            userUpdateCall.cancel();
    }

    @Subscribe
    public void onEvent(UpdateMoney event) {

        // Entering edit mode hides the text views and fills the edit texts from the cached user;
        // the next event hides the edit texts again and hands off to isProfileUpdated.
        if (!isEditing) {
            isEditing = true;
            tvName.setVisibility(View.GONE);
            tvEmail.setVisibility(View.GONE);
            tvMobile.setVisibility(View.GONE);
            etName.setVisibility(View.VISIBLE);
            etEmail.setVisibility(View.VISIBLE);
            etMobile.setVisibility(View.VISIBLE);
            etName.setText(user.getName());
            etEmail.setText(user.getEmail());
            etMobile.setText(user.getMobile());
        } else {
            isEditing = false;
            tvName.setVisibility(View.VISIBLE);
            tvEmail.setVisibility(View.VISIBLE);
            tvMobile.setVisibility(View.VISIBLE);
            etName.setVisibility(View.GONE);
            etEmail.setVisibility(View.GONE);
            etMobile.setVisibility(View.GONE);
            isProfileUpdated();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering on attach and unregistering on detach keeps the pair balanced, as EventBus
        // rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }
}
