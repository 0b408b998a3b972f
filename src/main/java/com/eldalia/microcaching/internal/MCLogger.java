/*
 * Sends each message to logcat through LogcatProxy and, when sLogger is set, mirrors it to that
 * logger; every level mirrors through verbose.
 */
package com.eldalia.microcaching.internal;

import com.eldalia.common.OLogger;
import com.eldalia.common.debug.LogcatProxy;

public final class MCLogger {

    /**
     * Formats with String.format before delegating. A plain d(tag, msg) call picks the two-String
     * overload, so a '%' in such a message is not treated as a format.
     */
    public static void d(String tag, String format, Object... args) {
        d(tag, String.format(format, args));
    }

    public static void v(String tag, String msg) {
        LogcatProxy.v(tag, msg);
        if(sLogger != null)
            sLogger.verbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        LogcatProxy.d(tag, msg);
        if(sLogger != null)
            sLogger.verbose(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogcatProxy.w(tag, msg);
        if(sLogger != null)
            sLogger.verbose(tag, msg);
    }
    public static void e(String tag, String msg) {
        LogcatProxy.e(tag, msg);
        if(sLogger != null)
            sLogger.verbose(tag, msg);
    }

    private static OLogger sLogger;
}
