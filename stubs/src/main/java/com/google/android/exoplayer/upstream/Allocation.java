// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.upstream;

/**
 * Memory from an {@link Allocator}, as equal-sized buffers.
 */
public interface Allocation {

  /** Grows the allocation to hold at least {@code size} bytes. */
  void ensureCapacity(int size);

  int capacity();

  byte[][] getBuffers();

  /** Returns the memory to the allocator. */
  void release();
}
