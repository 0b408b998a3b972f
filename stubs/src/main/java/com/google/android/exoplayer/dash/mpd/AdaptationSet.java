// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

/**
 * Interchangeable representations of one kind of content.
 */
public class AdaptationSet {

  public static final int TYPE_UNKNOWN = -1;
  public static final int TYPE_VIDEO = 0;
  public static final int TYPE_AUDIO = 1;
  public static final int TYPE_TEXT = 2;

  public final int type;
  public final List<Representation> representations;

  public AdaptationSet(int type, List<Representation> representations) {
    this.type = type;
    this.representations = representations;
  }
}
