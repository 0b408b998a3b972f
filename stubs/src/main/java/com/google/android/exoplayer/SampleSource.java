// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer;

import java.io.IOException;

/**
 * Supplies a renderer with media. Positions are in microseconds; the buffered position is
 * {@link TrackRenderer#END_OF_TRACK_US} once everything up to the end has been loaded.
 */
public interface SampleSource {

  boolean prepare() throws IOException;

  long getDurationUs();

  void enable(long positionUs);

  void disable();

  /** Called by the player on each step; loads and drops media around the playback position. */
  void continueBuffering(long positionUs) throws IOException;

  long getBufferedPositionUs();

  void seekToUs(long positionUs);

  void release();
}
