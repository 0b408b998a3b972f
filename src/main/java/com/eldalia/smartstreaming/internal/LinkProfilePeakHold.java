/*
 * Holds the peak-hold state of one linkpeak_peakhold row: the final key fields attachment id,
 * network type id and carrier, plus the two counters, the last active time and the link peak. One
 * constructor builds a blank profile with all values at zero; the other copies the columns of a
 * cursor row. The setters change only this object, and storage writes it back through
 * putLinkProfile.
 */
package com.eldalia.smartstreaming.internal;

import android.database.Cursor;

final class LinkProfilePeakHold extends LinkProfile {
    protected final String attachmentId;
    protected int countData;
    protected int filterCounts;
    protected long lastActive;
    /**
     * Has no database column, so a profile built from a cursor leaves it at Java's default false.
     */
    protected boolean peakUpdated;
    protected final int networkTypeId;
    protected final String carrier;

    /**
     *
     * Creates an empty profile for the given attachment, network type and carrier
     */
    public LinkProfilePeakHold(String attachmentId, int networkTypeId, String carrier) {
        this.attachmentId  = attachmentId;
        this.countData  = 0;
        this.filterCounts = 0;
        this.lastActive = 0;
        // linkPeak is the field inherited from LinkProfile.
        this.linkPeak = 0;
        this.peakUpdated = false;
        this.networkTypeId = networkTypeId;
        this.carrier = carrier;
    }

    /**
     * Reads columns by name from the cursor's current row, so the caller must first move the
     * cursor onto a row, as getLinkProfile does with moveToFirst.
     */
    public LinkProfilePeakHold(Cursor c) {
        this.attachmentId = c.getString(c.getColumnIndex("attachment_id"));
        this.countData  = c.getInt(c.getColumnIndex("countdata"));
        this.filterCounts = c.getInt(c.getColumnIndex("filtercounts"));
        this.lastActive = c.getLong(c.getColumnIndex("lastactive"));
        this.linkPeak = c.getInt(c.getColumnIndex("linkpeak"));
        this.networkTypeId = c.getInt(c.getColumnIndex("networktypeid"));
        this.carrier = c.getString(c.getColumnIndex("carrier"));
    }

    public final String getAttachmentId() {
        return this.attachmentId;
    }

    public final int getCountData() {
        return this.countData;
    }

    public final void setCountData(int count) {
        this.countData = count;
    }

    public final int getFilterCounts() {
        return this.filterCounts;
    }

    public final void setFilterCounts(int count) {
        this.filterCounts = count;
    }

    public final long getLastActive() {
        return this.lastActive;
    }

    public final void setLastActive(long time) {
        this.lastActive = time;
    }

    /**
     * Returns the same inherited field as LinkProfile.getLinkPeak.
     */
    @Override
    public final int getLinkPeak() {
        return this.linkPeak;
    }

    public final void setLinkPeak(int peak) {
        this.linkPeak = peak;
    }

    public final boolean isPeakUpdated() {
        return this.peakUpdated;
    }

    public final void setPeakUpdated(boolean peakUpdated) {
        this.peakUpdated = peakUpdated;
    }

    public final int getNetworkTypeId() {
        return this.networkTypeId;
    }

    public final String getCarrier() {
        return this.carrier;
    } 
}
