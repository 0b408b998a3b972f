// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.dash.mpd;

import android.net.Uri;

/**
 * How a representation's media is segmented.
 */
public abstract class SegmentBase {

  /** The initialization data, or null. */
  final RangedUri initialization;

  /**
   * The timescale and time offset are not kept: the player takes segment times from the segment
   * index.
   */
  public SegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset) {
    this.initialization = initialization;
  }

  /**
   * Media in one file at {@code uri}, with its segment index in the range {@code indexStart} to
   * {@code indexStart + indexLength - 1} (length -1 if there is no index).
   */
  public static class SingleSegmentBase extends SegmentBase {

    public final Uri uri;
    final long indexStart;
    final long indexLength;

    public SingleSegmentBase(RangedUri initialization, long timescale, long presentationTimeOffset,
        Uri uri, long indexStart, long indexLength) {
      super(initialization, timescale, presentationTimeOffset);
      this.uri = uri;
      this.indexStart = indexStart;
      this.indexLength = indexLength;
    }

    public RangedUri getIndex() {
      return new RangedUri(uri, null, indexStart, indexLength);
    }
  }
}
