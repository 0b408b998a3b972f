package com.eldalia.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.PackageManager;

public final class AndroidUtil {

    private AndroidUtil() {
    }

    /**
     * Unregisters the receiver, ignoring a receiver that is not (or no longer) registered.
     */
    public static void safeUnregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Not registered
        }
    }

    /**
     * The app's versionCode, or 0 when the package cannot be read.
     */
    public static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
