// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

/**
 * A parsed DASH manifest (MPD).
 */
public class MediaPresentationDescription {

  /** The presentation's duration in milliseconds, or -1 if unknown. */
  public final long duration;
  public final List<Period> periods;

  public MediaPresentationDescription(long duration, List<Period> periods) {
    this.duration = duration;
    this.periods = periods;
  }
}
