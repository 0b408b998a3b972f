package com.eldalia.smartstreaming.internal;

/**
 * Structure that holds information about a CPT: basic
 * state along with extended state for verbose debugging.
 *<br>
 * This data structure is not thread safe.
 */
final class CPTEntry {

    public int      mSignalLevel;
    public int      mPeakThroughput;
    public boolean  mIsMeasured;
    public long     mLastUpdated;
    public int      mFilterCounts;
    public int      mCountData;
    public boolean  mPeakUpdated;
    public boolean  mDirty;
    public boolean  mPeakReset;

    /**
     * A fresh entry has no throughput measured and no flags set. mLastUpdated starts at 0, and the
     * counters start at zero.
     */
    CPTEntry() {
        mSignalLevel = 0;
        mPeakThroughput = 0;
        mIsMeasured = false;
        mLastUpdated = 0;
        mFilterCounts = 0;
        mCountData = 0;
        mPeakUpdated = false;
        mDirty = false;
        mPeakReset = false;
    }
}
