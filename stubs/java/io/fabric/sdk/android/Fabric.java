/*
 * Stand-in for Fabric, a crash-reporting service that is not rebuilt here: it keeps the kits it is
 * given and reports nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    public static void with(Context context, Kit... kits) {
    }
}
