/*
 * Base for statistics records that capture their timestamp and the current timezone offset when
 * built. logStat queues them on the single shared statistics executor, so each run() writes one at
 * a time in queue order.
 */
package com.eldalia.netrover.statistics.internal;

import com.eldalia.netrover.statistics.Statistics;

public abstract class StatItemImpl implements Runnable {

    protected final StatisticsImpl mStatistics;
    protected final long mTimestamp;
    protected final String mTimezoneOffset;

    public StatItemImpl(Statistics statistics, long timestamp) {
        mStatistics = (StatisticsImpl) statistics;
        mTimestamp = timestamp;
        mTimezoneOffset = TimeUtil.getTimezoneOffsetString();
    }

    @Override
    public String toString() {
        return "StatItem [timestamp=" + mTimestamp + ", timezone=" + mTimezoneOffset + "]";
    }

    public void logStat() {
        StatisticsImpl.EXECUTOR.submit(this);
    }

}
