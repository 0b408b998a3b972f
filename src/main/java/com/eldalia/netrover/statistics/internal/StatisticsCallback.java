/*
 * Turns download events into statistics records. onDownloadPrepared stores per-download session
 * state (network type, start byte, start time) under the request key joined with the job id.
 * onDownloadProgress reads that state and restarts the session when the network type changes. It
 * then queues a rate record when isABMAEnabled is true, and byte-count and delivery records when
 * data arrived. Completion or error removes the entry. Map access is synchronized on this
 * callback, while the session objects themselves are changed outside the lock.
 */
package com.eldalia.netrover.statistics.internal;

import com.eldalia.common.Device;
import com.eldalia.common.NetworkType;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.CacheFile;
import com.eldalia.netrover.DownloadException;
import com.eldalia.netrover.DownloaderCallback;
import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.internal.ODownloadUpdate;

import java.util.LinkedHashMap;
import java.util.Map;

final class StatisticsCallback implements DownloaderCallback {

    private final StatisticsImpl mStatistics;
    // Keyed by download request key plus job id; entries are removed when a download
    // completes or fails.
    private final Map<String, SessionInfoValue> mSessionInfo = new LinkedHashMap<String, SessionInfoValue>();

    public StatisticsCallback(StatisticsImpl statistics) {
        mStatistics = statistics;
    }

    @Override
    public void onDownloadPrepared(ODownloadUpdate update) {
        if(update != null) {
            SessionInfoValue sessionInfoValue = new SessionInfoValue();
            sessionInfoValue.mNetworkType = update.getCurrentNetworkType();
            // The session begins after the bytes already held: with a start byte of 0 and 2,000
            // bytes already downloaded, the session starts at byte 2,000.
            sessionInfoValue.mStartByte = update.getStartByte() + update.getBytesDownloaded();
            sessionInfoValue.mTimestamp = System.currentTimeMillis();
            synchronized (this){
                // A second prepare for the same key replaces the earlier session state.
                mSessionInfo.put(update.getDownloadRequest().getKey() + update.getDownloadRequest().getJobId(), sessionInfoValue);
            }

            NRLogger.debug("StatisticsCallback", "Created " + sessionInfoValue.toString() + " for key " + update.getDownloadRequest().getKey() + update.getDownloadRequest().getJobId());
        }
    }

    @Override
    public void onDownloadProgress(ODownloadUpdate update) {
        if(update != null) {
            SessionInfoValue sessionInfoValue = null;
            synchronized (this){
                sessionInfoValue = mSessionInfo.get(update.getDownloadRequest().getKey() + update.getDownloadRequest().getJobId());
            }

            // Progress for a key with no session, such as one arriving after completion or error
            // removed it, is only logged as an error and records nothing.
            if(sessionInfoValue != null) {
                NRLogger.debug("StatisticsCallback", "Found " + sessionInfoValue.toString() + " for key " + update.getDownloadRequest().getKey() + update.getDownloadRequest().getJobId());

                // When the network type changes, restart the session at the first byte of this update.
                if(sessionInfoValue.mNetworkType != update.getCurrentNetworkType()) {
                    // Backs up from the running total to the first byte of this update's data:
                    // start 0, 5,000 bytes downloaded and 1,000 received in this update gives
                    // 4,000. Apart from network changes, the start byte stays fixed for the rest
                    // of the session.
                    sessionInfoValue.mStartByte = (update.getStartByte() + update.getBytesDownloaded() - update.getSizeDataReceived());
                    sessionInfoValue.mNetworkType = update.getCurrentNetworkType();
                    synchronized (this){
                        // The map already holds this same object, which was changed in place
                        // above.
                        mSessionInfo.put(update.getDownloadRequest().getKey() + update.getDownloadRequest().getJobId(), sessionInfoValue);
                    }
                    NRLogger.debug("StatisticsCallback", "Updated " + sessionInfoValue.toString() + " for key " + update.getDownloadRequest().getKey() + update.getDownloadRequest().getJobId());
                }

                if (update.isABMAEnabled()) {
                    // Effective duration is the burst time plus the wait time.
                    long effectiveDuration = update.getT_burst() + update.getWaitTime();
                    long now = System.currentTimeMillis();
                    // The rate record is stamped with the current time and uses the global
                    // statistics instance, while the records below use the session's start time
                    // and this callback's instance.
                    RateStatItem rateStatItem = new RateStatItem(NetRover.getStatistics(), now, update.getSizeDataReceived(),
                        update.getT_burst(), effectiveDuration, Device.getMobileCarrierName(), sessionInfoValue.mNetworkType);
                    rateStatItem.logStat();
                }

                if(update.getSizeDataReceived() > 0) {
                    // Prefer the cache file's URL; fall back to the update's URL if no cache file is found.
                    CacheEntry cacheEntry = NetRover.getCacheManager().getEntry(update.getDownloadRequest().getJobId());
                    CacheFile cacheFile = cacheEntry != null ? cacheEntry.getFileForKey(update.getDownloadRequest().getKey()) : null;
                    String downloadUrl =  cacheFile != null ? cacheFile.getURL() : update.getURL();

                    // Record raw bytes downloaded.
                    BytesDownloadedStatItem bytesDownloadedStatItem = new BytesDownloadedStatItem(mStatistics, sessionInfoValue.mTimestamp,
                    sessionInfoValue.mNetworkType, Device.getMobileCarrierName(), update.getSizeDataReceived(), update.isABMAEnabled());
                    bytesDownloadedStatItem.logStat();

                    // Each delivery record carries the session's start byte, this update's byte
                    // count and the URL chosen above.
                    DataDeliveredStatItem dataDeliveredStatItem = new DataDeliveredStatItem(mStatistics, sessionInfoValue.mTimestamp, downloadUrl,
                        sessionInfoValue.mNetworkType, Device.getMobileCarrierName(), sessionInfoValue.mStartByte,
                        update.getSizeDataReceived());
                    dataDeliveredStatItem.logStat();
                }
            }
            else {
                NRLogger.error("StatisticsCallback", "SessionInfoValue not found for key " + update.getDownloadRequest().getKey() + update.getDownloadRequest().getJobId());
            }
        }
    }

    @Override
    public void onDownloadCompleted(ODownloadUpdate update) {
        if(update != null) {
            removeSessionInfo(update.getDownloadRequest().getKey() + update.getDownloadRequest().getJobId());
        }
    }

    @Override
    public void onDownloadError(ODownloadUpdate update, DownloadException err) {
        if(update != null) {
            removeSessionInfo(update.getDownloadRequest().getKey() + update.getDownloadRequest().getJobId());
        }
    }

    /**
     * Removing a key that is not present leaves the map unchanged.
     */
    public void removeSessionInfo(String key){
        NRLogger.debug("StatisticsCallback", "Removing SessionInfoValue for key: " + key);
        synchronized (this){
            mSessionInfo.remove(key);
        }
    }

    /**
     * Mutable per-download state: mStartByte and mNetworkType change on network switches, and
     * mTimestamp keeps the prepare time.
     */
    private class SessionInfoValue {

        public NetworkType mNetworkType;
        public long mTimestamp;
        public long mStartByte;

        public String toString() {
            return String.format("SessionInfoValue: [timestamp: %s, networkType: %s, startByte: %s]", mTimestamp, mNetworkType, mStartByte);
        }

    }

}
