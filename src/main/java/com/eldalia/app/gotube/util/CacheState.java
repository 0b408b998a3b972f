/*
 * Derives a video's cache status from three sources: the NetRover cache entry, its download job,
 * and whether CacheVideoTask is still adding it. getCacheState checks them in priority order,
 * while isNone only asks whether none of the three knows the video.
 */
package com.eldalia.app.gotube.util;

import com.eldalia.app.gotube.tasks.CacheVideoTask;
import com.eldalia.common.Device;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.DownloadJob;
import com.eldalia.netrover.NetRover;

public enum CacheState {
    NONE,
    QUEUED,
    DOWNLOADING,
    CACHED;

    public static CacheState getCacheState(String videoId) {
        CacheEntry entry = NetRover.getCacheManager().getEntry(videoId);
        DownloadJob job = NetRover.getDownloadManager().getJob(videoId);
        boolean isAdding = CacheVideoTask.isVideoAdding(videoId);
        CacheState state;

        // A cache entry wins over any job. An entry that is not smart-streamable falls through to
        // the job checks.
        if (entry != null && Utils.isSmartStreamable(entry)) {
            state = CACHED;
        } else if (job != null && job.getRequest().getQueueType() == 2) {
            DownloadJob currentJob = NetRover.getDownloadManager().getCurrentJob();
            boolean canDownload = Device.isWiFiConnected() || !job.getRequest().isWiFiOnly();

            // DOWNLOADING needs the job to be the manager's current one and the network rule to be
            // met. For example, the current job on a WiFi-only request while on mobile data
            // reports QUEUED.
            state = (currentJob != null && job.getId().equals(currentJob.getId())) && canDownload ? DOWNLOADING : QUEUED;
        } else {
            state = isAdding ? QUEUED : NONE;
        }

        return state;
    }

    public static boolean isNone(String videoId) {
        CacheEntry entry = NetRover.getCacheManager().getEntry(videoId);
        DownloadJob job = NetRover.getDownloadManager().getJob(videoId);
        boolean isAdding = CacheVideoTask.isVideoAdding(videoId);

        // Stricter than getCacheState returning NONE: any entry or job, even a non-streamable
        // entry or a job of another queue type, makes this false.
        return !isAdding && entry == null && job == null;
    }
}
