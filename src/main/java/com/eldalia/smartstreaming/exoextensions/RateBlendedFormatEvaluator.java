package com.eldalia.smartstreaming.exoextensions;

import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.chunk.MediaChunk;
import com.google.android.exoplayer.upstream.BandwidthMeter;

import java.util.List;

public class RateBlendedFormatEvaluator extends FormatEvaluator.AdaptiveEvaluator {

    private final EffectiveBandwidthMeter mEffectiveBandwidthMeter;
    private final long mMinBufferThresholdUs;
    private final long mMaxBufferThresholdUs;
    private long mBufferedDurationUs;

    /**
     * @param bandwidthMeter    Provides estimates of the currently available bandwidth.
     * @param minBufferThresholdMs Below this threshold, the rate used for calculating the blended rate will be the effective bandwidth
     *                             calculated by the smart streaming library
     * @param maxBufferThresholdMs     Above this threshold, the rate used for calculating the blended rate will be the bandwidth
     *                             estimate calculated by the bandwidthMeter.
     * @param effectiveBandwidthMeter   Provides estimates of the currently available effective bandwidth (from the smart streaming library)
     */
    public RateBlendedFormatEvaluator(BandwidthMeter bandwidthMeter, EffectiveBandwidthMeter effectiveBandwidthMeter,
                                      long minBufferThresholdMs, long maxBufferThresholdMs) {
        super(bandwidthMeter);
        this.mEffectiveBandwidthMeter = effectiveBandwidthMeter;
        // Milliseconds are converted to microseconds to match the chunk times.
        this.mMinBufferThresholdUs = minBufferThresholdMs * 1000;
        this.mMaxBufferThresholdUs = maxBufferThresholdMs * 1000;
    }

    private static long getBlendedRate(long rateFromBandwidthEstimate, long rateFromEffectiveBandwidthEstimate,
                                       long bufferDurationUs, long minBufferThresholdUs, long maxBufferThresholdUs) {
        long rEff = rateFromEffectiveBandwidthEstimate;
        long rBurst = rateFromBandwidthEstimate;

        // The buffer is clamped to the range between the thresholds. At or below the minimum the
        // result is rEff; at or above the maximum it is rBurst. For example, with thresholds of 5
        // s and 15 s and a 10 s buffer, the ratio is 5000000 / 10000000. With rEff = 1000000 and
        // rBurst = 3000000, that yields 2000000.
        long numerator = Math.min(Math.max(bufferDurationUs, minBufferThresholdUs), maxBufferThresholdUs) - minBufferThresholdUs;
        // The maximum must be greater than the minimum. Equal thresholds make this zero and throw
        // ArithmeticException.
        long denominator = (maxBufferThresholdUs - minBufferThresholdUs);

        return ((rBurst - rEff) * numerator) / denominator + rEff;
    }

    @Override
    public void evaluate(List<? extends MediaChunk> queue, long playbackPositionUs,
                         Format[] formats, FormatEvaluator.Evaluation evaluation) {
        // This is set before super.evaluate so that computeEffectiveBitrateEstimate, called during
        // that evaluation, sees this queue's buffer. An empty queue counts as no buffer, which
        // selects the effective rate.
        mBufferedDurationUs = queue.isEmpty() ? 0 : queue.get(queue.size() - 1).endTimeUs - playbackPositionUs;
        super.evaluate(queue, playbackPositionUs, formats, evaluation);
    }

    @Override
    protected long computeEffectiveBitrateEstimate(long bitrateEstimate) {
        long rateFromEffectiveBandwidthEstimate = mEffectiveBandwidthMeter.getBitrateEstimate();
        // Without an effective estimate, both rates are the same and the blend returns
        // bitrateEstimate unchanged.
        if (rateFromEffectiveBandwidthEstimate == BandwidthMeter.NO_ESTIMATE) {
            rateFromEffectiveBandwidthEstimate = bitrateEstimate;
        }
        long blendedRate = getBlendedRate(bitrateEstimate, rateFromEffectiveBandwidthEstimate, mBufferedDurationUs,
                mMinBufferThresholdUs, mMaxBufferThresholdUs);
        return super.computeEffectiveBitrateEstimate(blendedRate);
    }
}
