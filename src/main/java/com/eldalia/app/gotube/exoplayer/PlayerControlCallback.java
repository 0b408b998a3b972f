package com.eldalia.app.gotube.exoplayer;

/**
 * Callback interface for observers of {@code ObservablePlayerControl}
 *
 */
public interface PlayerControlCallback {

    /**
     * Called after ObservablePlayerControl.start() sets the player to play when ready.
     */
    void onPlay();

    void onPause();
}
