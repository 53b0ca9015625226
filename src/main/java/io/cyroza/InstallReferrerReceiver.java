/*
 * Receives the install referrer broadcast, reads its "referrer" string extra and passes it with
 * the receiving context to Utils.setReferrer.
 */
package io.cyroza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.cyroza.utils.Utils;

public class InstallReferrerReceiver extends BroadcastReceiver {
    public InstallReferrerReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Utils.setReferrer(context, referrer);
    }
}
