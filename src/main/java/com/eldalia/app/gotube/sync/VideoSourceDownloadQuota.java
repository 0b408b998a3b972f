/*
 * Pairs a video source with the number of downloads allowed for it, which is passed to
 * AbstractQuota.
 */
package com.eldalia.app.gotube.sync;

public class VideoSourceDownloadQuota extends AbstractQuota {
    private VideoSource mSource;

    public VideoSourceDownloadQuota(VideoSource source, int quota) {
        super(quota);
        mSource = source;
    }
}
