// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.dash.mpd;

import com.google.android.exoplayer.chunk.Format;

/**
 * One encoded version of a period's content.
 */
public class Representation {

  public final long periodStartMs;
  public final long periodDurationMs;
  public final String contentId;
  public final long revisionId;
  public final Format format;

  private final SegmentBase segmentBase;

  public static Representation newInstance(long periodStartMs, long periodDurationMs,
      String contentId, long revisionId, Format format, SegmentBase segmentBase) {
    return new Representation(periodStartMs, periodDurationMs, contentId, revisionId, format,
        segmentBase);
  }

  private Representation(long periodStartMs, long periodDurationMs, String contentId,
      long revisionId, Format format, SegmentBase segmentBase) {
    this.periodStartMs = periodStartMs;
    this.periodDurationMs = periodDurationMs;
    this.contentId = contentId;
    this.revisionId = revisionId;
    this.format = format;
    this.segmentBase = segmentBase;
  }

  /** @return The key caches know this representation's data by: contentId.formatId.revisionId. */
  public String getCacheKey() {
    return contentId + "." + format.id + "." + revisionId;
  }

  /** @return The initialization data's range, or null. */
  public RangedUri getInitializationUri() {
    return segmentBase.initialization;
  }

  /** @return The segment index's range, or null if the media is not in one file. */
  public RangedUri getIndexUri() {
    return segmentBase instanceof SegmentBase.SingleSegmentBase
        ? ((SegmentBase.SingleSegmentBase) segmentBase).getIndex() : null;
  }
}
