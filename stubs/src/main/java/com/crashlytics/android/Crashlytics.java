// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), the Fabric crash-reporting kit:
// nothing is sent anywhere, reports only go to the log. Calls made while the kit is not started
// (crash reporting turned off) are dropped.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    private static boolean isStarted() {
        return Fabric.getKit(Crashlytics.class) != null;
    }

    public static void setUserIdentifier(String identifier) {
        if (isStarted()) {
            Log.i(TAG, "User identifier: " + identifier);
        }
    }

    public static void setString(String key, String value) {
        if (isStarted()) {
            Log.i(TAG, "Key " + key + " = " + value);
        }
    }

    public static void logException(Throwable throwable) {
        if (isStarted()) {
            Log.w(TAG, "Non-fatal exception", throwable);
        }
    }
}
