// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.upstream;

/**
 * Gives an estimate of the bandwidth.
 */
public interface BandwidthMeter {

  long NO_ESTIMATE = -1;

  /** @return The estimate in bits per second, or {@link #NO_ESTIMATE}. */
  long getBitrateEstimate();
}
