package com.eldalia.smartstreaming;

public interface TransferSession {
    /**
     * Creates a new transfer within this session
     *
     * @param name name of the transfer
     * @return a transfer
     */
    Transfer newTransfer(String name);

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
