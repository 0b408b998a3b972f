package com.eldalia.smartstreaming.internal;

import com.eldalia.common.internal.Time;

/**
 *
 * This class is the manager for link profile.
 * It is used to manage all peakhold database read and write functions.
 *
 */

final class LinkProfileManager {
    private LinkProfileStorage mStorage;
    private SpuriousPeakSuppression mSpsFilter;
    private PeakAgingDetection mPadFilter;

    /**
     * @param storage the storage holding the link profiles
     */
    public LinkProfileManager(LinkProfileStorage storage) {
        mStorage = storage;
        mSpsFilter = new SpuriousPeakSuppression();
        mPadFilter = new PeakAgingDetection();
    }

    /**
     * Gets the link peak for the given attachment, network type and carrier, first updating
     * the stored profile with the burst rate when it is positive.
     * @param attachmentID
     * @param networkTypeId
     * @param carrier
     * @param rBurst
     * @return the link peak value for the network
     */
    public int getLinkPeak(String attachmentID, int networkTypeId, String carrier, int rBurst) {
        // Pruning runs before the lookup, so a stale profile is deleted before it can be read.
        tryPruneProfiles();

        LinkProfile profile = updateLinkProfile(attachmentID, networkTypeId, carrier, rBurst);

        return profile.getLinkPeak();
    }

    private LinkProfile getLinkProfile(String attachmentID, int networkTypeId, String carrier) {
        LinkProfile profile = mStorage.getLinkProfile(attachmentID, networkTypeId, carrier);

        if (profile == null) {
            profile = getDefaultLinkProfile(attachmentID, networkTypeId, carrier);
        }

        return profile;
    }

    private LinkProfile getDefaultLinkProfile(String attachmentId, int networkTypeId, String carrier) {
        return new LinkProfilePeakHold(attachmentId, networkTypeId, carrier);
    }

    private LinkProfile updateLinkProfile(String attachmentID, int networkTypeId, String carrier, int rBurst) {
        // The cast relies on both storage and the default returning LinkProfilePeakHold.
        LinkProfilePeakHold profile = (LinkProfilePeakHold) getLinkProfile(attachmentID, networkTypeId, carrier);

        // A non-positive burst rate only reads. A missing profile then yields a default with link
        // peak 0, and nothing is stored.
        if (rBurst > 0) {
            // PAD runs before SPS on the same profile, so SPS sees the changes PAD makes.
            mPadFilter.filterData(rBurst, profile);
            mSpsFilter.filterData(rBurst, profile);
            mStorage.putLinkProfile(profile);
        }

        return profile;
    }

    private void tryPruneProfiles() {
        final long now = Time.currentTimeMillis();
        // The prune below also refreshes this stored time, so the next check counts from that run.
        final long lastPruneTime = mStorage.getLastPruneTime();

        // Check to see if a week has elapsed since we last pruned the old profiles
        if (now - lastPruneTime > 604800000L) {
            // Keep profiles active within the last three weeks
            long deleteBefore = now - 1814400000L;
            mStorage.prune(deleteBefore);
        }

        final long lastEmptyAttachmentPruneTime = mStorage.getLastEmptyAttachmentPruneTime();
        // Prune empty attachments once a day
        if (now - lastEmptyAttachmentPruneTime > 86400000L) {
            mStorage.pruneEmptyAttachments();
        }
    }
}
