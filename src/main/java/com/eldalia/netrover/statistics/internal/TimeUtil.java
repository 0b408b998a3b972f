package com.eldalia.netrover.statistics.internal;

import java.util.Calendar;
import java.util.TimeZone;

public final class TimeUtil {

    // Cached timezone offset, persisted to the database with statistics rows.
    private static String sCurrentTimezoneOffsetString = "";
    /**
     * The starting value makes the first call format the offset; later calls reformat only when it
     * changes.
     */
    private static long sCurrentTimezoneOffset = -111;

    public static String getTimezoneOffsetString() {
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        // Milliseconds east of UTC, including daylight saving.
        int offsetInt = (calendar.get(Calendar.ZONE_OFFSET)) + (calendar.get(Calendar.DST_OFFSET));

        // Careful, converting to double precision.
        if(offsetInt != sCurrentTimezoneOffset) {
            sCurrentTimezoneOffset = offsetInt;
            double offset = ((double) offsetInt) * (1 / (60.0 * 60.0 * 1000.0));

            int wholeHours = 0;
            if(offset < 0){
                // The 0.01 h margin keeps a value just under a whole hour from flooring one hour
                // short. -12,600,000 ms is -3.5 h: -3 hours, 30 minutes, "-03:30".
                wholeHours = (int) (-Math.floor(Math.abs(offset) + 0.01));
            }
            else {
                wholeHours = (int)(Math.floor(offset + 0.01));
            }

            int minutesInt = (int)Math.round(Math.abs(offset - wholeHours) * 60.0);

            StringBuilder buf = new StringBuilder();
            int hours = wholeHours;
            if(hours >= 0){
                buf.append("+");
            }
            else{
                buf.append("-");
                hours = Math.abs(hours);
            }

            if(hours < 10 && hours > -10) {
                buf.append("0");
            }
            buf.append(hours);
            buf.append(":");

            if(minutesInt < 10 && minutesInt > -10) {
                buf.append("0");
            }
            buf.append(minutesInt);

            sCurrentTimezoneOffsetString = buf.toString();
        }

        return sCurrentTimezoneOffsetString;
    }

    /**
     * Determines the start of the hour to which the specified timestamp belongs.
     * @param timestamp Epoch time in milliseconds
     * @return Hour associated with the given timestamp
     */
    public static long determineHourBucket(final long timestamp) {
       // 7,385,000 ms minus its remainder 185,000 gives the bucket 7,200,000.
       return timestamp - (timestamp % (1000 * 60 * 60));
    }

}
