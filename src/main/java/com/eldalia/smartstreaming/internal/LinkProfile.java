package com.eldalia.smartstreaming.internal;

/** Base abstract class for all link profile classes */
abstract class LinkProfile {
    /**
     * Zero until a subclass sets it, so a new profile reports 0.
     */
    protected int linkPeak = 0;

    /** Gets the link peak for the profile
     *
     * @return the link peak for the profile
     */
    int getLinkPeak() {
        return linkPeak;
    }
}
