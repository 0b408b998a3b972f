// Stand-in for the Google IMA SDK's AdsRequest: a VAST response given inline, or the ad tag URL to
// fetch it from, and the display container that will play the ad.
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {

    private String mAdTagUrl;
    private String mAdsResponse;
    private AdDisplayContainer mAdDisplayContainer;

    public void setAdTagUrl(String adTagUrl) {
        mAdTagUrl = adTagUrl;
    }

    public String getAdTagUrl() {
        return mAdTagUrl;
    }

    /**
     * VAST XML used instead of fetching the ad tag URL.
     */
    public void setAdsResponse(String adsResponse) {
        mAdsResponse = adsResponse;
    }

    public String getAdsResponse() {
        return mAdsResponse;
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
        mAdDisplayContainer = container;
    }

    public AdDisplayContainer getAdDisplayContainer() {
        return mAdDisplayContainer;
    }
}
