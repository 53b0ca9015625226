/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: there is nothing to
 * initialise.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }

    /** The running application's context (the real SDK keeps the one it was started with). */
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
