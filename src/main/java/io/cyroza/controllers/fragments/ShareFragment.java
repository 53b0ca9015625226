package io.cyroza.controllers.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;

import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.models.ResponseModel;
import io.cyroza.models.User;
import io.cyroza.services.ReferApi;
import io.cyroza.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Refer and earn: shows the user's refer code from the server and shares it.
 */
public class ShareFragment extends Fragment {

    private TextView tvReferCode;
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        tvReferCode = (TextView) view.findViewById(R.id.tv_refer_code);
        Button btShare = (Button) view.findViewById(R.id.bt_share);
        user = Utils.getUser(getContext());
        tvReferCode.setText(Utils.getUserReferCode(getContext()));
        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        getReferCode();
        return view;
    }

    private void getReferCode() {
        ReferApi referApi = ServiceGenerator.createService(ReferApi.class, user.getToken(), getContext());
        JsonObject req = new JsonObject();
        req.addProperty("userId", user.getId());
        referApi.getReferCode(req).enqueue(new Callback<ResponseModel>() {
            @Override
            public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                if (response.isSuccessful() && isAdded()
                        && getString(R.string.message_success).equals(response.body().getMessage())) {
                    String code = response.body().getObject().get("referCode").getAsString();
                    Utils.setUserReferCode(getContext(), code);
                    tvReferCode.setText(code);
                }
            }

            @Override
            public void onFailure(Call<ResponseModel> call, Throwable t) {
            }
        });
    }

    private void share() {
        String code = Utils.getUserReferCode(getContext());
        if (code == null) {
            return;
        }
        Intent sharing = new Intent(Intent.ACTION_SEND);
        sharing.setType("text/plain");
        sharing.putExtra(Intent.EXTRA_TEXT, getString(R.string.refer_text, code));
        startActivity(Intent.createChooser(sharing, getString(R.string.share_link_using)));
    }
}
