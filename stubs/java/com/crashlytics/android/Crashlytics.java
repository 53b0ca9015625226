/* Stand-in for the Crashlytics kit of the Fabric stand-in: reports nothing. */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
