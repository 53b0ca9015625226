/*
 * Shows the signed-in user's wallet balance and refer code, and lets the user share that code. On
 * create it binds views, loads the refer code into its text view, then posts the user's id to the
 * payment service with the user's token. When the reply arrives it fills the balance text. The
 * share button hands off to ShareActivity.
 */
package io.cyroza.controllers.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import io.cyroza.R;
import io.cyroza.ServiceGenerator;
import io.cyroza.models.User;
import io.cyroza.services.PaymentApi;
import io.cyroza.utils.Utils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The wallet: its balance, and the refer code that earns more.
 */
public class WalletActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_balance)
    TextView tvBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ShareActivity.loadReferCode(this, (TextView) findViewById(R.id.tv_refer_code));

        // Both the id and the token of this user feed the balance request below.
        User user = Utils.getUser(this);
        JsonObject body = new JsonObject();
        body.addProperty("userId", user.getId());
        ServiceGenerator.createService(PaymentApi.class, user.getToken(), this).getWalletBalance(body)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // The balance shows only when the call succeeds and the body's message
                        // equals the success string resource. For example, a body with that
                        // message and balance "120" shows the Rs string followed by 120. Any other
                        // reply, or a network failure, leaves the text as laid out.
                        if (response.isSuccessful() && response.body().get("message").getAsString().equals(getString(R.string.message_success))) {
                            tvBalance.setText(getString(R.string.Rs) + response.body().get("balance").getAsString());
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
    }

    @OnClick(R.id.bt_share)
    public void share() {
        ShareActivity.share(this);
    }
}
