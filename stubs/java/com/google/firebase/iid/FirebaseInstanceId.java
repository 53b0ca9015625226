/*
 * Stand-in for Firebase Instance ID, which can't be had here: a per-install token kept in the
 * app's preferences, made on first use and dropped by deleteInstanceId.
 */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final String KEY_TOKEN = "firebase_instance_token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return ActivityThread.currentApplication().getSharedPreferences("firebase_iid", Context.MODE_PRIVATE);
    }

    public String getToken() {
        String token = prefs().getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    public void deleteInstanceId() throws IOException {
        prefs().edit().remove(KEY_TOKEN).apply();
    }
}
