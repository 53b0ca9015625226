/*
 * Sends free-text feedback for the signed-in user to the server and returns to the previous screen
 * on success. onCreateView loads the stored user and shows its email in a disabled field.
 * submitFeedback posts the email and text through a token-authenticated UserApi while swapping the
 * submit button for a progress bar. A failed or unsuccessful response restores the button and asks
 * the user to try again, and onDestroy cancels a pending request.
 */
package io.cyroza.controllers.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.models.User;
import io.cyroza.services.UserApi;
import io.cyroza.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackFragment extends Fragment {


    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_feedback)
    EditText etFeedback;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * Kept so onDestroy can cancel a request that is still in flight.
     */
    private Call<JsonObject> call;


    /**
     * Loaded once in onCreateView; its token authorises the request, and its email is what gets
     * sent rather than the text of etEmail.
     */
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        ButterKnife.bind(this, view);
        user = Utils.getUser(getActivity());
        etEmail.setText(user.getEmail());
        etEmail.setEnabled(false);
        return view;
    }


    @OnClick(R.id.bt_submit)
    public void submitFeedback() {
        // An empty field shows please_write_feedback; whitespace-only text still passes this check
        // and is sent.
        if (!etFeedback.getText().toString().equals("")) {
            btSubmit.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            UserApi userApi = ServiceGenerator.createService(UserApi.class, user.getToken(), getActivity());
            JsonObject object = new JsonObject();
            object.addProperty("email", user.getEmail());
            object.addProperty("feedback", etFeedback.getText().toString());
            call = userApi.sendFeedback(object);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A non-success response reuses onFailure with a null throwable, so both paths
                    // restore the button the same way.
                    if (!response.isSuccessful()) {
                        onFailure(call, null);
                        return;
                    }
                    Toast.makeText(getActivity(), getString(R.string.thank_feedback), Toast.LENGTH_SHORT).show();
                    // Leaves the screen by triggering the host activity's back handling.
                    getActivity().onBackPressed();
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Also reached when onDestroy cancels the call; the screen is gone then.
                    if (isAdded()) {
                        progressBar.setVisibility(View.GONE);
                        btSubmit.setVisibility(View.VISIBLE);
                        Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.please_write_feedback), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (call != null)
            call.cancel();
    }
}
