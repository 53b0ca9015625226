/*
 * Shows consultation fees as a three-column grid of specialities and, before a booking, makes sure
 * the stored user has a verified mobile number. onCreateView loads the saved user and country,
 * builds a token-carrying PaymentApi and fetches the fees. A tapped cell opens BookCallActivity
 * with its position if the user already has a mobile; otherwise it runs a chain of steps, each
 * started from the success callback of the one before: showMobileDialog, checkMobileNo, sendOtp,
 * showOtpDialog, verifyOtp and saveProfile. Every request is kept in a field so that onDestroy can
 * cancel it.
 */
package io.cyroza.controllers.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.adapters.SpecialityRvAdapter;
import io.cyroza.controllers.activities.BookCallActivity;
import io.cyroza.models.Fee;
import io.cyroza.models.ResponseListModel;
import io.cyroza.models.Update;
import io.cyroza.models.User;
import io.cyroza.services.AuthApi;
import io.cyroza.services.PaymentApi;
import io.cyroza.services.UserApi;
import io.cyroza.utils.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives grid taps from SpecialityRvAdapter through specialityClicked, which setUpRecyclerView
 * registers by passing this.
 */
public class SpecialityFragment extends Fragment implements SpecialityRvAdapter.SpecialityClickListener {

    private static final String TAG = SpecialityFragment.class.getName();

    @BindView(R.id.rv_speciality)
    RecyclerView rvSpeciality;
    @BindView(R.id.fl_loader)
    FrameLayout flLoader;
    @BindView(R.id.rl_container)
    RelativeLayout rlContainer;
    /**
     * Each of these fields holds the latest call of its kind; a new request replaces the
     * reference, and onDestroy cancels whatever each field holds.
     */
    private Call<List<Fee>> feeCall;
    private Call<ResponseListModel> sendOtpCall;
    private Call<ResponseListModel> verifyCall;
    private Call<ResponseListModel> userUpdateCall;
    private Call<JsonObject> checkMobileCall;
    private AuthApi authApi;
    /**
     * Lowercased country of the stored user, passed only to the adapter; the OTP methods take a
     * dial-code parameter with the same name that shadows this field.
     */
    private String countryCode;
    private PaymentApi paymentApi;
    /**
     * Loaded in onCreateView. Its token authorises PaymentApi and UserApi, and saveProfile writes
     * the new mobile back into this same object.
     */
    private User user;

