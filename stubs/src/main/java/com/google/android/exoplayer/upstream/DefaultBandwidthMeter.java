// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.upstream;

import android.os.Handler;

import com.google.android.exoplayer.util.Clock;
import com.google.android.exoplayer.util.SlidingPercentile;
import com.google.android.exoplayer.util.SystemClock;

/**
 * Estimates the bandwidth from the transfers it is told about: each stretch of time with at least
 * one transfer open gives a sample, weighted by the square root of its bytes; the estimate is the
 * median of the recent samples.
 */
public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

  public interface EventListener {
    void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
  }

  private static final int MAX_SAMPLE_WEIGHT = 2000;

  private final Handler eventHandler;
  private final EventListener eventListener;
  private final Clock clock = new SystemClock();
  private final SlidingPercentile slidingPercentile = new SlidingPercentile(MAX_SAMPLE_WEIGHT);

  private int streamCount;
  private long sampleStartTimeMs;
  private long sampleBytes;
  private long bitrateEstimate = NO_ESTIMATE;

  public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    this.eventHandler = eventHandler;
    this.eventListener = eventListener;
  }

  @Override
  public synchronized long getBitrateEstimate() {
    return bitrateEstimate;
  }

  @Override
  public synchronized void onTransferStart() {
    if (streamCount == 0) {
      sampleStartTimeMs = clock.elapsedRealtime();
    }
    streamCount++;
  }

  @Override
  public synchronized void onBytesTransferred(int bytes) {
    sampleBytes += bytes;
  }

  @Override
  public synchronized void onTransferEnd() {
    if (streamCount == 0) {
      return;
    }
    long nowMs = clock.elapsedRealtime();
    int elapsedMs = (int) (nowMs - sampleStartTimeMs);
    if (elapsedMs > 0) {
      float bitsPerSecond = sampleBytes * 8000f / elapsedMs;
      slidingPercentile.addSample((int) Math.sqrt(sampleBytes), bitsPerSecond);
      float estimate = slidingPercentile.getPercentile(0.5f);
      bitrateEstimate = Float.isNaN(estimate) ? NO_ESTIMATE : (long) estimate;
      notifyBandwidthSample(elapsedMs, sampleBytes, bitrateEstimate);
      sampleStartTimeMs = nowMs;
      sampleBytes = 0;
    }
    streamCount--;
  }

  private void notifyBandwidthSample(final int elapsedMs, final long bytes, final long bitrate) {
    if (eventHandler != null && eventListener != null) {
      eventHandler.post(new Runnable() {
        @Override public void run() {
          eventListener.onBandwidthSample(elapsedMs, bytes, bitrate);
        }
      });
    }
  }
}
