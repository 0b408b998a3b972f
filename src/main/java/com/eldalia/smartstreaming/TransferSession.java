package com.eldalia.smartstreaming;

public interface TransferSession {
    /**
     * Creates a new transfer within this session
     *
     * @param priority priority of the transfer
     * @return a transfer
     */
    Transfer newTransfer(String priority);

    /**
     * Stops tracking the session
     */
    void finish();

    /**
     * SmartStreamingChunkSizeCalculator uses this value directly as the chunk size.
     */
    long getEstimatedBytesAllowed();

    void setNetworkSavingsEnabled(boolean enable);

    boolean isNetworkSavingsEnabled();
}
