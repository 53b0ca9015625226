/*
 * Sign-in entry screen: it initializes the Facebook SDK and sends an already logged-in user
 * straight to NewDashActivity, or otherwise shows OauthFragment. OauthFragment calls
 * replaceFragment through StartLoginListener to swap in LoginFragment. onPause finishes this
 * activity once a login exists, so back navigation does not return to it.
 */
package io.cyroza.controllers.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.facebook.FacebookSdk;

import io.cyroza.R;
import io.cyroza.controllers.fragments.LoginFragment;
import io.cyroza.controllers.fragments.OauthFragment;
import io.cyroza.utils.Utils;

public class AuthActivity extends AppCompatActivity implements OauthFragment.StartLoginListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set and before any fragment is added.
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_auth);
        ButterKnife.bind(this);
        if (Utils.isLoggedIn(AuthActivity.this)) {
            startActivity(new Intent(this, NewDashActivity.class));
        } else if (savedInstanceState == null) {
            OauthFragment fragment = new OauthFragment();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, fragment)
                    .commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing here drops the auth screen from the task once login has completed or a
        // dashboard was started for an existing login.
        if (Utils.isLoggedIn(getApplicationContext())) {
            finish();
        }
    }

    @Override
    public void replaceFragment() {
        // The replacement goes on the back stack, so back returns to OauthFragment instead of
        // closing the activity.
        LoginFragment fragment = new LoginFragment();
        getSupportFragmentManager().beginTransaction()
                .addToBackStack("stack")
                .replace(R.id.fl_container, fragment)
                .commit();
    }
}
