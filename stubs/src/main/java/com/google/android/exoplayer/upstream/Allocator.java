// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.upstream;

/**
 * Hands out memory for loaded media.
 */
public interface Allocator {

  Allocation allocate(int size);

  /** Frees unused memory held by the allocator, keeping at most {@code targetSize} bytes. */
  void trim(int targetSize);

  /** @return The number of bytes in allocations not yet released. */
  int getAllocatedSize();
}
