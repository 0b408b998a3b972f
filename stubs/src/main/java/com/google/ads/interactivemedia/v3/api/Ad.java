// Stand-in for the Google IMA SDK's Ad: one linear ad of a VAST response.
package com.google.ads.interactivemedia.v3.api;

public class Ad {

    private final String mAdId;
    private final String mAdSystem;
    private final double mDuration;

    Ad(String adId, String adSystem, double duration) {
        mAdId = adId;
        mAdSystem = adSystem;
        mDuration = duration;
    }

    public String getAdId() {
        return mAdId;
    }

    public String getAdSystem() {
        return mAdSystem;
    }

    /**
     * Seconds.
     */
    public double getDuration() {
        return mDuration;
    }
}
