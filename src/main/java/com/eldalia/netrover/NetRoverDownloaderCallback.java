package com.eldalia.netrover;

/**
 * Receives the lifecycle of the jobs that the download manager processes. Set it with
 * {@link DownloadManager#setDownloaderCallback(NetRoverDownloaderCallback)}.
 */
public interface NetRoverDownloaderCallback {

    void onFileDownloadPrepared(DownloadUpdate update);

    void onFileDownloadProgress(DownloadUpdate update);

    void onFileDownloadComplete(DownloadUpdate update);

    void onFileDownloadError(DownloadUpdate update, DownloadError error);

    void onJobCompleted(DownloadJob job);

    void onJobCancelled(DownloadJob job);
}
