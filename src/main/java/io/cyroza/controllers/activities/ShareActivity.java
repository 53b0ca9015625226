/*
 * Shows and shares the user's refer code. onCreate binds the toolbar and calls loadReferCode,
 * which uses the code cached through Utils or fetches it from ReferApi and caches it. The share
 * button sends the cached code through the system chooser. Both helpers are static and work only
 * on their arguments and Utils, not on this activity's fields.
 */
package io.cyroza.controllers.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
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
 * Refer and earn: the user's refer code, shared with friends.
 */
public class ShareActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        loadReferCode(this, (TextView) findViewById(R.id.tv_refer_code));
    }

    @OnClick(R.id.bt_share)
    public void share() {
        share(this);
    }

    /** Shows the stored refer code, asking the server for it when none is stored yet. */
    public static void loadReferCode(final Context context, final TextView tvReferCode) {
        // A cached code always wins, so a stored code is never fetched again from the server here.
        if (Utils.getUserReferCode(context) != null) {
            tvReferCode.setText(Utils.getUserReferCode(context));
            return;
        }
        // Utils.getUser supplies both the id sent in the JSON body {"userId": ...} and the token
        // passed to createService.
        User user = Utils.getUser(context);
        JsonObject body = new JsonObject();
        body.addProperty("userId", user.getId());
        ServiceGenerator.createService(ReferApi.class, user.getToken(), context).getReferCode(body)
                .enqueue(new Callback<ResponseModel>() {
                    @Override
                    public void onResponse(Call<ResponseModel> call, Response<ResponseModel> response) {
                        // The code is cached only when the call succeeds and the message equals
                        // message_success. The view is then set from the cached value, not
                        // straight from the response. Any other reply, or a failed call, leaves
                        // the view unchanged.
                        if (response.isSuccessful() && response.body().getMessage().equals(context.getString(R.string.message_success))) {
                            Utils.setUserReferCode(context, response.body().getObject().get("referCode").getAsString());
                            tvReferCode.setText(Utils.getUserReferCode(context));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseModel> call, Throwable t) {
                    }
                });
    }

    public static void share(Activity activity) {
        String code = Utils.getUserReferCode(activity);
        // With no cached code, for example while the fetch is still running or after it failed,
        // the user gets the try-again toast and nothing is shared.
        if (code == null) {
            Toast.makeText(activity, activity.getString(R.string.try_again), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent sharing = new Intent(Intent.ACTION_SEND);
        sharing.setType("text/plain");
        // refer_text is a format string, and the refer code fills its argument.
        sharing.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.refer_text, code));
        activity.startActivity(Intent.createChooser(sharing, activity.getString(R.string.share_link_using)));
    }
}
