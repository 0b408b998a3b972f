/*
 * Queues a partial download of one ad's media from the manager's worker thread. A YouTube watch
 * URL is first resolved to a direct MP4 stream. A separate HTTP request then probes the content
 * length, and the byte count that covers the wanted seconds is worked out. The VAST XML is renamed
 * after the ad id, and a job carrying the ad metadata joins the download queue. Any failure is
 * logged and nothing is queued.
 */
package com.eldalia.app.gotube.ads;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.netrover.DownloadJob;
import com.eldalia.netrover.DownloadRequest;
import com.eldalia.netrover.NetRover;
import com.eldalia.youtubesupport.YouTubeMediaFormat;
import com.eldalia.youtubesupport.YouTubeVideoHelper;
import com.eldalia.youtubesupport.YouTubeVideoInfo;
import com.eldalia.youtubesupport.YouTubeVideoInfoGetter;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadAdTask implements Runnable {

    private Ad mAd;
    private VASTInfo mInfo;
    private String mMediaURL;
    private double mSecondsToCache;

    public DownloadAdTask(Ad ad, VASTInfo info, String mediaURL, double secondsToCache) {
        mAd = ad;
        mInfo = info;
        mMediaURL = mediaURL;
        mSecondsToCache = secondsToCache;
    }

    @Override
    public void run() {
        String id = AdVideoManager.getIdForAd(mAd);
        long size = 0;

        try {
            // A null id means the URL is used as given. Otherwise it is replaced by the stream URL
            // of format "18".
            String videoId = YouTubeVideoHelper.extractId(mMediaURL);
            if (videoId != null) {
                YouTubeVideoInfoGetter infoGetter = new YouTubeVideoInfoGetter();
                YouTubeVideoInfo videoInfo = infoGetter.fetchVideoInfo(videoId);
                YouTubeMediaFormat format = YouTubeMediaFormat.getFormat("18");
                YouTubeMediaFormat.MP4FormatInfo info = (YouTubeMediaFormat.MP4FormatInfo) videoInfo.getFormats().get(format);
                mMediaURL = info.mURL;
            }

            DownloadJob.Builder jb = new DownloadJob.Builder();
            DownloadRequest.Builder rb = new DownloadRequest.Builder();

            rb.setUrl(mMediaURL);
            rb.setFactory(NetRover.getDownloadManager().getRequestFactory());

            // size stays 0 unless the probe returns 200. getContentLength gives -1 when the length
            // is unknown, which the check below rejects.
            HttpURLConnection con = (HttpURLConnection) new URL(mMediaURL).openConnection();
            int code;
            try {
                code = con.getResponseCode();
                if (code == 200) size = con.getContentLength();
            } finally {
                con.disconnect();
            }

            if (code == 200 && size >= 0) {
                rb.setFileSize(size);

                double adDuration = mAd.getDuration();
                // Ads of 30 seconds or less are cached whole, and longer ones for the requested
                // seconds, capped at their length. A 60 s ad of 6,000,000 bytes with 15 s
                // requested gives 0.25 and 1,500,000 bytes.
                if (adDuration <= 30.0)
                    mSecondsToCache = 30.0;
                if (mSecondsToCache > adDuration) mSecondsToCache = adDuration;
                double percentToCache = mSecondsToCache / adDuration;
                long bytesToCache = (long) (size * percentToCache);
                rb.setBytesRequested(bytesToCache);

                File newVASTFile = AdVideoManager.INSTANCE.updateVASTFile(id, mInfo);
                rb.putExtra("ad_duration", String.valueOf(adDuration));
                rb.putExtra("is_ad", String.valueOf(true));
                rb.putExtra("ad_tag", mInfo.getAdTagURL());
                rb.putExtra("vast_xml_path", newVASTFile.getAbsolutePath());

                rb.setDownloadInSurplus(false);
                rb.setKey("ad");
                rb.putExtra("bytes_to_cache", String.valueOf(bytesToCache));

                DownloadRequest request = rb.build();
                jb.addRequest(request);

                // The job id equals getIdForAd, so the manager finds the cache entry, and its
                // vast_xml_path extra, by that same id.
                jb.setId(id);
                jb.setQueueType(2);

                DownloadJob job = jb.build();
                NetRover.getDownloadManager().addToQueue(job);
            } else if (code == 200) GoTubeLogger.warning("DownloadAdTask", "Ad Download Error: unknown content length");
            else GoTubeLogger.warning("DownloadAdTask", "Ad Download Error: HTTP " + code);
        } catch (Exception e) {
            GoTubeLogger.warning("DownloadAdTask", "Id=" + id + " FileSize=" + size, e);
        }
    }
}
