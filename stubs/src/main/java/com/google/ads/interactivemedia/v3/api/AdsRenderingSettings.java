// Stand-in for the Google IMA SDK's AdsRenderingSettings: which media files of an ad may be chosen.
package com.google.ads.interactivemedia.v3.api;

import java.util.List;

public class AdsRenderingSettings {

    private List<String> mMimeTypes;
    private int mBitrateKbps = -1;

    /**
     * Accepted MIME types; null accepts all.
     */
    public void setMimeTypes(List<String> mimeTypes) {
        mMimeTypes = mimeTypes;
    }

    public List<String> getMimeTypes() {
        return mMimeTypes;
    }

    /**
     * Preferred bitrate; -1 for none.
     */
    public void setBitrateKbps(int bitrateKbps) {
        mBitrateKbps = bitrateKbps;
    }

    public int getBitrateKbps() {
        return mBitrateKbps;
    }
}
