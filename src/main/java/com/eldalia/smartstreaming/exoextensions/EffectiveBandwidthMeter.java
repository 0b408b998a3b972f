package com.eldalia.smartstreaming.exoextensions;

import android.os.Handler;

import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.Assertions;
import com.google.android.exoplayer.util.Clock;
import com.google.android.exoplayer.util.SlidingPercentile;
import com.google.android.exoplayer.util.SystemClock;

/**
 * Estimates effective network bandwidth per round, counting the time spent waiting between transfers
 * together with the transfer time.
 */
public class EffectiveBandwidthMeter implements BandwidthMeter {

    /**
     * Interface definition for a callback to be notified of {@link EffectiveBandwidthMeter} events.
     */
    public interface EventListener {

        /**
         * Called when bandwidth samples become available
         *
         * @param timeElapsedMs time in milliseconds spent transferring during the calculation period
         * @param waitTimeMs time in milliseconds spent waiting during the calculation period
         * @param bytes number of bytes transferred during the calculation period
         * @param bitrate estimated effective bitrate in bits-per-second
         */
        void onEffectiveBandwidthSample(int timeElapsedMs, int waitTimeMs, long bytes, long bitrate);

    }

    private final Handler eventHandler;
    private final EventListener eventListener;
    private final Clock clock;
    private final SlidingPercentile slidingPercentile;

    private int roundTimeElapsed;
    private int roundTransferCount;
    private long roundBytesAccumulator;
    private long roundTransferStartTimeMs;
    private int roundWaitTime;

    private long bitrateEstimate;

    public EffectiveBandwidthMeter() {
        this(null, null);
    }

    public EffectiveBandwidthMeter(Handler eventHandler, EventListener eventListener) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.clock = new SystemClock();
        this.slidingPercentile = new SlidingPercentile(2000);
        bitrateEstimate = NO_ESTIMATE;
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    private void calculateEstimatedEffectiveBandwidth(int elapsedMs, int waitTimeMs, long bytes, boolean forceNotify) {
        // Wait time counts toward the elapsed time of the round.
        int totalMs = elapsedMs + waitTimeMs;
        // A round with no transfer or wait time adds no sample and leaves the estimate unchanged.
        // The caller still resets the round.
        if (totalMs > 0) {
            // Convert from bytes to bits and from ms to sec.
            float bitsPerSecond = bytes * 8000 / totalMs;
            // Each sample is weighted by the square root of its byte count, so 1000000 bytes
            // weighs 1000. Larger rounds count more, but less than in proportion. The window was
            // built with a maximum total weight of 2000.
            slidingPercentile.addSample((int) Math.sqrt(bytes), bitsPerSecond);
            // The 25th percentile gives a conservative estimate.
            float bandwidthEstimateFloat = slidingPercentile.getPercentile(0.25f);
            bitrateEstimate = Float.isNaN(bandwidthEstimateFloat) ? NO_ESTIMATE : (long) bandwidthEstimateFloat;
            notifyEffectiveBandwidthSample(elapsedMs, waitTimeMs, bytes, bitrateEstimate, forceNotify);
        }
    }

    private void notifyEffectiveBandwidthSample(final int elapsedMs, final int waitTimeMs, final long bytes,
            final long bitrate, boolean forceNotify) {
        // Unforced samples are posted to the handler and are dropped if there is no handler.
        // Forced samples call the listener directly on the calling thread, while the meter's lock
        // is held.
        if (!forceNotify && eventHandler != null && eventListener != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onEffectiveBandwidthSample(elapsedMs, waitTimeMs, bytes, bitrate);
                }
            });
        } else if (forceNotify && eventListener != null) {
            eventListener.onEffectiveBandwidthSample(elapsedMs, waitTimeMs, bytes, bitrate);
        }
    }

    public synchronized void onBackoff(long backoffTimeElapsed) {
        // This is counted as milliseconds of waiting. The compound assignment narrows the long to
        // int.
        roundWaitTime += backoffTimeElapsed;
    }

    public synchronized void onRoundBytesTransferred(long bytes) {
        roundBytesAccumulator += bytes;
    }

    /**
     * Only the first of several overlapping transfers sets the start mark, so overlapping time is
     * counted once.
     */
    public synchronized void onRoundTransferStarted() {
        if (roundTransferCount == 0) {
            roundTransferStartTimeMs = clock.elapsedRealtime();
        }

        roundTransferCount++;
    }

    public synchronized void onRoundTransferEnded() {
        // Throws IllegalStateException if there is no matching onRoundTransferStarted.
        Assertions.checkState(roundTransferCount > 0);

        // Adds the time since the last mark and moves the mark to now, so transfers still open add
        // only later time. For example, A starts at 0, B at 100, A ends at 300 (+300) and B ends
        // at 500 (+200), giving 500 ms in total.
        long nowMs = clock.elapsedRealtime();
        int elapsedMs = (int) (nowMs - roundTransferStartTimeMs);
        roundTimeElapsed += elapsedMs;

        roundTransferCount--;
        if (roundTransferCount > 0) {
            roundTransferStartTimeMs = nowMs;
        }
    }

    public synchronized void onRoundEnd() {
        calculateEstimatedEffectiveBandwidth(roundTimeElapsed, roundWaitTime, roundBytesAccumulator, false);
        resetRound();
    }

    public synchronized void flush() {
        calculateEstimatedEffectiveBandwidth(roundTimeElapsed, roundWaitTime, roundBytesAccumulator, true);
        resetRound();
    }

    /**
     * The transfer count and start mark are kept, so a transfer still open at round end adds its
     * time to the next round.
     */
    private synchronized void resetRound() {
        roundTimeElapsed = 0;
        roundBytesAccumulator = 0;
        roundWaitTime = 0;
    }

    public synchronized int getRoundTimeElapsed() {
        return roundTimeElapsed;
    }
}
