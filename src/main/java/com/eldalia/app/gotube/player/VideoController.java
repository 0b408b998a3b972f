/*
 * Tracks one player's playback by registering an inner listener on it. initialize registers the
 * listener once, and destroy unregisters it and clears the tracked state. Completion is the only
 * callback with an effect: it records the player's duration as the peak view position.
 */
package com.eldalia.app.gotube.player;

import com.eldalia.app.gotube.GoTubeLogger;

public class VideoController {

    private boolean mIsPlaybackComplete;
    private boolean mIsPlaybackStarted;
    private boolean mIsInitialized;
    private long mViewPositionPeak;
    private EldaliaPlayer mPlayer;
    private VideoPlaybackEventListener mListener;
    
    public VideoController(EldaliaPlayer player) {
        mPlayer = player;
        mListener = new VideoPlaybackEventListener();
    }
    
    void initialize() {
        // Guarded by mIsInitialized, so repeat calls do not register the listener twice.
        if (!mIsInitialized) {
            GoTubeLogger.verbose("VideoController", "Initializing");
            mPlayer.registerPlaybackEventListener(mListener);
            mIsInitialized = true;
        }
    }

    void destroy() {
        // Acts only after initialize, and resets the state so a later initialize starts fresh.
        if (mIsInitialized) {
            GoTubeLogger.verbose("VideoController", "Destroying");
            mViewPositionPeak = 0;
            mIsPlaybackStarted = false;
            mIsPlaybackComplete = false;
            mPlayer.unregisterPlaybackEventListener(mListener);
            mIsInitialized = false;
        }
    }
    
    private class VideoPlaybackEventListener implements EldaliaPlayer.PlaybackEventListener {
        @Override
        public void onPlay() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onComplete() {
            // On completion the peak jumps to the full duration, whatever position was reached
            // before.
            mViewPositionPeak = mPlayer.getDuration();
        }

        @Override
        public boolean onError() {
            return false;
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStop() {
        }
    }
}
