// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer;

/**
 * One track of the player. The player steps every enabled renderer with the playback position;
 * this base renders nothing, has no duration and counts as loaded to its end.
 */
public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {

  public static final long UNKNOWN_TIME_US = -1;
  public static final long END_OF_TRACK_US = -3;

  /** @return Whether the renderer is prepared; called until it returns true. */
  protected boolean prepare() throws ExoPlaybackException {
    return true;
  }

  protected long getDurationUs() {
    return UNKNOWN_TIME_US;
  }

  protected long getBufferedPositionUs() {
    return END_OF_TRACK_US;
  }

  protected void enable(long positionUs) throws ExoPlaybackException {
  }

  protected void disable() throws ExoPlaybackException {
  }

  protected void seekTo(long positionUs) throws ExoPlaybackException {
  }

  protected void doSomeWork(long positionUs) throws ExoPlaybackException {
  }

  protected void release() {
  }

  @Override
  public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
  }
}
