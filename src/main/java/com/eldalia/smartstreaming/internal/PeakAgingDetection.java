package com.eldalia.smartstreaming.internal;

import com.eldalia.common.internal.Time;

/**
 * All about discovering the cell's peak
 * 
 */
final class PeakAgingDetection {
	private double threshold_ = 0.9;
	/**
	 * 604800000 ms is 7 days.
	 */
	private long expirationAgeMilli_ = 604800000;
	private int defaultStartRate_ = 100;
	
	/**
	 * Age out near-peak values if they are older than expiration age
	 * @param measuredRate
	 * @param currentProfile
	 */
	void filterData(int measuredRate, CPTEntry currentProfile) {
		long ageComputedMilli = Time.currentTimeMillis();

		// Only measured profiles are aged.
		if (currentProfile.mIsMeasured) {
			// A rate of at least 90% of the peak refreshes the timestamp; with a peak of 1000,
			// rates of 900 or more count. If no such rate is seen for 7 days, the peak falls back
			// to defaultStartRate_ and the update and reset flags are raised.
			if (measuredRate >= (currentProfile.mPeakThroughput * threshold_)) {
				currentProfile.mLastUpdated = ageComputedMilli;
			} else 	if ((ageComputedMilli - currentProfile.mLastUpdated) >= expirationAgeMilli_) {
				currentProfile.mLastUpdated = ageComputedMilli;
				currentProfile.mPeakThroughput = defaultStartRate_;
				currentProfile.mPeakUpdated = true;
				currentProfile.mDirty = true;  // need delta up dated on server for reset
				currentProfile.mPeakReset = true;
			}
		}
	}
	

	/**
	 * Age out logical link peak
	 * @param rBurst - measured rate during burst
	 * @param currentProfile
	 */
	void filterData(int rBurst, LinkProfilePeakHold currentProfile) {
		long ageComputedMilli = Time.currentTimeMillis();

		// Same aging rule for the link peak, without the dirty or reset flags.
		if (rBurst >= (currentProfile.getLinkPeak() * threshold_)) {
			currentProfile.setLastActive(ageComputedMilli);
		} else 	if ((ageComputedMilli - currentProfile.getLastActive()) >= expirationAgeMilli_) {
			currentProfile.setLastActive(ageComputedMilli);
			currentProfile.setLinkPeak(defaultStartRate_);
			currentProfile.setPeakUpdated(true);  
		}
	}
}
