/*
 * Decorates an Allocator so that each allocate call first posts an onPreAllocation callback to the
 * given Handler and then delegates to the wrapped allocator. trim and getAllocatedSize pass
 * straight through. The listener runs later on the handler's thread, so by then the allocation has
 * usually already been made.
 */
package com.eldalia.app.gotube.exoplayer.logging;

import android.os.Handler;

import com.google.android.exoplayer.upstream.Allocation;
import com.google.android.exoplayer.upstream.Allocator;

public class TrackedBufferPool implements Allocator {

  private final Allocator mAllocator;
  private final Handler mEventHandler;
  private final AllocationListener mListener;

  public TrackedBufferPool(Allocator allocator, Handler eventHandler, AllocationListener listener) {
    this.mAllocator = allocator;
    this.mEventHandler = eventHandler;
    this.mListener = listener;
  }

  public interface AllocationListener {
    void onPreAllocation(Allocator allocator);
  }

  @Override
  public Allocation allocate(int size) {
    // Only posts here, so the listener never runs before the allocation on this thread.
    notifyPreAllocation();
    return mAllocator.allocate(size);
  }

  @Override
  public void trim(int targetSize) {
    mAllocator.trim(targetSize);
  }

  @Override
  public int getAllocatedSize() {
    return mAllocator.getAllocatedSize();
  }

  private void notifyPreAllocation() {
    // With no handler or no listener, allocations simply go unreported.
    if( mEventHandler != null && mListener != null) {
      mEventHandler.post(new Runnable() {
        @Override public void run() {
          mListener.onPreAllocation(mAllocator);
        }
      });
    }
  }
}
