/*
 * Reacts to download events from the NetRover download manager. When a job is prepared, it
 * announces foreground jobs with a "job_started" broadcast. It then makes room for the job by
 * blacklisting existing cache entries until the predicted cache size fits the configured maximum.
 * HTTP errors cancel the job, and a cancelled job's cache entry is deleted. Completed ad jobs go
 * to the ad manager; other completed jobs get a "job_completed" broadcast, optional token
 * consumption, a learner record, an optional ready notification and an analytics event. Broadcasts
 * go through LocalBroadcastManager, so only receivers in this process get them.
 */
package com.eldalia.app.gotube;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.eldalia.app.gotube.ads.AdVideoManager;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.util.NotificationUtils;
import com.eldalia.common.Device;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.CacheManager;
import com.eldalia.netrover.DownloadError;
import com.eldalia.netrover.DownloadErrorCode;
import com.eldalia.netrover.DownloadJob;
import com.eldalia.netrover.DownloadUpdate;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.NetRoverDownloaderCallback;
import com.turbotube.app.R;

import java.util.Iterator;
import java.util.List;

public class DownloaderCallback implements NetRoverDownloaderCallback {

    /**
     * Used only to get the LocalBroadcastManager and to post notifications; GoTubeApplication
     * passes the application context.
     */
    private Context mContext;

    public DownloaderCallback(Context context) {
        mContext = context;
    }

    @Override
    public void onFileDownloadComplete(DownloadUpdate downloadUpdate) {

    }

    @Override
    public void onFileDownloadProgress(DownloadUpdate downloadUpdate) {

    }

    @Override
    public void onFileDownloadPrepared(DownloadUpdate downloadUpdate) {
        // queue type 2 is the foreground queue
        if(downloadUpdate.getQueueType() == 2)
        {
            Intent i = new Intent("job_started");
            i.putExtra("id", downloadUpdate.getId());
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
        }
        // Trimming runs for every prepared job, whatever its queue type. The job's requested byte
        // count stands in for the size of the incoming entry.
        tryTrimCache(downloadUpdate.getId(), downloadUpdate.getBytesRequested());
    }

    @Override
    public void onFileDownloadError(DownloadUpdate downloadUpdate, DownloadError downloadError) {
        // Only HTTP_ERROR cancels the job; any other error code leaves it to the download manager.
        if (downloadError.getCode() == DownloadErrorCode.HTTP_ERROR) {
            NetRover.getDownloadManager().cancelJob(downloadUpdate.getId());
        }
    }

    @Override
    public void onJobCancelled(DownloadJob job) {
        // Cache entries are keyed by the job id, the same id tryTrimCache passes to getEntry.
        NetRover.getCacheManager().deleteEntry(job.getId());
    }

