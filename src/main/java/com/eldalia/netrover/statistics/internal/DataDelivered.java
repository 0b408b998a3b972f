/*
 * Immutable record of one delivered byte block of a remote file, with its time, network type,
 * carrier and byte span, created through the nested Builder. ConsumptionCorrelator groups these by
 * remote URL and matches their spans against consumed ranges, newest first.
 */
package com.eldalia.netrover.statistics.internal;

import com.eldalia.common.NetworkType;

/**
 * equals and hashCode are not overridden, so two instances with identical fields stay distinct in
 * sets.
 */
public final class DataDelivered {

    private final String mRemoteUrl;
    /**
     * A delivery counts only for consumptions at the same time or later.
     */
    private final long mTimestamp;
    private final String mCarrier;
    /**
     * Checked against the two WiFi types to decide whether matched bytes become mobile credits.
     */
    private final NetworkType mNetworkType;
    private final long mStartByte;
    /**
     * Together with mStartByte, gives the inclusive span [start, start + length - 1].
     */
    private final long mLength;

    private DataDelivered(final String remoteUrl, final long timestamp, final String carrier, final NetworkType networkType,
            final long startByte, final long length) {
        mRemoteUrl = remoteUrl;
        mTimestamp = timestamp;
        mCarrier = carrier;
        mNetworkType = networkType;
        mStartByte = startByte;
        mLength = length;
    }

    public String getRemoteUrl() {
        return mRemoteUrl;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getCarrier() {
        return mCarrier;
    }

    public NetworkType getNetworkType() {
        return mNetworkType;
    }

    public long getStartByte() {
        return mStartByte;
    }

    public long getLength() {
        return mLength;
    }

    /**
     * Unset fields stay null or 0, and build does no validation. Each build returns a new
     * instance.
     */
    static class Builder {
        private String remoteUrl;
        private long timestamp;
        private long startByte;
        private long length;
        private NetworkType networkType;
        private String carrier;

        /** Default constructor. */
        public Builder() {

        }

        public Builder setRemoteUrl(final String remoteUrl) {
            this.remoteUrl = remoteUrl;
            return this;
        }

        public Builder setNetworkType(final NetworkType networkTypeID) {
            this.networkType = networkTypeID;
            return this;
        }

        public Builder setCarrier(final String carrier) {
            this.carrier = carrier;
            return this;
        }
        public Builder setTimestamp(final long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setStartByte(final long startByte) {
            this.startByte = startByte;
            return this;
        }

        public Builder setLength(final long length) {
            this.length = length;
            return this;
        }

        /** Constructs a {@link DataDelivered} stat item. */
        public DataDelivered build() {
            return new DataDelivered(remoteUrl, timestamp, carrier, networkType, startByte, length);
        }
    } 
}
