/*
 * Static front for one file-backed AppLogger that writes to GoTube_Application.log in the OLogger
 * log directory. Every logging method forwards to the logger that init creates, so init must run
 * first, because the field is null until then.
 */
package com.eldalia.app.gotube;

import com.eldalia.common.OLogger;
import com.eldalia.common.debug.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;

public final class GoTubeLogger {
    /**
     * Shared by all callers; set only by init.
     */
    private static AppLogger sLogger;

    /**
     * Can throw FileNotFoundException while creating the log file's logger, and in that case
     * sLogger keeps its previous value.
     */
    static void init(OLogger.LogLevel tubeLogLevel) throws FileNotFoundException {
        File logPath = new File(OLogger.getLogDirectory(), "GoTube_Application.log");
        sLogger = new AppLogger(logPath);
        sLogger.setLogLevel(tubeLogLevel);
    }


    /**
     * The two-argument forms pass a null throwable to the matching three-argument form.
     */
    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void warning(String tag, String msg) {
        warning(tag, msg, null);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    /**
     * Only forwards to the AppLogger; whether the message is written depends on the level that
     * init set.
     */
    public static void debug(String tag, String msg, Throwable exception) {
        sLogger.debug(tag, msg, exception);
    }


    public static void warning(String tag, String msg, Throwable exception) {
        sLogger.warning(tag, msg, exception);
    }

    public static void error(String tag, String msg, Throwable exception) {
        sLogger.error(tag, msg, exception);
    }

    public static void verbose(String tag, String msg, Throwable exception) {
        sLogger.verbose(tag, msg, exception);
    }


}
