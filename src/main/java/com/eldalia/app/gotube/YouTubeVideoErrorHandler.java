/*
 * Implements YouTubeSupportManager.VideoFetcherCallback and holds a target video ID and a Handler
 * bound to the main looper; the constructor only stores the ID.
 */
package com.eldalia.app.gotube;

import android.os.Handler;
import android.os.Looper;

import com.eldalia.youtubesupport.YouTubeSupportManager;

public class YouTubeVideoErrorHandler implements YouTubeSupportManager.VideoFetcherCallback {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String mTargetVideoId;

    public YouTubeVideoErrorHandler(String videoId) {
        mTargetVideoId = videoId;
    }
}
