/*
 * Shows a doctor's name, degrees, about text and a round, bordered photo, all read from the
 * launching Intent, and labels a pay button with the total or a submit label. Pressing the button
 * runs `listener`, which opens `BookCallActivity` with the same extras, but only if the visit is
 * chat, is free, or the stored user already has a mobile number. Otherwise a chain of dialogs and
 * requests runs, each step started only from the previous step's successful reply:
 * `showMobileDialog`, `checkMobileNo`, `sendOtp`, `showOtpDialog`, `verifyOtp` and `saveProfile`.
 * The Retrofit calls are kept in fields so `onDestroy` can cancel any that are still pending.
 */
package io.cyroza.controllers.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.JsonObject;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.controllers.fragments.PaySummaryFragment;
import io.cyroza.models.ResponseListModel;
import io.cyroza.models.Update;
import io.cyroza.models.User;
import io.cyroza.services.AuthApi;
import io.cyroza.services.UserApi;
import io.cyroza.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DoctorAgainActivity extends Activity {

    private String docName;
    private String docDegrees;
    private String docId;
    private String spec;
    private String docAbout;
    private String docImage;
    private AuthApi authApi;
    /**
     * Each of these call fields holds only the most recent request of its kind, because every new
     * request overwrites it; `onDestroy` cancels whichever ones are set.
     */
    private Call<ResponseListModel> sendOtpCall;
    private Call<ResponseListModel> verifyCall;
    private User user;
    private Call<ResponseListModel> userUpdateCall;
    private Call<JsonObject> checkMobileCall;
    private boolean isChat;
    private boolean isFree;

    /**
     * This field is typed as the fragment's `PayClickListener` interface. It is set in `onCreate`
     * and invoked by `payNow`.
     */
    private PaySummaryFragment.PayClickListener listener;
    @BindView(R.id.iv_doctor_image) ImageView ivDoctorImage;
    @BindView(R.id.bt_pay) Button btPay;
    @BindView(R.id.tv_doctor_name) TextView tvDoctorName;
    @BindView(R.id.tv_doc_about) TextView tvDocAbout;
    @BindView(R.id.tv_doc_about_2) TextView tvDocAbout2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.same_doctor);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        docName = intent.getStringExtra("docName");
        docDegrees = intent.getStringExtra("docDegrees");
        docImage = intent.getStringExtra("docImage");
        docAbout = intent.getStringExtra("docAbout");
        // When the "total" extra is absent the amount defaults to 249.0. The boxed `Double` is
        // concatenated into the button text as it stands, so 249.0 shows as "249.0".
        Double total = intent.getDoubleExtra("total", 249.0);
        String currency = intent.getStringExtra("currency");
        intent.getStringExtra("specName");
        spec = intent.getStringExtra("spec");
        docId = intent.getStringExtra("doctorId");
        isChat = intent.getBooleanExtra("isChat", false);
        isFree = intent.getBooleanExtra("isFree", false);

        user = Utils.getUser(getApplicationContext());
        // `putExtras(getIntent())` copies every extra of this Activity's Intent into the new one,
        // so `BookCallActivity` receives doctorId, total, currency and the other extras unchanged.
        listener = () -> startActivity(new Intent(this, BookCallActivity.class).putExtras(getIntent()));

        String rs = getString(R.string.Rs);
        // `isFree` wins over the currency. Only the exact string "usd" gives a dollar label, for
        // example "pay $ 249.0". A null or any other currency falls to the rupee-string label.
        if (currency != null && currency.equals("usd") && !isFree) {
            btPay.setText("pay $ " + total);
        } else if (!isFree){
            btPay.setText("pay " + rs + " " + total);
        } else {
            btPay.setText(getString(R.string.btn_submit));
        }

        // The image URL is the host URL, then "/img/", then the file name taken from the
        // "docImage" extra.
        String url = Utils.getHostUrl(getApplicationContext()) + "/img/" + docImage;
        // Glide loads the image as a bitmap and centre-crops it. Overriding `setResource` replaces
        // the target's default of putting the plain bitmap into the view.
        Glide.with(getApplicationContext()).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(ivDoctorImage) {
            @Override
            protected void setResource(Bitmap resource) {
                // Bordered, circular doctor avatar
                resource = Utils.addBorder(resource,getApplicationContext());
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getApplicationContext().getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                ivDoctorImage.setImageDrawable(circularBitmapDrawable);
            }
        });

        tvDoctorName.setText(docName);
        tvDocAbout.setText(docDegrees);
        tvDocAbout2.setText(docAbout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);

    }

    @OnClick(R.id.bt_pay)
    public void payNow() {
        // `user.getMobile()` is checked only when the visit is neither chat nor free, because `||`
        // short-circuits. Only that paid, non-chat case requires a mobile number before booking.
        if (isChat || isFree || user.getMobile() != null) {
            listener.payClicked();
        } else {
            showMobileDialog();
        }
    }

    public void showMobileDialog() {
        // Prefills the code field; the OK handler sends the code as then shown there, without its "+".
        final String countryCode = Utils.getDialCode(getApplicationContext());

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(getString(R.string.please_update_mobile));
        final LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.edit_text, null);
        final EditText input = (EditText) view.findViewById(R.id.et_mobile);
        final EditText etCountryCode = (EditText) view.findViewById(R.id.et_country_code);

        // The cursor is moved to the end so that typing continues after the prefilled "+" and
        // code.
        etCountryCode.setText("+" + countryCode);
        Selection.setSelection(etCountryCode.getText(), etCountryCode.getText().length());

        // Keep the leading "+" in the country code field
        etCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If an edit removes the "+", the whole field is reset to just "+", and any digits
                // are dropped too. For example, deleting the "+" from "+91" leaves "91", which
                // becomes "+". The `setText` here fires this watcher again, but the new text
                // contains "+", so it does not loop.
                if (!s.toString().contains("+")) {
                    etCountryCode.setText("+");
                    Selection.setSelection(etCountryCode.getText(), etCountryCode.getText().length());
                }
            }
        });

        input.setHint(getString(R.string.hint_mobile));
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        alertDialog.setView(view);
        alertDialog.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // `replace` strips every "+", so "+91" is sent as "91".
                checkMobileNo(input.getText().toString(), etCountryCode.getText().toString().replace("+", ""));
            }
        });
        alertDialog.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Asks the token-authenticated user service about the mobile number alone. The country code is
     * not sent but is carried forward to `sendOtp`.
     */
    private void checkMobileNo(final String mobile, final String countryCode) {
        UserApi userApi = ServiceGenerator.createService(UserApi.class, user.getToken(), getApplicationContext());
        JsonObject data = new JsonObject();
        data.addProperty("mobile", mobile);
        checkMobileCall = userApi.checkMobileNo(data);
        checkMobileCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    JsonObject responseBody = response.body();
                    String message = responseBody.get("message").getAsString();

                    // A reply equal to the `message_error` string moves on to sending an OTP. A
                    // `message_success` reply only shows the mobile-exists toast. Any other
                    // message, an unsuccessful response or a failure does nothing.
                    if (message.equals(getString(R.string.message_error))) {
                        sendOtp(mobile, countryCode);
                    } else if (message.equals(getString(R.string.message_success))) {
                        Toast.makeText(getApplicationContext(), getString(R.string.mobile_exists), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });

    }

    /**
     * The local `user` shadows the field. It carries only the mobile and country code, and the
     * auth service is created without the user's token.
     */
    private void sendOtp(final String mobile, final String countryCode) {
        final User user = new User();
        user.setMobile(mobile);
        user.setCountryCode(countryCode);
        authApi = ServiceGenerator.createService(AuthApi.class, getApplicationContext());
        sendOtpCall = authApi.otpGenerate(user);
        sendOtpCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful()) {
                    ResponseListModel responseModel = response.body();
                    // On success the OTP dialog opens. An `otp_still_valid` reply only shows a
                    // try-again toast and opens no dialog, and any other message is ignored.
                    if (responseModel.getMessage().equals(getString(R.string.message_success))) {
                        Toast.makeText(getApplicationContext(), getString(R.string.otp_sent), Toast.LENGTH_SHORT).show();
                        showOtpDialog(mobile, countryCode);
                    } else if (responseModel.getMessage().equals(getString(R.string.otp_still_valid))){
                        Toast.makeText(getApplicationContext(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {

            }
        });
    }

    /**
     * Reuses the mobile-entry layout. It hides the country-code field and uses the mobile field to
     * collect the OTP.
     */
    private void showOtpDialog(final String mobile, final String countryCode) {
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.edit_text, null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(view);
        alertDialog.setTitle(getString(R.string.verify_otp));

        final EditText etMobile = (EditText) view.findViewById(R.id.et_mobile);
        final EditText etCountryCode = (EditText) view.findViewById(R.id.et_country_code);
        etCountryCode.setVisibility(View.GONE);
        etMobile.setHint(getString(R.string.key_otp));

        // Back presses and outside touches do not close the dialog, so it ends only through the
        // Verify or Cancel buttons.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(getString(R.string.btn_verify), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                verifyOtp(etMobile.getText().toString(), mobile, countryCode);
            }
        });
        alertDialog.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * The JSON keys come from the `key_otp` and `key_mobile` string resources. The country code is
     * not sent here and is only passed on to `saveProfile`.
     */
    private void verifyOtp(String otp, final String mobile, final String countryCode) {
        JsonObject data = new JsonObject();
        data.addProperty(getString(R.string.key_otp), otp);
        data.addProperty(getString(R.string.key_mobile), mobile);
        authApi = ServiceGenerator.createService(AuthApi.class, getApplicationContext());
        verifyCall = authApi.otpVerify(data);
        verifyCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                if (response.isSuccessful()) {
                    ResponseListModel responseModel = response.body();
                    // Success is decided by the literal "verified" rather than a string resource.
                    // Any other message counts as a wrong OTP.
                    if (responseModel.getMessage().equals("verified")) {
                        saveProfile(mobile, countryCode);
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.incorrect_otp), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {

            }
        });

    }

    /**
     * Sends a "profile" update whose payload holds only the user id, mobile and country code.
     */
    private void saveProfile(final String mobile, final String countryCode) {
        UserApi userApi = ServiceGenerator.createService(UserApi.class, user.getToken(), getApplicationContext());
        Update update = new Update();
        update.setType("profile");
        User userUp = new User();
        userUp.setId(user.getId());
        userUp.setMobile(mobile);
        userUp.setCountryCode(countryCode);
        update.setPayload(userUp);

        userUpdateCall = userApi.userUpdate(update);
        userUpdateCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                // After a successful save, the field `user` has a mobile number and is persisted.
                // The next press of the pay button therefore goes straight to booking, since this
                // method does not call the listener itself.
                if (response.isSuccessful() && response.body().getMessage().equals(getString(R.string.message_success))) {
                    user.setMobile(mobile);
                    user.setCountryCode(countryCode);
                    Utils.saveUser(getApplicationContext(),user);
                    Toast.makeText(getApplicationContext(), getString(R.string.mobile_updated), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sendOtpCall != null) {
            sendOtpCall.cancel();
        }
        if (verifyCall != null) {
            verifyCall.cancel();
        }
        if (userUpdateCall != null) {
            userUpdateCall.cancel();
        }
        if (checkMobileCall != null) {
            checkMobileCall.cancel();
        }
    }

    public interface PayClickListener {
        void payClicked();
    }
}
