/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: there is nothing to
 * initialise.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }

    public static Context getApplicationContext() {
        return android.app.ActivityThread.currentApplication();
    }
}
