/*
 * Raises the default buffer sizes and fill thresholds for smart streaming and adds fixed
 * rate-blend and network-savings values; every other setting is inherited from
 * DefaultPlayerConfig.
 */
package com.eldalia.app.gotube.exoplayer.config;

import java.util.Set;

public class DefaultSmartStreamingPlayerConfig extends DefaultPlayerConfig implements SmartStreamingPlayerConfiguration {

        public DefaultSmartStreamingPlayerConfig(String contentId, String URL, Set<String> allowedFormats) {
                super(contentId, URL, allowedFormats);
        }

        @Override
        public int getVideoBufferSegments() {
                // This gives 416 * 65536 = 27,262,976 bytes of video buffer, against 260 segments
                // in the parent.
                return 416;
        }
        
        @Override
        public int getAudioBufferSegments() {
                return 160;
        }

        @Override
        public int getMinBufferFillThresholdMs() {
                return 45000;
        }

        @Override
        public int getMaxBufferFillThresholdMs() {
                return 80000;
        }

        @Override
        public float getMinBufferUtilizationPercentage() {
                // Both utilization fractions are 0 here, replacing the parent's 0.2 and 0.8.
                return 0;
        }

        @Override
        public float getMaxBufferUtilizationPercentage() {
                return 0;
        }

        @Override
        public int getLowerRateBlendThresholdMs() {
                // The blend window runs from 50000 ms up to the upper threshold of 80000 ms.
                return 50000;
        }

        @Override
        public int getUpperRateBlendThresholdMs() {
                return 80000;
        }

        @Override
        public int getMinPlaybackTimeForNetworkSavingsMs() {
                return 10000;
        }

}
