/*
 * Applies remote product configuration overrides on top of the smart streaming defaults. Each
 * getter asks for an EXO_ABMA_-prefixed key and passes the DefaultSmartStreamingPlayerConfig value
 * as the default. For settings that class does not change, that default is the DefaultPlayerConfig
 * constant. This class extends the smart default rather than DynamicPlayerConfig, so the plain
 * EXO_ keys read there are never consulted here.
 */
package com.eldalia.app.gotube.exoplayer.config;

import com.eldalia.netrover.ProductConfiguration;

import java.util.Set;

public class DynamicSmartStreamingPlayerConfiguration extends DefaultSmartStreamingPlayerConfig {
        
        /**
         * Holds its own reference to the remote configuration, since it does not inherit
         * DynamicPlayerConfig's field.
         */
        protected final ProductConfiguration mConfig;

        public DynamicSmartStreamingPlayerConfiguration(ProductConfiguration config, String contentId, String URL, Set<String> allowedFormats) {
                super(contentId, URL, allowedFormats);
                mConfig = config;
        }

        
        @Override
        public int getVideoBufferSegments() {
                // The default passed is 416 segments from the smart parent, which gives 416 *
                // 65536 = 27,262,976 bytes of video buffer.
                return mConfig.getIntValue("EXO_ABMA_VIDEO_BUFFER_SEGMENTS", super.getVideoBufferSegments());
        }
        
        @Override
        public int getAudioBufferSegments() {
                return mConfig.getIntValue("EXO_ABMA_AUDIO_BUFFER_SEGMENTS", super.getAudioBufferSegments());
        }

        @Override
        public int getMinBufferFillThresholdMs() {
                return mConfig.getIntValue("EXO_ABMA_MIN_BUFFER_FILL_THRESHOLD_MS", super.getMinBufferFillThresholdMs());
        }

        @Override
        public int getMaxBufferFillThresholdMs() {
                return mConfig.getIntValue("EXO_ABMA_MAX_BUFFER_FILL_THRESHOLD_MS", super.getMaxBufferFillThresholdMs());
        }

        @Override
        public float getMinBufferUtilizationPercentage() {
                // The default passed for both utilization keys is 0, the smart parent's value, not
                // DefaultPlayerConfig's 0.2 and 0.8.
                return mConfig.getFloatValue("EXO_ABMA_MIN_BUFFER_UTILIZATION_PERCENT", super.getMinBufferUtilizationPercentage());
        }

        @Override
        public float getMaxBufferUtilizationPercentage() {
                return mConfig.getFloatValue("EXO_ABMA_MAX_BUFFER_UTILIZATION_PERCENT", super.getMaxBufferUtilizationPercentage());
        }

        @Override
        public int getUpshiftThresholdMs() {
                // The upshift, downshift and discard keys fall back through the smart parent to
                // DefaultPlayerConfig's 10000, 25000 and 25000 ms.
                return mConfig.getIntValue("EXO_ABMA_UPSHIFT_THRESHOLD_MS", super.getUpshiftThresholdMs());
        }

        @Override
        public int getDownshiftThresholdMs() {
                return mConfig.getIntValue("EXO_ABMA_DOWNSHIFT_THRESHOLD_MS", super.getDownshiftThresholdMs());
        }

        @Override
        public int getDiscardLowerqualityThresholdMs() {
                return mConfig.getIntValue("EXO_ABMA_DISCARD_LOWER_QUALITY_THRESHOLD_MS", super.getDiscardLowerqualityThresholdMs());
        }

        @Override
        public int getInitialBitrate() {
                // This falls back to DefaultPlayerConfig's 800000, and the fraction below falls
                // back to 0.75.
                return mConfig.getIntValue("EXO_ABMA_BWM_INITIAL_BITRATE", super.getInitialBitrate());
        }

        @Override
        public float getBandwidthFraction() {
                return mConfig.getFloatValue("EXO_ABMA_BWM_FRACTION", super.getBandwidthFraction());
        }

        @Override
        public boolean isVideoAdaptive() {
                return mConfig.getBooleanValue("EXO_ABMA_ADAPTIVE_VIDEO_ENABLED", super.isVideoAdaptive());
        }

        @Override
        public boolean isAudioAdaptive() {
                return mConfig.getBooleanValue("EXO_ABMA_ADAPTIVE_AUDIO_ENABLED", super.isAudioAdaptive());
        }

        @Override
        public int getMinBufferTimeMs() {
                return mConfig.getIntValue("EXO_ABMA_INITIAL_BUFFER_PLAYBACK_MS", super.getMinBufferTimeMs());
        }

        @Override
        public int getMinRebufferTimeMs() {
                return mConfig.getIntValue("EXO_ABMA_REBUFFER_PLAYBACK_MS", super.getMinRebufferTimeMs());
        }
        
        @Override
        public long getLastUpdateTime() {
                // Uses the same update-time source as DynamicPlayerConfig, in place of the
                // constant 0.
                return mConfig.getLastUpdatedTime();
        }

        @Override
        public int getMinPlaybackTimeForNetworkSavingsMs() {
                // The key name does not mirror the method name here; the default passed is 10000
                // ms.
                return mConfig.getIntValue("EXO_ABMA_ENABLE_MIN_BUFFERED_PLAYBACK_TIME_MS", super.getMinPlaybackTimeForNetworkSavingsMs());
        }

        @Override
        public int getLowerRateBlendThresholdMs() {
                // The blend thresholds default to 50000 and 80000 ms from the smart parent.
                return mConfig.getIntValue("EXO_ABMA_LOWER_BLEND_THRESHOLD_MS", super.getLowerRateBlendThresholdMs());
        }

        @Override
        public int getUpperRateBlendThresholdMs() {
                return mConfig.getIntValue("EXO_ABMA_UPPER_BLEND_THRESHOLD_MS", super.getUpperRateBlendThresholdMs());
        }
        
}
