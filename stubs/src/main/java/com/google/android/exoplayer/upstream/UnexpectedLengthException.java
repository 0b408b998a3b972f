// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

/**
 * Thrown when a stream turns out shorter or longer than expected.
 */
public final class UnexpectedLengthException extends IOException {

  public UnexpectedLengthException(long expectedLength, long actualLength) {
    super("Expected: " + expectedLength + ", got: " + actualLength);
  }
}
