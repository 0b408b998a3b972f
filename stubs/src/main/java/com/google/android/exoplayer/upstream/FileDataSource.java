// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.upstream;

import com.google.android.exoplayer.C;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a local file, from {@code DataSpec.position} on.
 */
public class FileDataSource implements DataSource {

  private RandomAccessFile file;
  private long bytesRemaining;

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    file = new RandomAccessFile(dataSpec.uri.getPath(), "r");
    file.seek(dataSpec.position);
    bytesRemaining = dataSpec.length == C.LENGTH_UNBOUNDED ? file.length() - dataSpec.position
        : dataSpec.length;
    return bytesRemaining;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    if (bytesRemaining == 0) {
      return C.RESULT_END_OF_INPUT;
    }
    int bytesRead = file.read(buffer, offset, (int) Math.min(bytesRemaining, readLength));
    if (bytesRead > 0) {
      bytesRemaining -= bytesRead;
    }
    return bytesRead;
  }

  @Override
  public void close() throws IOException {
    if (file != null) {
      try {
        file.close();
      } finally {
        file = null;
      }
    }
  }
}
