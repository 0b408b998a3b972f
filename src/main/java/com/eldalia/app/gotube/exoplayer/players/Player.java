/*
 * Declares the playback contract that EldaliaPlayer implements: surface attachment, position,
 * duration and seeking, play and pause through a play-when-ready flag, buffered percentage,
 * listener registration and release; PlayerListener carries either a created Player or an error.
 */
package com.eldalia.app.gotube.exoplayer.players;

import android.view.Surface;

import com.eldalia.app.gotube.exoplayer.ObservablePlayerControl;

public interface Player {

    void setSurface(Surface surface);

    void blockingClearSurface();

    long getCurrentPosition();

    long getDuration();

    void seekTo(int timeMillis);

    void release();

    ObservablePlayerControl getPlayerControl();

    void addListener(ExoplayerWrapper.PlaybackListener listener);

    void setTextListener(ExoplayerWrapper.TextListener listener);

    boolean getPlayWhenReady();

    void setPlayWhenReady(boolean playWhenReady);

    String getPlaybackType();

    int getBufferedPercentage();

    interface PlayerListener {
        void onPlayerError(Exception e);
        void onPlayerCreated(Player playerWrapper);
    }
}
