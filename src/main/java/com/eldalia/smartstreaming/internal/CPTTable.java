package com.eldalia.smartstreaming.internal;

import com.eldalia.common.internal.Time;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * Per network type, keeps one signal-level map of CPT entries for each CQM type index, sorted by
 * level. Each entry is keyed by its own mSignalLevel.
 */
final class CPTTable {
    /** Indexed by CQM type and maps signal levels to the CPT entries */
    private Map<Integer, NavigableMap<Integer, CPTEntry>> mEntries;

    /** The network type ID that this set belongs to */
    private int mNetworkType;

    // Interpolation order
    int mInterpolationOrder;

    CPTTable(int networkType, int interpolationOrder) {
        // Sized for the number of CQM types, but any int index is accepted as a key.
        mEntries = new HashMap<Integer, NavigableMap<Integer, CPTEntry>>(CQMType.values().length);
        mNetworkType = networkType;
        mInterpolationOrder = interpolationOrder;
    }

    /** Adds the entry if no entry exists yet at its signal level
     * @return true if the entry was added
     */
    boolean addEntry(CPTEntry cpt, int cqmIdx) {
        boolean wasNew = false;
        NavigableMap<Integer, CPTEntry> signalLevelMap = mEntries.get(cqmIdx);

        if (signalLevelMap == null) {
            signalLevelMap = new TreeMap<Integer, CPTEntry>();
            mEntries.put(cqmIdx, signalLevelMap);
        }

        // Never replaces an entry already at that signal level. A duplicate returns false and
        // leaves the table unchanged.
        if (signalLevelMap.isEmpty() || !signalLevelMap.containsKey(cpt.mSignalLevel)) {
            signalLevelMap.put(cpt.mSignalLevel, cpt);
            wasNew = true;
        }

        return wasNew;
    }

    /** Gets the entry at the specified CQM value, or null if
     * no entry exists there
     * @param cqmType CQM type index
     * @param cqm CQM level to get
     * @return CPT entry, or null if none exists
     */
    CPTEntry getEntry(int cqmType, int cqm) {
        CPTEntry entry = null;
        NavigableMap<Integer, CPTEntry> signalLevelMap = mEntries.get(cqmType);

        if (signalLevelMap != null) {
            entry = signalLevelMap.get(cqm);
        }

        return entry;
    }

