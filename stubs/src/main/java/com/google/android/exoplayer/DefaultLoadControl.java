// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.upstream.Allocator;

import java.util.HashMap;

/**
 * Lets a loader load while its buffered time is under the low watermark or the allocator's load
 * (allocated bytes over the loaders' summed buffer sizes) is under the low pool load, stops it
 * once both are over their high marks, and leaves it as it was in between.
 */
public class DefaultLoadControl implements LoadControl {

  public interface EventListener {
    void onLoadingChanged(boolean loading);
  }

  private static final class LoaderState {
    final int bufferSize;
    boolean wantsLoad;
    boolean loading;

    LoaderState(int bufferSize) {
      this.bufferSize = bufferSize;
    }
  }

  private final Allocator allocator;
  private final Handler eventHandler;
  private final EventListener eventListener;
  private final long lowWatermarkUs;
  private final long highWatermarkUs;
  private final float lowPoolLoad;
  private final float highPoolLoad;
  private final HashMap<Object, LoaderState> loaderStates = new HashMap<>();

  private int targetBufferSize;
  private boolean fillingBuffers;

  public DefaultLoadControl(Allocator allocator, Handler eventHandler, EventListener eventListener,
      int lowWatermarkMs, int highWatermarkMs, float lowPoolLoad, float highPoolLoad) {
    this.allocator = allocator;
    this.eventHandler = eventHandler;
    this.eventListener = eventListener;
    this.lowWatermarkUs = lowWatermarkMs * 1000L;
    this.highWatermarkUs = highWatermarkMs * 1000L;
    this.lowPoolLoad = lowPoolLoad;
    this.highPoolLoad = highPoolLoad;
  }

  @Override
  public synchronized void register(Object loader, int bufferSizeContribution) {
    unregister(loader);
    loaderStates.put(loader, new LoaderState(bufferSizeContribution));
    targetBufferSize += bufferSizeContribution;
  }

  @Override
  public synchronized void unregister(Object loader) {
    LoaderState state = loaderStates.remove(loader);
    if (state != null) {
      targetBufferSize -= state.bufferSize;
      updateFillingBuffers();
    }
  }

  @Override
  public Allocator getAllocator() {
    return allocator;
  }

  @Override
  public synchronized void trimAllocator() {
    allocator.trim(targetBufferSize);
  }

  /**
   * The failed argument is ignored here; ExoPlayer's DefaultLoadControl records failed loaders and
   * counts them when deciding whether buffers are filling.
   */
  @Override
  public synchronized boolean update(Object loader, long playbackPositionUs,
      long nextLoadPositionUs, boolean loading, boolean failed) {
    LoaderState state = loaderStates.get(loader);
    if (state == null) {
      return false;
    }
    if (nextLoadPositionUs == -1) {
      state.wantsLoad = false;
    } else {
      long bufferedUs = nextLoadPositionUs - playbackPositionUs;
      float poolLoad = targetBufferSize == 0 ? 0
          : (float) allocator.getAllocatedSize() / targetBufferSize;
      if (bufferedUs < lowWatermarkUs || poolLoad < lowPoolLoad) {
        state.wantsLoad = true;
      } else if (bufferedUs > highWatermarkUs && poolLoad > highPoolLoad) {
        state.wantsLoad = false;
      }
    }
    state.loading = loading;
    updateFillingBuffers();
    return state.wantsLoad;
  }

  private void updateFillingBuffers() {
    boolean filling = false;
    for (LoaderState state : loaderStates.values()) {
      filling |= state.wantsLoad || state.loading;
    }
    if (filling != fillingBuffers) {
      fillingBuffers = filling;
      final boolean loading = filling;
      if (eventHandler != null && eventListener != null) {
        eventHandler.post(new Runnable() {
          @Override public void run() {
            eventListener.onLoadingChanged(loading);
          }
        });
      }
    }
  }
}
