/*
 * Fans playback callbacks from the video view out to the player's listeners, kept in one list that
 * registerListener and unregisterListener edit. The start, resume, pause, stop, completion and
 * error handlers walk that list in order. Each of these handlers first writes a verbose log line,
 * then calls the matching listener method. Buffering, seek and load callbacks end at the log line
 * or do nothing, so listeners never hear of them.
 */
package com.eldalia.app.gotube.player;

import com.eldalia.app.gotube.GoTubeLogger;

import java.util.LinkedList;
import java.util.List;

/**
 * Forwards EldaliaVideoView playback callbacks to every registered PlaybackEventListener in
 * registration order. Buffering, seek and load callbacks only log or do nothing and are not
 * forwarded.
 */
class PlaybackEventListenerDelegate implements EldaliaVideoView.EldaliaVideoViewPlaybackListener {

    /**
     * Kept in insertion order, so listeners are called in the order they registered. A listener
     * added twice is called twice per event, and unregisterListener removes only its first entry.
     */
    private List<EldaliaPlayer.PlaybackEventListener> mPlaybackEventListeners;
    
    protected PlaybackEventListenerDelegate() {
        mPlaybackEventListeners = new LinkedList<EldaliaPlayer.PlaybackEventListener>();
    }
    
    /**
     * Null is rejected up front, so a null entry cannot reach the loops below and fail with a
     * NullPointerException partway through a broadcast.
     */
    void registerListener(EldaliaPlayer.PlaybackEventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener must not be null");
        }
        mPlaybackEventListeners.add(listener);
    }
    
    void unregisterListener(EldaliaPlayer.PlaybackEventListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener must not be null");
        }
        mPlaybackEventListeners.remove(listener);
    }
    
    /*
     * EldaliaVideoView.EldaliaVideoViewPlaybackListener event handlers.
     */
    @Override
    public void onStarted() {
        GoTubeLogger.verbose("PlaybackEventListener", "Playback started");
        // Listeners must not register or unregister from inside a callback, because changing the
        // LinkedList while this for-each iterator walks it throws ConcurrentModificationException.
        for (final EldaliaPlayer.PlaybackEventListener listener : mPlaybackEventListeners) {
            listener.onPlay();
        }
    }

    @Override
    public void onResumed() {
        GoTubeLogger.verbose("PlaybackEventListener", "Playback resumed");
        for (final EldaliaPlayer.PlaybackEventListener listener : mPlaybackEventListeners) {
            listener.onResume();
        }
    }

    @Override
    public void onPaused() {
        GoTubeLogger.verbose("PlaybackEventListener", "Playback paused");
        for (final EldaliaPlayer.PlaybackEventListener listener : mPlaybackEventListeners) {
            listener.onPause();
        }
    }

    @Override
    public void onStopped() {
        GoTubeLogger.verbose("PlaybackEventListener", "Playback stopped");
        for (final EldaliaPlayer.PlaybackEventListener listener : mPlaybackEventListeners) {
            listener.onStop();
        }
    }

    @Override
    public void onBufferingStarted(int position) {
        GoTubeLogger.verbose("PlaybackEventListener", "Buffering started");
        
    }

    /**
     * Buffering progress is dropped without even a log line, so listeners get no buffer percentage
     * or position.
     */
    @Override
    public void onBufferingUpdate(int percent, int state, 
            int position, int duration) {
    }
    
    @Override
    public void onBufferingEnded() {
        GoTubeLogger.verbose("PlaybackEventListener", "Buffering ended");
    }

    @Override
    public void onSeekStarted(int seekPositionMsec, int playbackState) {
    }

    @Override
    public void onSeekEnded(int currentPositionMsec, int playbackState) {
    }
    
    @Override
    public void onCompleted() {
        GoTubeLogger.verbose("PlaybackEventListener", "Playback completed");
        for (final EldaliaPlayer.PlaybackEventListener listener : mPlaybackEventListeners) {
            listener.onComplete();
        }
    }

    @Override
    public boolean onError(int what, int extra) {
        GoTubeLogger.verbose("PlaybackEventListener", "Playback error");
        for (final EldaliaPlayer.PlaybackEventListener listener : mPlaybackEventListeners) {
            listener.onError();
        }
        // Each listener's boolean result is ignored, and false is returned whatever the listeners
        // answer.
        return false;
    }

    @Override
    public void onLoaded() {
        GoTubeLogger.verbose("PlaybackEventListener", "Playback loaded");
    }

    @Override
    public void onLoading() {
        GoTubeLogger.verbose("PlaybackEventListener", "Playback loading");
    }
}
