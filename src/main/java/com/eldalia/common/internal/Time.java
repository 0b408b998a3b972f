package com.eldalia.common.internal;

/**
 * The clock the smart-streaming code reads: wall-clock time in milliseconds since the epoch.
 */
public final class Time {

    private Time() {
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
