/*
 * Adapts a Player to Android's MediaController.MediaPlayerControl so a standard MediaController
 * can drive it. start() and pause() also notify registered PlayerControlCallback observers.
 * "Playing" is read from the player's play-when-ready flag, so it stays true while the player is
 * still buffering. Seeking, duration, position and buffer percentage pass straight through to the
 * player, and pause and both seek directions are always reported as allowed.
 */
package com.eldalia.app.gotube.exoplayer;

import android.widget.MediaController;

import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.exoplayer.players.Player;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Implementation of {@code MediaPlayerControl} with ability to register {@code
 * PlayerControlCallback} listener similar to {@code MediaController.MediaPlayerControl}.
 *
 */
public class ObservablePlayerControl implements MediaController.MediaPlayerControl {

	private static final String TAG = "ObservablePlayerControl";

    private Player mPlayer;
    /**
     * Observers are notified in registration order. Adding the same callback twice makes it fire
     * twice, and callbacks are never removed.
     */
    private List<PlayerControlCallback> callbacks;

    public ObservablePlayerControl(Player mPlayer) {
        this.mPlayer = mPlayer;
        callbacks = new ArrayList<PlayerControlCallback>();
    }

    public void addCallback(PlayerControlCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void pause() {
        GoTubeLogger.verbose(TAG, "pause()");
        // The flag is changed before observers run, so a callback that checks isPlaying() already
        // sees the new state.
        mPlayer.setPlayWhenReady(false);
        for (PlayerControlCallback callback: callbacks) {
            callback.onPause();
        }
    }

    @Override
    public void seekTo(int pos) {
        GoTubeLogger.verbose(TAG, "seekTo(" + pos + ")");
        // Seeking notifies no observers.
        mPlayer.seekTo(pos);
    }

    @Override
    public void start() {
        GoTubeLogger.verbose(TAG, "start()");
        mPlayer.setPlayWhenReady(true);
        for (PlayerControlCallback callback: callbacks) {
            callback.onPlay();
        }
    }

    @Override
    public int getDuration() {
        // The player's long value is narrowed to int, so anything above Integer.MAX_VALUE wraps
        // around.
        return (int)mPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return (int)mPlayer.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.getPlayWhenReady();
    }

    @Override
    public int getBufferPercentage() {
        return mPlayer.getBufferedPercentage();
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        // Any caller that asks for an audio session id gets an UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
}
