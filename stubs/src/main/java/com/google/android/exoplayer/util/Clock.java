// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.util;

/**
 * A source of time.
 */
public interface Clock {

  /** @return Milliseconds since boot, as {@link android.os.SystemClock#elapsedRealtime()}. */
  long elapsedRealtime();
}
