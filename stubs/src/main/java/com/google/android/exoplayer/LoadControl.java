// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

/**
 * Decides, for the loaders sharing one allocator, whether each of them should load more.
 */
public interface LoadControl {

  void register(Object loader, int bufferSizeContribution);

  void unregister(Object loader);

  Allocator getAllocator();

  void trimAllocator();

  /**
   * @param nextLoadPositionUs The position the loader would load next, or -1 if it has nothing
   *     more to load.
   * @return Whether the loader should start its next load.
   */
  boolean update(Object loader, long playbackPositionUs, long nextLoadPositionUs, boolean loading,
      boolean failed);
}
