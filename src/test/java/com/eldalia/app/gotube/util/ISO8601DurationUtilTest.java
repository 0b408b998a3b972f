/*
 * Checks that duration parsing reads M as minutes after T and as months before it, and rejects
 * plain text.
 */
package com.eldalia.app.gotube.util;

import static org.junit.Assert.assertEquals;

import java.security.InvalidParameterException;

import org.junit.Test;

public class ISO8601DurationUtilTest {

    @Test
    public void minutesAfterTAndMonthsBeforeItDiffer() {
        assertEquals(21963, ISO8601DurationUtil.getSeconds("PT6H6M3S"));
        // One month counts as 30 days of 86400 s, plus the one minute after T.
        assertEquals(2592000 + 60, ISO8601DurationUtil.getSeconds("P1MT1M"));
    }

    @Test(expected = InvalidParameterException.class)
    public void rejectsMalformedDuration() {
        ISO8601DurationUtil.getSeconds("6 minutes");
    }
}
