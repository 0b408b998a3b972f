// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

/**
 * A span of the presentation.
 */
public class Period {

  public final long startMs;
  public final long durationMs;
  public final List<AdaptationSet> adaptationSets;

  public Period(long startMs, long durationMs, List<AdaptationSet> adaptationSets) {
    this.startMs = startMs;
    this.durationMs = durationMs;
    this.adaptationSets = adaptationSets;
  }
}
