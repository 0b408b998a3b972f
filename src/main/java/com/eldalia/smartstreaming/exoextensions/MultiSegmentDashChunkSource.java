package com.eldalia.smartstreaming.exoextensions;

import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.mpd.Representation;
import com.google.android.exoplayer.upstream.DataSource;

/**
 * A DASH chunk source whose media chunks group consecutive index segments up to the chunk size
 * given by a {@link ChunkSizeCalculator}, so that one chunk is about one SmartStreaming burst. A
 * chunk always holds at least one segment, however small the chunk size.
 */
public class MultiSegmentDashChunkSource extends DashChunkSource {

    public interface ChunkSizeCalculator {
        /**
         * The number of bytes the next chunk should hold.
         */
        long getChunkSize();
    }

    private final ChunkSizeCalculator mChunkSizeCalculator;

    public MultiSegmentDashChunkSource(DataSource dataSource, FormatEvaluator formatEvaluator,
                                       ChunkSizeCalculator chunkSizeCalculator,
                                       Representation... representations) {
        super(dataSource, formatEvaluator, representations);
        mChunkSizeCalculator = chunkSizeCalculator;
    }

    /**
     * Adds segments while their total stays within the chunk size. For example, segments of 40000
     * bytes and a chunk size of 100000 give 2 segments; a chunk size of 1 gives 1.
     */
    @Override
    protected int getChunkSegmentCount(long[] segmentSizes, int firstSegment) {
        long chunkSize = mChunkSizeCalculator.getChunkSize();
        long bytes = segmentSizes[firstSegment];
        int count = 1;
        while (firstSegment + count < segmentSizes.length
                && bytes + segmentSizes[firstSegment + count] <= chunkSize) {
            bytes += segmentSizes[firstSegment + count];
            count++;
        }
        return count;
    }
}
