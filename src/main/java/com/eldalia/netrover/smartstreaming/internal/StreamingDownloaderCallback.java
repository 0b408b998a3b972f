/*
 * Wraps download events for streaming. Each event is passed on to the download manager's
 * statistics callback, if there is one, and transfer data is fed into a micro-caching collector.
 * Progress updates report the received size, burst time, network type and ABMA state to the
 * collector. Both completion and error close the collector's record of the download.
 */
package com.eldalia.netrover.smartstreaming.internal;

import com.eldalia.common.NetworkType;
import com.eldalia.microcaching.DownloadDataCollector;
import com.eldalia.microcaching.MicroCaching;
import com.eldalia.netrover.DownloadException;
import com.eldalia.netrover.DownloaderCallback;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.internal.ODownloadUpdate;

final class StreamingDownloaderCallback implements DownloaderCallback {
    private DownloaderCallback mStatisticsCallback;
    private DownloadDataCollector mDataCollector;

    public StreamingDownloaderCallback() {
        // The statistics callback is captured once when this object is built. A null value means
        // events are only collected and not forwarded.
        mStatisticsCallback = NetRover.getDownloadManager().getStatisticsCallback();
        // Each callback instance has its own collector, so one instance should serve a single
        // download.
        mDataCollector = MicroCaching.newCollector();
    }

    @Override
    public void onDownloadPrepared(ODownloadUpdate dataUpdate) throws DownloadException {
        if (mStatisticsCallback != null) {
            mStatisticsCallback.onDownloadPrepared(dataUpdate);
        }
    }

    @Override
    public void onDownloadCompleted(ODownloadUpdate dataUpdate) {
        if (mStatisticsCallback != null) {
            mStatisticsCallback.onDownloadCompleted(dataUpdate);
        }
        mDataCollector.onDownloadFinished();
    }

    @Override
    public void onDownloadProgress(ODownloadUpdate dataUpdate) throws DownloadException {
        if (mStatisticsCallback != null) {
            mStatisticsCallback.onDownloadProgress(dataUpdate);
        }
        NetworkType connType = dataUpdate.getCurrentNetworkType();
        // The burst time is cast to int, which drops any fractional or out-of-range part.
        mDataCollector.onBytesDownloaded(dataUpdate.getSizeDataReceived(),
                (int) dataUpdate.getT_burst(),
                connType, dataUpdate.isABMAEnabled());
    }

    @Override
    public void onDownloadError(ODownloadUpdate dataUpdate, DownloadException error) {
        if (mStatisticsCallback != null) {
            mStatisticsCallback.onDownloadError(dataUpdate, error);
        }
        // An error closes the collector just as a completion does, so every download ends its
        // record once.
        mDataCollector.onDownloadFinished();
    }
}
