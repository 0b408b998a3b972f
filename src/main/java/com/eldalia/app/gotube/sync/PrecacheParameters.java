/*
 * Holds four flags for a precache request, with defaults set by the no-argument constructor. The
 * copy constructor copies every flag, so a caller can adjust a copy without changing a shared
 * instance.
 */
package com.eldalia.app.gotube.sync;

public class PrecacheParameters {
    private boolean mIsABMAEnabled;
    private boolean mIsWiFiOnly;
    private boolean mConsumeToken;
    private boolean mIsBackoffEnabled;

    /**
     * Defaults: the ABMA flag on, WiFi-only off, consume-token on and backoff on.
     */
    public PrecacheParameters() {
        mIsABMAEnabled = true;
        mIsWiFiOnly = false;
        mConsumeToken = true;
        mIsBackoffEnabled = true;
    }

    public  PrecacheParameters(PrecacheParameters params) {
        mIsABMAEnabled = params.mIsABMAEnabled;
        mIsWiFiOnly = params.mIsWiFiOnly;
        mConsumeToken = params.mConsumeToken;
        mIsBackoffEnabled = params.mIsBackoffEnabled;
    }

    public void setABMAEnabled(boolean enabled) {
        mIsABMAEnabled = enabled;
    }

    public boolean isABMAEnabled() {
        return mIsABMAEnabled;
    }

    public boolean isWiFiOnly() {
        return mIsWiFiOnly;
    }

    public void setWiFiOnly(boolean wifi) {
        mIsWiFiOnly = wifi;
    }

    public void setConsumeToken(boolean consume) {
        mConsumeToken = consume;
    }

    public boolean willConsumeToken() {
        return mConsumeToken;
    }

    public void setBackoffEnabled(boolean enabled) {
        mIsBackoffEnabled = enabled;
    }

    public boolean isBackoffEnabled() {
        return mIsBackoffEnabled;
    }
}
