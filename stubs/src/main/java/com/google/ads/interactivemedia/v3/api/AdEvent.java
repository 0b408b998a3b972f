// Stand-in for the Google IMA SDK's AdEvent, its types and its listener.
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    /**
     * The SDK's AdEventType also has click and quartile events; these don't.
     */
    public enum AdEventType {
        LOADED, CONTENT_PAUSE_REQUESTED, STARTED, PAUSED, RESUMED, COMPLETED, SKIPPED,
        CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED
    }

    private final AdEventType mType;
    private final Ad mAd;

    AdEvent(AdEventType type, Ad ad) {
        mType = type;
        mAd = ad;
    }

    public AdEventType getType() {
        return mType;
    }

    public Ad getAd() {
        return mAd;
    }
}
