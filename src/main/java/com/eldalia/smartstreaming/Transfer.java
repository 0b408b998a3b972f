package com.eldalia.smartstreaming;

/**
 * Each burst runs setupBurst, then startBurst, then endBurst. The burst should stay within the cap
 * that setupBurst returns. finish ends tracking of the whole transfer.
 */
public interface Transfer {
    /**
     * Called before a burst that is started with {@link #startBurst()} and completed with {@link #endBurst(long)}
     *
     * @param bytes expected size of the burst
     * @return cap in bytes of this burst
     */
    long setupBurst(long bytes);

    /**
     * Called when the burst set up by {@link #setupBurst(long)} starts
     */
    void startBurst();

    /**
     * Called after a burst that started with {@link #startBurst()} is completed
     *
     * @param bytesTransferred actual bytes transferred during this burst
     * @return the result of the completed burst
     */
    BurstResult endBurst(long bytesTransferred);

    /**
     * Called when the session should stop tracking the transfer
     */
    void finish();

    /**
     * Called when a transfer experienced an error
     */
    void setError();

    boolean isNetworkSavingsEnabled();

    /**
     * Returned by endBurst for one completed burst.
     */
    interface BurstResult {
        /**
         * @return the deadline following the completed burst
         */
        long getDeadline();

        /**
         * @return the time in milliseconds that this burst took
         */
        long getBurstTimeMs();
    }
}
