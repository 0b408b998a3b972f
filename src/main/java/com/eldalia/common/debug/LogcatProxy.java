package com.eldalia.common.debug;

import android.util.Log;

/**
 * Thin static proxy over android.util.Log.
 */
public final class LogcatProxy {

    private LogcatProxy() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
