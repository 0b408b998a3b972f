/*
 * Immutable record of one consumed block of a remote file: when, and on which network and carrier,
 * it was consumed, its byte span, and whether it may count toward mobile credits. Instances come
 * only from the nested Builder. ConsumptionCorrelator reads them through the getters to match
 * consumption against deliveries.
 */
package com.eldalia.netrover.statistics.internal;

import com.eldalia.common.NetworkType;

public final class DataConsumed {

	private final String mRemoteUrl;
	/**
	 * Treated as epoch milliseconds. It is compared with delivery timestamps and formatted into a
	 * date-hour key.
	 */
	private final long mTimestamp;
	private final String mCarrier;
	private final NetworkType mNetworkType;
	private final long mStartByte;
	/**
	 * Together with mStartByte, defines the inclusive span [start, start + length - 1]; start 0
	 * with length 10 covers bytes 0-9.
	 */
	private final long mLength;
	/**
	 * Only adds to mobile credits when the bytes were delivered over WiFi and consumed off WiFi.
	 */
	private final boolean mApplyToMobileCredit;
	
	private DataConsumed(String mRemoteUrl, long mTimestamp, String mCarrier, NetworkType mNetworkType,
			long mStartByte, long mLength, boolean mApplyToMobileCredit) {
		this.mRemoteUrl = mRemoteUrl;
		this.mTimestamp = mTimestamp;
		this.mCarrier = mCarrier;
		this.mNetworkType = mNetworkType;
		this.mStartByte = mStartByte;
		this.mLength = mLength;
		this.mApplyToMobileCredit = mApplyToMobileCredit;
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

	public boolean getApplyToMobileCredit() {
		return mApplyToMobileCredit;
	}


	/**
	 * Unset fields stay null, 0 or false, and build does no validation. Each build returns a new
	 * instance, so one builder can be reused.
	 */
	static class Builder {
        private String remoteUrl;
        private long timestamp;
        private long startByte;
        private long length;
        private NetworkType networkType;
        private String carrier;
        private boolean applyToMobileCredit;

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

        /** 
         * Whether the bytes of this consumed block may be counted toward the user's mobile credits.
         */
        public Builder setApplyToMobileCredit(final boolean applyToMobileCredit) {
        	this.applyToMobileCredit = applyToMobileCredit;
        	return this;
        }
        
        /** Constructs a {@link DataConsumed} stat item. */
        public DataConsumed build() {
            return new DataConsumed(remoteUrl, timestamp, carrier, networkType, startByte, length, applyToMobileCredit);
        }
    } 
}
