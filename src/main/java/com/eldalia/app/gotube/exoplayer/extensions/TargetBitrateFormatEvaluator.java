package com.eldalia.app.gotube.exoplayer.extensions;

import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.chunk.MediaChunk;

import java.util.List;

/**
 * Format evaluator that selects suitable format whose bitrate is closest to the target bitrate
 * This is used to match DASH format media segments with progressive segments.
 */
public class TargetBitrateFormatEvaluator extends FormatEvaluator.FixedEvaluator {

    private final int mTargetBitrate;

    public TargetBitrateFormatEvaluator(int targetBitrate) {
        mTargetBitrate = targetBitrate;
    }

    @Override
    public void evaluate(List<? extends MediaChunk> queue, long playbackPositionUs, Format[] formats, Evaluation evaluation) {
        Format desiredFormat = null;
        int smallestDiff = 0;
        for (Format f : formats) {
            // Strict < keeps the first of equally close formats. Example: target 1000 with 800
            // then 1200 picks 800. An empty formats array leaves the format null.
            int bRateDiff = Math.abs(f.bitrate - mTargetBitrate);
            if (desiredFormat == null || (bRateDiff < smallestDiff)) {
                smallestDiff = bRateDiff;
                desiredFormat = f;
            }
        }
        evaluation.format = desiredFormat;
    }
}
