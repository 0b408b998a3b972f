package com.eldalia.smartstreaming.internal;

/**
 * handle the link profile data.
 *
 */
interface LinkProfileStorage {
    /**
     * get the link profile for the given attachment, network and carrier.
     * @param networkTypeId the network type ID(from the network code map).
     * @return the stored link profile, or null if none exists
     */
    LinkProfilePeakHold getLinkProfile(String attachmentId, int networkTypeId, String carrier);

    /**
     * Inserts or updates the link profile
     * @param profile
     */
    void putLinkProfile(LinkProfilePeakHold profile);

    /**
     * Removes any profiles with an empty attachement field
     */
    void pruneEmptyAttachments();

    /**
     * Removes any profiles that have not been used/updated recently
     * @param deleteBefore ms since unix epoch
     */
    void prune(long deleteBefore);

    /**
     *
     * @return the last time prune was called (in ms)
     */
    long getLastPruneTime();

    /**
     *
     * @return the time that the empty attachment profiles were pruned last (in ms)
     */
    long getLastEmptyAttachmentPruneTime();
}
