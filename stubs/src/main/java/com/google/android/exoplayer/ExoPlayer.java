// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer;

/**
 * A player that steps a set of {@link TrackRenderer}s on its own thread, keeps the playback
 * position and reports the playback state to its listeners on the thread that created it.
 */
public interface ExoPlayer {

  int STATE_IDLE = 1;
  int STATE_PREPARING = 2;
  int STATE_BUFFERING = 3;
  int STATE_READY = 4;
  int STATE_ENDED = 5;

  final class Factory {

    private Factory() {}

    /**
     * @param minBufferMs Media buffered ahead before playback starts or resumes after a seek.
     * @param minRebufferMs Media buffered ahead before playback resumes after running out.
     */
    public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
      return new ExoPlayerImpl(rendererCount, minBufferMs, minRebufferMs);
    }
  }

  interface Listener {
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    void onPlayWhenReadyCommitted();
    void onPlayerError(ExoPlaybackException error);
  }

  /** Receives messages sent through the player, on the player's thread. */
  interface ExoPlayerComponent {
    void handleMessage(int messageType, Object message) throws ExoPlaybackException;
  }

  void addListener(Listener listener);

  int getPlaybackState();

  void prepare(TrackRenderer... renderers);

  void setRendererEnabled(int index, boolean enabled);

  void setPlayWhenReady(boolean playWhenReady);

  boolean getPlayWhenReady();

  void seekTo(long positionMs);

  void stop();

  void release();

  void sendMessage(ExoPlayerComponent target, int messageType, Object message);

  void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message);

  long getDuration();

  long getCurrentPosition();

  int getBufferedPercentage();
}
