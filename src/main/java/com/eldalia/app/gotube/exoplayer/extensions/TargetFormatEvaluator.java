package com.eldalia.app.gotube.exoplayer.extensions;

import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.chunk.MediaChunk;
import com.eldalia.app.gotube.GoTubeLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A {@link FormatEvaluator} that allows the user to pick a format
 */
public class TargetFormatEvaluator implements FormatEvaluator {

    private static final String TAG = "TargetFormatEvaluator";

    private final FormatEvaluator mEvaluator;
    private Format mTargetFormat;
    private final List<Format> mAvailableFormats;

    public TargetFormatEvaluator(FormatEvaluator evaluator, List<Format> formats) {
        mEvaluator = evaluator;
        // A read-only view; later changes to the passed list still show through.
        mAvailableFormats = Collections.unmodifiableList(formats);
    }

    @Override
    public void enable() {
        mEvaluator.enable();
    }

    @Override
    public void disable() {
        mEvaluator.disable();
    }

    /**
     * Sets the target format that should be selected during playback.
     *
     * @param format Target format. Null for automatic adaptive selection
     */
    public void setTargetFormat(Format format) {
        GoTubeLogger.debug(TAG, "User chose format " + (format == null ? "auto" : format.height));
        mTargetFormat = format;
    }

    /**
     * @return Unmodifiable list of available formats
     */
    public List<Format> getAvailableFormats() {
        return mAvailableFormats;
    }

    @Override
    public void evaluate(List<? extends MediaChunk> queue, long playbackPositionUs, Format[] formats, Evaluation evaluation) {
        // A target that is not among the offered formats falls back to the wrapped evaluator, as
        // with no target.
        if (mTargetFormat != null) {
            // if target format exists within formats take it..
            int targetIndex = Arrays.asList(formats).indexOf(mTargetFormat);

            // check if target format exists
            if (targetIndex != -1) {
                evaluation.format = formats[targetIndex];

                // find where queued chunks below the target quality start
                final int discardLogicQueueSizeEval = getQueuePositionToStartDiscardingChunks(queue);
                // -1 means no queued chunk is below the target, so the queue size set by the
                // caller is kept.
                if (discardLogicQueueSizeEval > -1) {
                    GoTubeLogger.debug(TAG, "Setting evaluation queue size from " + evaluation.queueSize + " to " + discardLogicQueueSizeEval);
                    evaluation.queueSize = discardLogicQueueSizeEval;
                }

                return;
            }
        }

        // use evaluator to decide format
        mEvaluator.evaluate(queue, playbackPositionUs, formats, evaluation);
    }

    private int getQueuePositionToStartDiscardingChunks(List<? extends MediaChunk> queue) {
        int result = -1;
        // Starts at 1, so the first queued chunk is always kept. A chunk counts as lower only when
        // both bitrate and height are below the target. Example: for a 1080-high 4000000 target, a
        // 720-high 2000000 chunk is discarded but a 720-high 5000000 one is not.
        for (int i = 1; i < queue.size(); i++) {
            MediaChunk chunk = queue.get(i);
            Format chunkFormat = chunk.format;

            // if the queued chunk has lower quality than the target, discard from here.
            if (chunkFormat.bitrate < mTargetFormat.bitrate
                    && chunkFormat.height < mTargetFormat.height) {
                result = i;

                GoTubeLogger.verbose(TAG, "Discard chunks from " + i + " onwards ");
                break;
            }
        }
        return result;
    }
}