    /** Attempts to trim the cache by blacklisting some entries
     *
     * @param incomingVideoId id of the incoming cache entry
     * @param incomingVideoSize size of the incoming cache entry
     */
    private void tryTrimCache(String incomingVideoId, long incomingVideoSize) {
        CacheManager cacheManager = NetRover.getCacheManager();

        long cacheSize = cacheManager.getCacheSize();
        // Example: with 900 bytes cached, 200 incoming and a maximum of 1000, the prediction is
        // 1100, so trimming starts.
        long predictedCacheSize = cacheSize + incomingVideoSize;
        CacheEntry incomingEntry = cacheManager.getEntry(incomingVideoId);

        GoTubeLogger.debug("Cache Size", "Incoming file: " + incomingEntry.getJobId() + " Cache Size: " + cacheSize + " -> " + predictedCacheSize);

        //Check if the cache has enough space to hold the cache entry
        long maxCacheSize = AppResources.getInt(R.integer.setting_cache_size);
        if (predictedCacheSize > maxCacheSize) {
            //Trim the cache
            List<CacheEntry> cacheEntries = cacheManager.getEntries();
            // Removes the incoming entry so it is never blacklisted to make room for itself.
            cacheEntries.remove(incomingEntry);
            GoTubeLogger.debug("Cache Size", "Entries: " + cacheEntries.toString());
            // Entries are tried in the order getEntries returns them, so that order decides which
            // videos are dropped first.
            Iterator<CacheEntry> iter = cacheEntries.listIterator();

            // keep deleting entries until
            // 1. The predicted cache size falls below the maximum cache size
            // 2. There are no more entries to blacklist
            while (predictedCacheSize > maxCacheSize && iter.hasNext()) {
                CacheEntry currentEntry = iter.next();

                //Do not blacklist AdVideos
                if (AdVideoManager.isAd(currentEntry)) {
                    // Ads are skipped and their size is never subtracted, so a cache full of ads
                    // can stay above the maximum when the loop ends.
                    continue;
                }

                // This is the number of bytes downloaded so far, so a partly downloaded entry
                // frees only that much of the prediction.
                long currentCacheEntrySize = currentEntry.queryBytesDownloaded();
                GoTubeLogger.debug("Cache Size", "Cache Entry Size : " + currentCacheEntrySize);

                //Blacklist this video from the cache
                boolean isBlacklisted = BackgroundSyncManager.INSTANCE.blacklistVideo(currentEntry.getJobId());

                // The prediction only shrinks when blacklisting succeeds. Example: 1100 minus a
                // 150-byte entry gives 950, which is under 1000, so the loop stops. The broadcast
                // reuses the "job_completed" action, so receivers cannot tell a blacklisted entry
                // from a finished download.
                if (isBlacklisted) {
                    //update the predicted cache size
                    predictedCacheSize -= currentCacheEntrySize;
                    //notify listeners about the blacklisted cache entry
                    sendJobCompletedBroadcast(currentEntry.getJobId());
                }
            }
        }
    }

    @Override
    public void onJobCompleted(DownloadJob job) {
        // Handle ad jobs
        if (AdVideoManager.isAd(job)) {
            // The label is the ad duration cast to int with an "s" suffix, for example "30s". The
            // early return skips the broadcast, token, learner and analytics steps for ads.
            GoTubeAnalytics.INSTANCE.sendStat(GoTubeAnalytics.getStat("Ad Video Download", job.getId(), (int) AdVideoManager.getAdDuration(job) + "s"));
            AdVideoManager.INSTANCE.queueAd(job.getId());
            return;
        }

        sendJobCompletedBroadcast(job.getId());

        // do we need to consume token?
        if (null != job.getRequest().getExtras().get("consume_token")) {

            // parseBoolean is true only for "true", ignoring case; any other value, such as "yes",
            // consumes no token.
            boolean consumeToken = Boolean.parseBoolean(job.getRequest().getExtras().get("consume_token"));

            if (consumeToken) {
                NetRover.getDownloadManager().getTokenManager().consumeToken();
            }
        }

        // record download in learner
        NetRover.getLearning().recordDownload(job.getId());

        // Without a "source" extra, source stays null, so the final analytics event counts as a
        // background download with a null label.
        String source = null;
        String val = job.getRequest().getExtras().get("source");
        if (val != null) {
            // Enum.valueOf throws IllegalArgumentException if the extra is not exactly a
            // BasicSource constant name.
            BasicSource incomingSource = BasicSource.valueOf(val);
            source = incomingSource.getTitle();

            if (incomingSource == BasicSource.USER_SELECTED) {

                SharedPreferences prefs = AppSettings.getPreferences();

                // The notification is on by default; only an explicit false in preferences
                // suppresses it.
                if (prefs.getBoolean("notify_video_ready", true)) {
                    NotificationUtils.postVideoReadyNotification(mContext, job.getId());
                }
            }
        }

        // check if foreground(user_selected) or background(others)
        GoTubeAnalytics.INSTANCE.sendStat(GoTubeAnalytics.getStat(BasicSource.USER_SELECTED.getTitle().equals(source)
                ? "Foreground Download Completed" : "Background Download Completed", source, Device.isWiFiConnected() ? "WiFi" : "Mobile"));
    }

    /**
     * Sent both for finished jobs and for entries blacklisted during trimming.
     */
    private void sendJobCompletedBroadcast(String jobId){
        Intent i = new Intent("job_completed");
        i.putExtra("id",jobId);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
    }
}
