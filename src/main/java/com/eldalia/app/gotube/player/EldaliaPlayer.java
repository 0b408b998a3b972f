package com.eldalia.app.gotube.player;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.eldalia.app.gotube.GoTubeLogger;

/**
 * Wraps an {@link com.eldalia.app.gotube.player.EldaliaPlayerView} together with
 * the ad and content video controllers.
 */
public class EldaliaPlayer {
    private static final String TAG = "EldaliaPlayer";
    private Context mContext;
    private EldaliaPlayerView mPlayerView;
    private PlaybackState mState;
    private DefaultPlaybackEventListener mPlaybackEventDelegate;
    private boolean mIsLoadingSpinnerEnabled;
    private AdVideoController mAdVideoController;
    private VideoController mVideoController;
    private StallDetector mStallDetector;

    /**
     * The controllers receive this player before the view exists. Their constructors must not
     * touch the view.
     */
    EldaliaPlayer(Context context) {
        mContext = context;
        mAdVideoController = new AdVideoController(mContext, this);
        mVideoController = new VideoController(this);
        mPlayerView = new EldaliaPlayerView(mContext);
        mPlaybackEventDelegate = new DefaultPlaybackEventListener();
        mPlayerView.setPlaybackEventListener(mPlaybackEventDelegate);
        mPlayerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Taps toggle ad playback only while an ad is running. STOPPED resumes,
                        // like PAUSED. mState must be set by initialize() before this is reached.
                        if (mAdVideoController.isPlaybackStarted() &&
                                !mAdVideoController.isPlaybackComplete()) {
                            switch (mState) {
                                case STOPPED:
                                case PAUSED:
                                    mAdVideoController.resumeAd();
                                    break;
                                case PLAYING:
                                    mAdVideoController.pauseAd();
                                    break;
                            }
                        }
                        // Returns false so the touch still reaches the view's other handlers, such
                        // as the media controller.
                        return false;
                    }
                });
        mStallDetector = new StallDetector();
    }

    /**
     * Perform some initialization of the Eldalia Player. Should be called
     * before using this {@link com.eldalia.app.gotube.player.EldaliaPlayer}.
     */
    public void initialize() {
        GoTubeLogger.verbose(TAG, "Initializing");
        mAdVideoController.initialize();
        mVideoController.initialize();
        // Until this runs mState is null, and the touch listener's switch would throw on it.
        mState = PlaybackState.STOPPED;
    }

    /**
     * Returns the underlying player {@link com.eldalia.app.gotube.player.EldaliaPlayerView}.
     */
    public EldaliaPlayerView getView() {
        return mPlayerView;
    }

    /**
     * Loads video at the specified <code>url</code>.
     */
    void load(String url) {
        GoTubeLogger.verbose(TAG, "Loading: " + url);
        // Any current video is stopped before the new path is set, so the two never play together.
        mPlayerView.stop();
        mPlayerView.load(url);
    }

    /**
     * Plays previously loaded video content.
     */
    void play() {
        GoTubeLogger.verbose(TAG, "Playing");
        // mState records the requested state and is updated before the view call. It can differ
        // from isPlaying() while the video is preparing.
        mState = PlaybackState.PLAYING;
        mPlayerView.play();
    }

    /**
     * Pauses video playback.
     */
    void pause() {
        GoTubeLogger.verbose(TAG, "Pausing");
        mState = PlaybackState.PAUSED;
        mPlayerView.pause();
    }

    /**
     * Stops video playback.
     */
    void stop() {
        GoTubeLogger.verbose(TAG, "Stopping");
        mState = PlaybackState.STOPPED;
        mPlayerView.stop();
    }

    /**
     * Returns the current playback position.
     */
    int getCurrentPosition() {
        return mPlayerView.getCurrentPosition();
    }

    /**
     * Seeks to the specified time position.
     */
    void seekTo(int position) {
        mPlayerView.seekTo(position);
    }

    /**
     * Returns whether playback is currently playing or not.
     */
    boolean isPlaying() {
        return mPlayerView.isPlaying();
    }

    /**
     * Returns the duration of video content.
     */
    int getDuration() {
        return mPlayerView.getDuration();
    }

    /**
     * Cleanup and release all resources related to this player. Should always be
     * called when the hosting component is being destroyed to prevent
     * leaking views and closures.
     */
    public void destroy() {
        GoTubeLogger.verbose(TAG, "Destroying");
        // Stops first so mState is STOPPED before the controllers unregister their listeners.
        stop();
        mStallDetector.reset();
        mAdVideoController.destroy();
        mVideoController.destroy();
    }

    /**
     * Retrieves the {@link PlayerControls} used by this player.
     */
    public PlayerControls getControls() {
        return mPlayerView.getControls();
    }

    /**
     * Registers an event listener for playback events.
     */
    void registerPlaybackEventListener(PlaybackEventListener listener) {
        mPlaybackEventDelegate.registerListener(listener);
    }

    /**
     * Unregisters an event listener for playback events.
     */
    void unregisterPlaybackEventListener(PlaybackEventListener listener) {
        mPlaybackEventDelegate.unregisterListener(listener);
    }

    /**
     * Playback Event Listener.
     */
    class DefaultPlaybackEventListener extends PlaybackEventListenerDelegate {
        /**
         * True from onLoading() until the first buffering update arrives. While it is set, seek
         * completion must not hide the loading spinner.
         */
        private boolean mIsLoading;

        @Override
        public void onStopped() {
            super.onStopped();
            mPlayerView.hideSpinner();
        }

        @Override
        public void onBufferingStarted(int position) {
            super.onBufferingStarted(position);
            mStallDetector.onBufferingStarted(position);
            mPlayerView.showSpinner();
        }

        @Override
        public void onBufferingUpdate(int percent, int state, int position,
                                      int duration) {
            super.onBufferingUpdate(percent, state, position, duration);
            mStallDetector.onBufferingUpdate(percent, state, position, duration);
            // Hide the loading spinner once the first buffering update arrives
            if (mIsLoading) {
                if (mIsLoadingSpinnerEnabled) {
                    mPlayerView.hideSpinner();
                }
                mIsLoading = false;
            }
        }

        @Override
        public void onBufferingEnded() {
            super.onBufferingEnded();
            mPlayerView.hideSpinner();
        }

        @Override
        public void onSeekStarted(int msec, int state) {
            super.onSeekStarted(msec, state);
            mStallDetector.onSeekStarted(msec, state);
            // The spinner is only shown for seeks made during playback, not while paused.
            if (EldaliaPlayer.this.isPlaying()) {
                mPlayerView.showSpinner();
            }
        }

        @Override
        public void onSeekEnded(int msec, int state) {
            super.onSeekEnded(msec, state);
            // Keeps the spinner up if the initial load is still in progress.
            if (EldaliaPlayer.this.isPlaying() && !mIsLoading) {
                mPlayerView.hideSpinner();
            }
        }

        @Override
        public void onCompleted() {
            super.onCompleted();
            // Completion reports STOPPED, so a tap during an ad resumes it.
            mState = PlaybackState.STOPPED;
        }

        @Override
        public boolean onError(int what, int extra) {
            // Stops first so mState is STOPPED before the delegate decides whether the error was
            // handled.
            EldaliaPlayer.this.stop();
            return super.onError(what, extra);
        }

        @Override
        public void onLoading() {
            super.onLoading();
            if (mIsLoadingSpinnerEnabled) {
                mPlayerView.showSpinner();
            }
            mIsLoading = true;
        }
    }

    /**
     * Possible playback states for a {@link com.eldalia.app.gotube.player.EldaliaPlayer}.
     */
    public enum PlaybackState {

        /**
         * Video is currently playing.
         */
        PLAYING,

        /**
         * Video is currently stopped.
         */
        STOPPED,

        /**
         * Video is currently paused.
         */
        PAUSED
    }

    /**
     * Listener for events relating to video playback.
     */
    public interface PlaybackEventListener {

        /**
         * Called when video playback begins.
         */
        void onPlay();

        /**
         * Called when video playback pauses.
         */
        void onPause();

        /**
         * Called when previously paused video playback begins playing again.
         */
        void onResume();

        /**
         * Called when video playback completes.
         */
        void onComplete();

        /**
         * Called when video playback encounters an error.
         */
        boolean onError();

        /**
         * Called when video playback stops.
         */
        void onStop();
    }
}
