// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.audio;

/**
 * Holder of the audio output's errors; the stand-in has no audio output.
 */
public final class AudioTrack {

  public static final class InitializationException extends Exception {
  }

  public static final class WriteException extends Exception {
  }

  private AudioTrack() {}
}
