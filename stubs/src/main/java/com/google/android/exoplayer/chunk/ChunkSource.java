// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.chunk;

import java.util.List;

/**
 * Tells a {@link ChunkSampleSource} which chunk to load next.
 */
public interface ChunkSource {

  long getDurationUs();

  void enable();

  void disable(List<? extends MediaChunk> queue);

  /**
   * Sets {@code out.queueSize} (given as the queue's size) and {@code out.chunk} (given as null).
   *
   * @param queue The media chunks loaded or loading, oldest first.
   * @param seekPositionUs Where to start when the queue is empty.
   * @param playbackPositionUs The playback position.
   */
  void getChunkOperation(List<? extends MediaChunk> queue, long seekPositionUs,
      long playbackPositionUs, ChunkOperationHolder out);

  void onChunkLoadError(Chunk chunk, Exception e);
}
