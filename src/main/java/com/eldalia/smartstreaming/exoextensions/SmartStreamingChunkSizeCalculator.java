/*
 * Supplies chunk sizes for the multi-segment DASH chunk source by returning the transfer session's
 * current estimate of allowed bytes each time it is asked.
 */
package com.eldalia.smartstreaming.exoextensions;

import com.eldalia.smartstreaming.TransferSession;

public class SmartStreamingChunkSizeCalculator implements MultiSegmentDashChunkSource.ChunkSizeCalculator {

    private final TransferSession mTransferSession;

    public SmartStreamingChunkSizeCalculator(TransferSession transferSession) {
        mTransferSession = transferSession;
    }

    @Override
    public long getChunkSize() {
        return mTransferSession.getEstimatedBytesAllowed();
    }
}
