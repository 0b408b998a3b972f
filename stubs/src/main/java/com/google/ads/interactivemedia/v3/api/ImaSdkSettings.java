// Stand-in for the Google IMA SDK's ImaSdkSettings.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {

    private String mLanguage = "en";

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public String getLanguage() {
        return mLanguage;
    }
}
