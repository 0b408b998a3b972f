/*
 * Wraps a FormatEvaluator and reports format switches. Each evaluate call records
 * evaluation.format, lets the wrapped evaluator update it, then compares the format before and
 * after by id and posts a change to the listener on the handler's thread. enable and disable pass
 * straight through.
 */
package com.eldalia.app.gotube.exoplayer.logging;

import android.os.Handler;

import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.chunk.MediaChunk;

import java.util.List;

public class TrackedFormatEvaluator implements FormatEvaluator {

  private final FormatEvaluator mEvaluator;
  private final Handler mEventHandler;
  private final FormatChangeListener mListener;

  public TrackedFormatEvaluator(FormatEvaluator evaluator, Handler eventHandler,
      FormatChangeListener listener) {
    this.mEventHandler = eventHandler;
    this.mListener = listener;
    this.mEvaluator = evaluator;
  }

  public interface FormatChangeListener {
    void onFormatChange(Format currentFormat, Format nextFormat);
  }

  @Override public void enable() {
    this.mEvaluator.enable();
  }

  @Override public void disable() {
    this.mEvaluator.disable();
  }

  @Override public void evaluate(List<? extends MediaChunk> queue, long playbackPositionUs, Format[] formats,
      Evaluation evaluation) {

    // Must be read before delegating, because the wrapped evaluator overwrites evaluation.format
    // in place.
    Format initialFormat = evaluation.format;
    this.mEvaluator.evaluate(queue, playbackPositionUs, formats, evaluation);
    Format newFormat = evaluation.format;
    notifyFormatChange(initialFormat, newFormat);
  }

  public void notifyFormatChange(final Format currentFormat, final Format nextFormat) {
    // The initial format selection is not reported
    if (mEventHandler != null && mListener != null && currentFormat != null
        && currentFormat.id != nextFormat.id) {
      // Posting moves the listener call off the evaluating thread; both formats are captured as
      // finals so later evaluations cannot change them.
      mEventHandler.post(new Runnable() {
        @Override public void run() {
          mListener.onFormatChange(currentFormat, nextFormat);
        }
      });
    }
  }
}
