// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

/**
 * A chunk of media covering a span of playback time.
 */
public class MediaChunk extends Chunk {

  public final long startTimeUs;
  public final long endTimeUs;
  /** Index of the segment after this chunk, or -1 if this chunk is the last. */
  public final int nextChunkIndex;

  public MediaChunk(DataSource dataSource, DataSpec dataSpec, Format format, int trigger,
      long startTimeUs, long endTimeUs, int nextChunkIndex) {
    super(dataSource, dataSpec, format, trigger);
    this.startTimeUs = startTimeUs;
    this.endTimeUs = endTimeUs;
    this.nextChunkIndex = nextChunkIndex;
  }

  public final boolean isLastChunk() {
    return nextChunkIndex == -1;
  }
}
