// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.chunk;

/**
 * What a {@link ChunkSource} asks for: keep the first {@code queueSize} queued chunks (dropping
 * the rest) and load {@code chunk} next, if not null.
 */
public final class ChunkOperationHolder {

  public int queueSize;
  public Chunk chunk;
}
