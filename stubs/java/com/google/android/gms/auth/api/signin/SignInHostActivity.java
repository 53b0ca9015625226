/*
 * Part of the Google sign-in stand-in (see Auth): the sign-in host. No Google account can be had
 * here, so it answers at once with no account (the app then says sign-in failed); a test hands
 * an account in through the reply Intent instead.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.os.Bundle;

public class SignInHostActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
