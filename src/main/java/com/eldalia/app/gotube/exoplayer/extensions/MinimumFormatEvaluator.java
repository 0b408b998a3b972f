/*
 * Picks whichever offered format has the lowest bitrate on every evaluation, ignoring the queued
 * chunks and the playback position.
 */
package com.eldalia.app.gotube.exoplayer.extensions;

import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.chunk.MediaChunk;

import java.util.List;

public class MinimumFormatEvaluator extends FormatEvaluator.FixedEvaluator {

    @Override
    public void evaluate(List<? extends MediaChunk> queue, long playbackPositionUs, Format[] formats, FormatEvaluator.Evaluation evaluation) {
        Format lowestFormat = null;
        for (Format f : formats) {
            // Strict less-than keeps the earliest of tied formats; an empty formats array leaves
            // the evaluation's format null.
            if (lowestFormat == null || f.bitrate < lowestFormat.bitrate) {
                lowestFormat = f;
            }
        }

        evaluation.format = lowestFormat;
    }
}
