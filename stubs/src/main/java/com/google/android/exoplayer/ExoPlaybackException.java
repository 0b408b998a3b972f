// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer;

/**
 * Thrown when the player cannot go on playing.
 */
public class ExoPlaybackException extends Exception {

  public ExoPlaybackException(String message) {
    super(message);
  }

  public ExoPlaybackException(Throwable cause) {
    super(cause);
  }

  public ExoPlaybackException(String message, Throwable cause) {
    super(message, cause);
  }
}
