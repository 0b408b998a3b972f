package com.eldalia.netrover;

import android.util.Log;

/**
 * Static logging facade of NetRover. Every message goes to logcat at its own level. The format
 * overloads run String.format first, so the placeholders must match the arguments.
 */
public final class NRLogger {

    private NRLogger() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void verbose(String tag, String msg, Throwable t) {
        Log.v(tag, msg, t);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void debug(String tag, String format, Object... args) {
        debug(tag, String.format(format, args));
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warning(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public static void warning(String tag, String format, Object... args) {
        warning(tag, String.format(format, args));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    public static void error(String tag, String format, Object... args) {
        error(tag, String.format(format, args));
    }
}
