// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer;

/**
 * Constants shared by the player and the data sources.
 */
public final class C {

  /** Length of a read or a stream whose end is not known. */
  public static final int LENGTH_UNBOUNDED = -1;

  /** Returned by a read at the end of the input. */
  public static final int RESULT_END_OF_INPUT = -1;

  private C() {}
}
