/*
 * Spaces out video info loads so that consecutive requests are at least a configured gap apart.
 * sLastBackoffTime is static, so every instance shares the time the last load finished. Each call
 * sleeps for whatever part of the gap remains before delegating to the parent loader.
 */
package com.eldalia.app.gotube.exoplayer;

import android.content.Context;

import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.NetRover;
import com.eldalia.youtubesupport.YouTubeVideoInfo;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Implementation that will back off duration between two requests.
 */

public class BackgroundYouTubeVideoInfoLoaderTask extends YouTubeVideoInfoLoaderTask {

    private static final String TAG = "BackgroundYouTubeVideoInfoLoaderTask";

    private static final AtomicLong sLastBackoffTime = new AtomicLong(0);

    public BackgroundYouTubeVideoInfoLoaderTask(Context context,
                                                OnVideoInfoLoadedListener onVideoInfoLoadedListener) {
        super(context, onVideoInfoLoadedListener);
    }

    @Override
    public YouTubeVideoInfo run(String videoId) {
        // Example: with the default 7000 ms gap and a previous load that finished 2000 ms ago,
        // sleepFor is 5000. On the first call sLastBackoffTime is 0, so backedOff is huge and
        // there is no sleep.
        long backoffTime = NetRover.getProductConfiguration().getLongValue("YOUTUBE_INFO_BACKOFF_TIME", 7000);
        long backedOff =  System.currentTimeMillis() - sLastBackoffTime.get();
        long sleepFor = backoffTime - backedOff;
        if (sleepFor > 0) {
            NRLogger.debug(TAG, "Backing off for " + sleepFor + " ms");
            try {
                Thread.sleep(sleepFor);
            } catch (InterruptedException e) {
                NRLogger.warning(TAG, "Backoff wait was interrupted", e);
                // An interrupted wait stores the exception for the caller and returns null. It
                // neither loads nor updates the shared timestamp.
                mException = e;
                return null;
            }
        }

        YouTubeVideoInfo result =  super.run(videoId);
        // The time is recorded after the parent load returns, even when it returns null, so the
        // gap is measured from the end of the previous load.
        sLastBackoffTime.set(System.currentTimeMillis());

        return result;
    }
}