    /** Perform the CQM interpolation around the given signal level
     * @param cqm signal level to interpolate from
     * @param cqmType CQM type index
     * @param order interpolation order
     */
    void interpolate(int cqm, int cqmType, int order) {
        // Rewrites unmeasured entries between the nearest measured points around cqm. Every entry
        // it writes is marked as not measured.
        int INVALID_IDX = -500;
        int CQM_MAX = 50;
        int interpHighPointIdx = INVALID_IDX;
        int interpLowPointIdx = INVALID_IDX;
        long now = Time.currentTimeMillis();

        // Requires a map for cqmType with at least one entry at or above cqm. The starting point
        // is the first such entry, which may sit above cqm.
        NavigableMap<Integer, CPTEntry> itTail = mEntries.get(cqmType).tailMap(cqm, true);
        CPTEntry itStartingPoint = itTail.firstEntry().getValue();

        // Only a measured starting point anchors interpolation. Otherwise the table is left
        // unchanged.
        if (!itStartingPoint.mIsMeasured) {
            return;
        }

        boolean first = true;

        for (Iterator<Map.Entry<Integer, CPTEntry>> iterator = itTail.entrySet().iterator() ; iterator.hasNext() ; ) {
            Map.Entry<Integer, CPTEntry> entry = iterator.next();

            // The inclusive tail begins with the starting point itself, so that entry is skipped.
            if (first) {
                first = false;
                continue;
            }

            if (entry.getValue().mIsMeasured) { // the first cqm index satisfy the condition to be equal or above the pt at cqm index
                //this would be the first measured cqm above the cqm index
                //record the index and break the loop
                if (itStartingPoint.mPeakThroughput <= entry.getValue().mPeakThroughput) { // find a point above the startpoint
                    interpHighPointIdx = entry.getValue().mSignalLevel;
                    break;
                }
            }
        }

        // Walks downward from just below cqm. The nearest measured entry becomes the low point,
        // whatever its throughput.
        NavigableMap<Integer, CPTEntry> itHead = mEntries.get(cqmType).headMap(cqm, false).descendingMap();

        for (Iterator<Map.Entry<Integer, CPTEntry>> iterator = itHead.entrySet().iterator() ; iterator.hasNext() ; ) {
            Map.Entry<Integer, CPTEntry> entry = iterator.next();

            if (entry.getValue().mIsMeasured) { // the first cqm index satisfy the condition lower than the pt at cqm index

                //this would be the first measured cqm below the cqm index
                //record the index and break the loop
                interpLowPointIdx = entry.getValue().mSignalLevel;
                break;
            }
        }

        // DO THE INTERPOLATION!!!
        if (interpHighPointIdx == INVALID_IDX) { //the max point not found
            // With no high point, every level from start+1 up to 50 is flattened to the start's
            // throughput, and missing entries are created. A start at 50 or above changes nothing.
            if (itStartingPoint.mSignalLevel < CQM_MAX) {
                for (int idx = itStartingPoint.mSignalLevel + 1 ; idx <= CQM_MAX ; idx++) {
                    CPTEntry itfound = mEntries.get(cqmType).get(idx);

                    if (itfound == null) {
                        itfound = new CPTEntry();
                        itfound.mSignalLevel = (short)idx;
                        itfound.mPeakThroughput = itStartingPoint.mPeakThroughput;
                        itfound.mLastUpdated = now;

                        mEntries.get(cqmType).put(idx, itfound);
                    } else {
                        itfound.mPeakThroughput = itStartingPoint.mPeakThroughput;
                        itfound.mLastUpdated = now;
                        // Overwritten entries also lose their filter and count state.
                        itfound.mFilterCounts = 0;
                        itfound.mCountData = 0;
                    }

                    itfound.mIsMeasured = false;
                }
            }
        } else {
            double t0 = itStartingPoint.mPeakThroughput;
            double t1 = mEntries.get(cqmType).get(interpHighPointIdx).mPeakThroughput;
            double cqm0 = itStartingPoint.mSignalLevel;
            double cqm1 = interpHighPointIdx;
            int N = order;

            for (int cidx = itStartingPoint.mSignalLevel + 1 ; cidx < interpHighPointIdx ; cidx++) {
                double cqm_int = cidx;
                // Example: start 1000 at level 10, high point 2000 at level 14, order 2. Level 12
                // gives 1000 + 1000 * 0.5^2 = 1250, and the int cast truncates.
                double t_int = t0 + (t1 - t0) * Math.pow(((cqm_int - cqm0) / (cqm1 - cqm0)), N);
                CPTEntry itt = mEntries.get(cqmType).get(cidx);

                if (itt == null) {
                    itt = new CPTEntry();
                    itt.mSignalLevel = (short)cidx;
                    itt.mPeakThroughput = (int)t_int;
                    itt.mLastUpdated = now;

                    mEntries.get(cqmType).put(cidx, itt);
                } else {
                    itt.mPeakThroughput = (int)t_int;
                    itt.mLastUpdated = now;
                    itt.mFilterCounts = 0;
                    itt.mCountData = 0;
                }

                itt.mIsMeasured = false;
            }
        }

        // Below the start only existing entries are rewritten. Missing levels stay absent, unlike
        // on the upper side.
        if (INVALID_IDX != interpLowPointIdx) {
            double t0 = mEntries.get(cqmType).get(interpLowPointIdx).mPeakThroughput;
            double t1 = itStartingPoint.mPeakThroughput;
            double cqm0 = interpLowPointIdx;
            double cqm1 = itStartingPoint.mSignalLevel;
            int N = order;

            for (int cidx = itStartingPoint.mSignalLevel - 1 ; cidx > interpLowPointIdx ; cidx--) {
                double cqm_int = cidx;
                // Same curve, rising from the low point to the start. Order 1 gives a straight
                // line.
                double t_int = t0 + (t1 - t0) * Math.pow(((cqm_int - cqm0) / (cqm1 - cqm0)), N);
                CPTEntry itt = mEntries.get(cqmType).get(cidx);

                if (itt != null) {
                    itt.mPeakThroughput = (int)t_int;
                    itt.mIsMeasured = false;
                    itt.mLastUpdated = now;
                    itt.mFilterCounts = 0;
                    itt.mCountData = 0;
                }
            }
        }
    }
}