    public SpecialityFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_specialty, container, false);
        ButterKnife.bind(this, view);
        // The user must be read before the next lines, which need both its token and the country.
        user = Utils.getUser(getActivity());
        countryCode = Utils.getUserCountry(getActivity()).toLowerCase();

        // Built once here, with the stored user's token, and reused by getFee.
        paymentApi = ServiceGenerator.createService(PaymentApi.class, user.getToken(), getActivity());
        getFee();

        return view;
    }

    private void getFee() {
        feeCall = paymentApi.getAllFee();
        feeCall.enqueue(new Callback<List<Fee>>() {
            @Override
            public void onResponse(Call<List<Fee>> call, Response<List<Fee>> response) {
                if (response.isSuccessful()) {
                    List<Fee> fees = response.body();
                    // The body goes straight to the adapter; no copy or check is made here.
                    setUpRecyclerView(fees);
                } else {
                    response.code();
                    response.errorBody();
                    sayTryAgain();
                }
                // Runs after both branches, so the loader goes away whether or not the response
                // was successful.
                flLoader.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<Fee>> call, Throwable t) {
                flLoader.setVisibility(View.GONE);
                // A call that onDestroy cancelled says nothing.
                if (!call.isCanceled())
                    sayTryAgain();
            }
        });
    }

    private void setUpRecyclerView(List<Fee> fees) {
        SpecialityRvAdapter mAdapter = new SpecialityRvAdapter(getActivity(), fees, this, countryCode);
        rvSpeciality.setAdapter(mAdapter);
        // Three cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        rvSpeciality.setLayoutManager(gridLayoutManager);
        // Tells the RecyclerView that its own size does not change with the adapter's contents.
        rvSpeciality.setHasFixedSize(true);
    }

    @Override
    public void specialityClicked(int position, View view) {
        // Any non-null mobile lets the booking go ahead; a user without one has to add and verify
        // a number first.
        if (user.getMobile() != null) {
            Intent intent = new Intent(getActivity(), BookCallActivity.class);
            intent.putExtra("position", position);
            startActivity(intent);
        } else {
            showMobileDialog();
        }
    }

    private void sendOtp(final String mobile, final String countryCode) {
        flLoader.setVisibility(View.VISIBLE);
        // The request body is a fresh User that carries only the mobile and dial code. This local
        // variable shadows the user field, which stays unchanged.
        User user = new User();
        user.setMobile(mobile);
        user.setCountryCode(countryCode);
        // Created without a token, unlike the UserApi and PaymentApi clients.
        authApi = ServiceGenerator.createService(AuthApi.class, getActivity());
        sendOtpCall = authApi.otpGenerate(user);
        sendOtpCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                flLoader.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ResponseListModel responseListModel = response.body();
                    // The reply is matched against string resources. Any other message gives no
                    // feedback beyond hiding the loader; a refusal or failure asks to try again.
                    if (responseListModel.getMessage().equals(getString(R.string.message_success))) {
                        Snackbar.make(rlContainer, getString(R.string.otp_sent), Snackbar.LENGTH_SHORT).show();
                        // The mobile and dial code are passed on, so the verification and the
                        // later save use the number that was just checked.
                        showOtpDialog(mobile, countryCode);
                    } else if (responseListModel.getMessage().equals(getString(R.string.otp_still_valid))) {
                        sayTryAgain();
                    }
                } else {
                    sayTryAgain();
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {
                flLoader.setVisibility(View.GONE);
                if (!call.isCanceled())
                    sayTryAgain();
            }
        });
    }

    private void showOtpDialog(final String mobile, final String countryCode) {
        // Reuses the edit_text layout from the mobile dialog: the country-code field is hidden and
        // the mobile field takes the OTP instead.
        View viewInflated = LayoutInflater.from(getActivity()).inflate(R.layout.edit_text, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(viewInflated);
        builder.setTitle(getString(R.string.verify_otp));
        final EditText etMobile = (EditText) viewInflated.findViewById(R.id.et_mobile);
        final EditText etCountryCode = (EditText) viewInflated.findViewById(R.id.et_country_code);
        etCountryCode.setVisibility(View.GONE);
        etMobile.setHint(getString(R.string.key_otp));
        // The back key and taps outside the dialog cannot close it; only Verify or Cancel does.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.btn_verify), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Whatever was typed is sent, including an empty string; nothing checks it before
                // the request.
                verifyOtp(etMobile.getText().toString(), mobile, countryCode);
            }
        });
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    private void verifyOtp(String otp, final String mobile, final String countryCode) {
        flLoader.setVisibility(View.VISIBLE);
        JsonObject jsonObject = new JsonObject();
        // The JSON keys come from the key_otp and key_mobile string resources. The dial code is
        // not sent; it is only carried through to saveProfile.
        jsonObject.addProperty(getString(R.string.key_otp), otp);
        jsonObject.addProperty(getString(R.string.key_mobile), mobile);
        authApi = ServiceGenerator.createService(AuthApi.class, getActivity());
        verifyCall = authApi.otpVerify(jsonObject);
        verifyCall.enqueue(new Callback<ResponseListModel>() {
            @Override
            public void onResponse(Call<ResponseListModel> call, Response<ResponseListModel> response) {
                flLoader.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    ResponseListModel responseListModel = response.body();
                    // Only the exact literal "verified" counts as success. Any other message in a
                    // successful response shows the incorrect-OTP snackbar.
                    if (responseListModel.getMessage().equals("verified"))
                        saveProfile(mobile, countryCode);
                    else {
                        Snackbar.make(rlContainer, getString(R.string.incorrect_otp), Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    sayTryAgain();
                }
            }

            @Override
            public void onFailure(Call<ResponseListModel> call, Throwable t) {
                flLoader.setVisibility(View.GONE);
                if (!call.isCanceled())
                    sayTryAgain();
            }
        });

    }

    private void saveProfile(final String mobile, final String countryCode) {
        // Uses the stored user's token. No loader is shown for this request.
        UserApi userApi = ServiceGenerator.createService(UserApi.class, user.getToken(), getActivity());
        Update update = new Update();
        // The update has the type "profile", and its payload holds only the user's id, mobile and
        // dial code.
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
                                       // Both conditions must hold. A successful response with any
                                       // other message shows "try again" as a snackbar rather than
                                       // as the toast that sayTryAgain shows.
                                       if (response.isSuccessful() && response.body().getMessage().equals(getString(R.string.message_success))) {
                                           // Updating the in-memory user as well as the saved copy
                                           // means the next specialityClicked sees a mobile and
                                           // goes straight to BookCallActivity.
                                           user.setMobile(mobile);
                                           user.setCountryCode(countryCode);
                                           Utils.saveUser(getActivity(), user);
                                           Snackbar.make(rlContainer, getString(R.string.mobile_updated), Snackbar.LENGTH_SHORT).show();
                                       } else {
                                           Snackbar.make(rlContainer, getString(R.string.try_again), Snackbar.LENGTH_SHORT).show();
                                       }
                                   }

                                   @Override
                                   public void onFailure(Call<ResponseListModel> call, Throwable t) {
                                       if (!call.isCanceled())
                                           sayTryAgain();
                                   }

                               }
        );
    }

    public void showMobileDialog() {
        // Prefills the code field; the OK handler sends the code as then shown there, without its "+".
        final String countryCode = Utils.getDialCode(getActivity());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.please_update_mobile));
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null parent because the dialog supplies the container through setView.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.edit_text, null);
        final EditText input = (EditText) linearLayout.findViewById(R.id.et_mobile);
        final EditText etCountryCode = (EditText) linearLayout.findViewById(R.id.et_country_code);
        // Example: a dial code of "44" is shown as "+44".
        etCountryCode.setText("+" + countryCode);
        // Moves the cursor after the prefilled code, so typing adds to the end.
        Selection.setSelection(etCountryCode.getText(), etCountryCode.getText().length());

        etCountryCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: if the user deletes the "+" from "+44", the text "44" has no "+", so
                // the field is reset to "+" alone and the digits are lost. The reset triggers this
                // watcher again, but "+" contains "+", so it stops there.
                if (!editable.toString().contains("+")) {
                    etCountryCode.setText("+");
                    Selection.setSelection(etCountryCode.getText(), etCountryCode.getText().length());
                }
            }
        });
        input.setHint(getString(R.string.hint_mobile));
        input.setInputType(InputType.TYPE_CLASS_PHONE);

        builder.setView(linearLayout);

        builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mobile = input.getText().toString();
                // replace removes every "+", so "+44" is sent as "44". The mobile is sent exactly
                // as typed.
                checkMobileNo(mobile, etCountryCode.getText().toString().replace("+", ""));
            }
        });
        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    private void checkMobileNo(final String mobile, final String countryCode) {
        flLoader.setVisibility(View.VISIBLE);
        UserApi userApi = ServiceGenerator.createService(UserApi.class, user.getToken(), getActivity());
        JsonObject jsonObject = new JsonObject();
        // Only the mobile is sent; the dial code is kept for sendOtp.
        jsonObject.addProperty("mobile", mobile);
        checkMobileCall = userApi.checkMobileNo(jsonObject);
        checkMobileCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                flLoader.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    JsonObject responseObject = response.body();
                    // The reply is read as a raw JsonObject, and only its "message" member decides
                    // the next step.
                    String message = responseObject.get("message").getAsString();
                    // message_error means the number is not registered yet, so an OTP is sent
                    // (sendOtp shows the loader again). message_success means it is already taken.
                    if (message.equals(getString(R.string.message_error))) {
                        sendOtp(mobile, countryCode);
                    } else if (message.equals(getString(R.string.message_success))) {
                        Snackbar.make(rlContainer, getString(R.string.mobile_exists), Snackbar.LENGTH_SHORT).show();
                    } else {
                        sayTryAgain();
                    }
                } else {
                    sayTryAgain();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                flLoader.setVisibility(View.GONE);
                if (!call.isCanceled())
                    sayTryAgain();
            }
        });
    }

    /** Asks the user to try a refused or failed request again. */
    private void sayTryAgain() {
        // The toast gets its context from FacebookSdk's application context, not from the
        // fragment's activity.
        Toast.makeText(FacebookSdk.getApplicationContext(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request that never started leaves its field null, hence each check. A cancelled call
        // reaches onFailure, which hides the loader but skips the toast.
        if (feeCall != null)
            feeCall.cancel();
        if (sendOtpCall != null)
            sendOtpCall.cancel();
        if (verifyCall != null)
            verifyCall.cancel();
        if (userUpdateCall != null)
            userUpdateCall.cancel();
        if (checkMobileCall != null)
            checkMobileCall.cancel();
    }
}
