/*
 * Supplies a fixed set of player tuning values, plus the content id and allowed formats given at
 * construction. Every numeric getter returns a constant, so subclasses can override single values
 * and fall back to these through super.
 */
package com.eldalia.app.gotube.exoplayer.config;

import android.os.Build;

import java.util.Set;

public class DefaultPlayerConfig implements PlayerConfiguration {
        
        private final String mContentId;
        private final String mURL;
        private final Set<String> mAllowedFormats;

        
        public DefaultPlayerConfig(String contentId, String URL, Set<String> allowedFormats) {
                mContentId = contentId;
                mURL = URL;
                mAllowedFormats = allowedFormats;
        }

        @Override
        public int getBufferSegmentSize() {
                // Each buffer segment is 64 KiB; the renderer builder multiplies this by the
                // segment counts below to size each buffer in bytes.
                return 64 * 1024;
        }
        
        @Override
        public int getVideoBufferSegments() {
                return 260;
        }
        
        @Override
        public int getAudioBufferSegments() {
                return 100;
        }

        @Override
        public int getMinBufferFillThresholdMs() {
                return 15000;
        }

        @Override
        public int getMaxBufferFillThresholdMs() {
                return 30000;
        }

        @Override
        public float getMinBufferUtilizationPercentage() {
                // These are expressed as fractions: 0.2 here and 0.8 below.
                return 0.2f;
        }

        @Override
        public float getMaxBufferUtilizationPercentage() {
                return 0.8f;
        }

        @Override
        public int getUpshiftThresholdMs() {
                return 10000;
        }

        @Override
        public int getDownshiftThresholdMs() {
                return 25000;
        }

        @Override
        public int getDiscardLowerqualityThresholdMs() {
                return 25000;
        }

        @Override
        public int getInitialBitrate() {
                return 800000;
        }

        @Override
        public float getBandwidthFraction() {
                return 0.75f;
        }

        @Override
        public boolean isVideoAdaptive() {
                return true;
        }

        @Override
        public boolean isAudioAdaptive() {
                return false;
        }

        @Override
        public int getMinBufferTimeMs() {
                return 10000;
        }

        @Override
        public int getMinRebufferTimeMs() {
                return 10000;
        }
        
        @Override
        public String getUserAgent() {
                // The value is SmartStreamingPlayer/ followed by the device name from
                // Build.DEVICE; the DASH builder gives it to both of its UriDataSources.
                return "SmartStreamingPlayer/" + Build.DEVICE;
        }

        @Override
        public String getContentId() {
                return mContentId;
        }

        @Override
        public long getLastUpdateTime() {
                // This is always 0 here; the dynamic subclasses return the remote configuration's
                // update time instead.
                return 0;
        }
        
        @Override
        public Set<String> getAllowedFormats() {
                // Returns the set passed to the constructor, the same reference, so changes made
                // by its owner show through.
                return mAllowedFormats;
        }

}
