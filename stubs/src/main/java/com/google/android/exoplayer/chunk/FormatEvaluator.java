// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.BandwidthMeter;

import java.util.List;

/**
 * Picks the format of the next chunk to load.
 */
public interface FormatEvaluator {

  void enable();

  void disable();

  /**
   * @param queue The media chunks loaded or loading, oldest first.
   * @param formats The formats to pick from.
   * @param evaluation Holds the previous pick on entry; receives the new pick and how many queued
   *     chunks to keep.
   */
  void evaluate(List<? extends MediaChunk> queue, long playbackPositionUs, Format[] formats,
      Evaluation evaluation);

  /**
   * The result of an evaluation.
   */
  final class Evaluation {

    public int queueSize;
    public int trigger = Chunk.TRIGGER_INITIAL;
    public Format format;
  }

  /**
   * Always picks the first format.
   */
  class FixedEvaluator implements FormatEvaluator {

    @Override
    public void enable() {
    }

    @Override
    public void disable() {
    }

    @Override
    public void evaluate(List<? extends MediaChunk> queue, long playbackPositionUs,
        Format[] formats, Evaluation evaluation) {
      evaluation.format = formats[0];
    }
  }

  /**
   * Picks the highest bitrate that fits the effective bandwidth estimate, or the lowest bitrate if
   * none fits. It moves up only with enough media buffered, stays up while plenty is buffered, and
   * on moving up drops queued lower-bitrate chunks lying beyond the retained duration.
   */
  class AdaptiveEvaluator implements FormatEvaluator {

    private final BandwidthMeter bandwidthMeter;
    private final int maxInitialBitrate;
    private final long minDurationForQualityIncreaseUs;
    private final long maxDurationForQualityDecreaseUs;
    private final long minDurationToRetainAfterDiscardUs;
    private final float bandwidthFraction;

    /** Uses the same defaults as the project's DefaultPlayerConfig. */
    public AdaptiveEvaluator(BandwidthMeter bandwidthMeter) {
      this(bandwidthMeter, 800000, 10000, 25000, 25000, 0.75f);
    }

    /**
     * @param maxInitialBitrate The bitrate assumed while there is no bandwidth estimate.
     * @param bandwidthFraction The part of the estimated bandwidth to use.
     */
    public AdaptiveEvaluator(BandwidthMeter bandwidthMeter, int maxInitialBitrate,
        int minDurationForQualityIncreaseMs, int maxDurationForQualityDecreaseMs,
        int minDurationToRetainAfterDiscardMs, float bandwidthFraction) {
      this.bandwidthMeter = bandwidthMeter;
      this.maxInitialBitrate = maxInitialBitrate;
      this.minDurationForQualityIncreaseUs = minDurationForQualityIncreaseMs * 1000L;
      this.maxDurationForQualityDecreaseUs = maxDurationForQualityDecreaseMs * 1000L;
      this.minDurationToRetainAfterDiscardUs = minDurationToRetainAfterDiscardMs * 1000L;
      this.bandwidthFraction = bandwidthFraction;
    }

    @Override
    public void enable() {
    }

    @Override
    public void disable() {
    }

    @Override
    public void evaluate(List<? extends MediaChunk> queue, long playbackPositionUs,
        Format[] formats, Evaluation evaluation) {
      long bufferedDurationUs = queue.isEmpty() ? 0
          : queue.get(queue.size() - 1).endTimeUs - playbackPositionUs;
      Format current = evaluation.format;
      Format ideal = determineIdealFormat(formats,
          computeEffectiveBitrateEstimate(bandwidthMeter.getBitrateEstimate()));
      if (current != null && ideal != null && ideal.bitrate > current.bitrate) {
        if (bufferedDurationUs < minDurationForQualityIncreaseUs) {
          ideal = current;
        } else if (bufferedDurationUs >= minDurationToRetainAfterDiscardUs) {
          for (int i = 1; i < queue.size(); i++) {
            MediaChunk chunk = queue.get(i);
            if (chunk.startTimeUs - playbackPositionUs >= minDurationToRetainAfterDiscardUs
                && chunk.format.bitrate < ideal.bitrate) {
              evaluation.queueSize = i;
              break;
            }
          }
        }
      } else if (current != null && ideal != null && ideal.bitrate < current.bitrate
          && bufferedDurationUs >= maxDurationForQualityDecreaseUs) {
        ideal = current;
      }
      if (current != null && ideal != current) {
        evaluation.trigger = Chunk.TRIGGER_ADAPTIVE;
      }
      evaluation.format = ideal;
    }

    /** @return The bitrate to fit formats into, from the meter's estimate. */
    protected long computeEffectiveBitrateEstimate(long bitrateEstimate) {
      return bitrateEstimate == BandwidthMeter.NO_ESTIMATE ? maxInitialBitrate
          : (long) (bitrateEstimate * bandwidthFraction);
    }

    private static Format determineIdealFormat(Format[] formats, long effectiveBitrate) {
      Format best = null;
      Format lowest = null;
      for (Format format : formats) {
        if (format.bitrate <= effectiveBitrate && (best == null || format.bitrate > best.bitrate)) {
          best = format;
        }
        if (lowest == null || format.bitrate < lowest.bitrate) {
          lowest = format;
        }
      }
      return best != null ? best : lowest;
    }
  }
}
