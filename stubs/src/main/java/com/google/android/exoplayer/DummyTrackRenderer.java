// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer;

/**
 * A renderer for an empty slot: no media, always at its end.
 */
public class DummyTrackRenderer extends TrackRenderer {
}
