/*
 * Wraps a TransferListener and, besides forwarding start, byte and end callbacks, posts each byte
 * count to a second listener on the given Handler. Transfer start and end are not reported to that
 * listener, only byte counts.
 */
package com.eldalia.app.gotube.exoplayer.logging;

import android.os.Handler;

import com.google.android.exoplayer.upstream.TransferListener;

public class TrackedOffloadableBytesTransferListener implements TransferListener {

  private final TransferListener mTransferListener;
  private final Handler mEventHandler;
  private final OffloadableBytesTransferredListener mListener;

  public TrackedOffloadableBytesTransferListener(TransferListener listener,
      Handler eventHandler, OffloadableBytesTransferredListener bwListener) {
    this.mEventHandler = eventHandler;
    this.mListener = bwListener;
    this.mTransferListener = listener;
  }

  public interface OffloadableBytesTransferredListener {
    void onOffloadableBytesDelivered(int bytes);
  }

  @Override public void onTransferStart() {
    mTransferListener.onTransferStart();
  }

  @Override public void onBytesTransferred(final int bytes) {
    // The wrapped listener sees the bytes first, synchronously; the extra report is queued
    // afterwards.
    mTransferListener.onBytesTransferred(bytes);
    notifyBytesOffloaded(bytes);
  }

  @Override public void onTransferEnd() {
    mTransferListener.onTransferEnd();
  }

  /**
   * Each onBytesTransferred call posts its own Runnable, so the listener gets one callback per
   * chunk rather than a running total.
   */
  private void notifyBytesOffloaded(final int bytes) {
    if (mEventHandler != null && mListener != null) {
      mEventHandler.post(new Runnable() {
        @Override public void run() {
          mListener.onOffloadableBytesDelivered(bytes);
        }
      });
    }
  }
}
