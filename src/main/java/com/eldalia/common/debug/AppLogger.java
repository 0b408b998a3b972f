package com.eldalia.common.debug;

import com.eldalia.common.OLogger;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The application's file logger. The file is opened by the constructor; entries are written as
 * "tag: message", followed by the throwable's stack trace when one is given.
 */
public class AppLogger extends OLogger {

    public AppLogger(File logFile) throws FileNotFoundException {
        super(logFile);
        init();
    }

    public void verbose(String tag, String msg, Throwable t) {
        logAtLevel(LogLevel.VERBOSE, tag + ": " + msg, t);
    }

    public void debug(String tag, String msg, Throwable t) {
        logAtLevel(LogLevel.DEBUG, tag + ": " + msg, t);
    }

    public void warning(String tag, String msg, Throwable t) {
        logAtLevel(LogLevel.WARNING, tag + ": " + msg, t);
    }

    public void error(String tag, String msg, Throwable t) {
        logAtLevel(LogLevel.ERROR, tag + ": " + msg, t);
    }
}
