// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

/**
 * A source of bytes, read one {@link DataSpec} at a time.
 */
public interface DataSource {

  /** @return The number of bytes that can be read, or {@code C.LENGTH_UNBOUNDED}. */
  long open(DataSpec dataSpec) throws IOException;

  /** @return The number of bytes read, or -1 at the end of the input. */
  int read(byte[] buffer, int offset, int readLength) throws IOException;

  void close() throws IOException;
}
