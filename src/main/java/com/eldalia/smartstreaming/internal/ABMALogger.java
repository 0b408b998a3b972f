/*
 * Sends the module's log messages to logcat through LogcatProxy and, after init has opened a
 * file-backed OLogger, also to that file. The OLogger is one static shared by all callers, so
 * before init, or if its construction failed, messages reach only logcat. The format overloads
 * build the text with String.format and pass it to the plain-message overloads that do the
 * writing.
 */
package com.eldalia.smartstreaming.internal;

import com.eldalia.common.OLogger;
import com.eldalia.common.debug.LogcatProxy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

final class ABMALogger
{
    private static OLogger sLogger;

    public static void init(File path) throws IOException
    {
        try {
            sLogger = new OLogger(path);
            sLogger.init();
        } catch (FileNotFoundException e) {
            throw new IOException("Failed to initialize global logger", e);
        }
    }

    public static OLogger getLogger()
    {
        return sLogger;
    }

    public static void w(String tag, String format, Object... args)
    {
        w(tag, String.format(format, args));
    }

    public static void e(String tag, String format, Object... args)
    {
        e(tag, String.format(format, args));
    }

    /**
     * Callers pass an exception message here, which may be null or hold '%', so it is not used as
     * a format.
     */
    public static void e(String tag, String message, Throwable t)
    {
        e(tag, message + ": " + t);
    }

    public static void d(String tag, String message) {
        LogcatProxy.d(tag, message);
        // The file copy is written at verbose level whatever the logcat level is.
        if (sLogger != null) {
            sLogger.verbose(tag, message);
        }
    }

    public static void w(String tag, String message)
    {
        LogcatProxy.w(tag, message);
        if (sLogger != null) {
            sLogger.verbose(tag, message);
        }
    }

    public static void e(String tag, String message)
    {
        LogcatProxy.e(tag, message);
        if (sLogger != null) {
            sLogger.verbose(tag, message);
        }
    }
}
