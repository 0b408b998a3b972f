/*
 * Lets a remote product configuration override the default player settings one key at a time. Each
 * overridden getter asks the configuration for an EXO_-prefixed key and passes the
 * DefaultPlayerConfig constant along as the default. Segment size, user agent, content id and
 * allowed formats are not overridden and stay fixed.
 */
package com.eldalia.app.gotube.exoplayer.config;

import com.eldalia.netrover.ProductConfiguration;

import java.util.Set;

public class DynamicPlayerConfig extends DefaultPlayerConfig {
        
        /**
         * The source of the overriding values; it is protected so that subclasses can read further
         * keys.
         */
        protected final ProductConfiguration mConfig;

        public DynamicPlayerConfig(ProductConfiguration config, String contentId, String URL, Set<String> allowedFormats) {
                super(contentId, URL, allowedFormats);
                mConfig = config;
        }
        
        @Override
        public int getVideoBufferSegments() {
                // When the key resolves to the passed default of 260, the buffer matches the
                // parent's 17,039,360 bytes.
                return mConfig.getIntValue("EXO_VIDEO_BUFFER_SEGMENTS", super.getVideoBufferSegments());
        }
        
        @Override
        public int getAudioBufferSegments() {
                return mConfig.getIntValue("EXO_AUDIO_BUFFER_SEGMENTS", super.getAudioBufferSegments());
        }

        @Override
        public int getMinBufferFillThresholdMs() {
                return mConfig.getIntValue("EXO_MIN_BUFFER_FILL_THRESHOLD_MS", super.getMinBufferFillThresholdMs());
        }

        @Override
        public int getMaxBufferFillThresholdMs() {
                return mConfig.getIntValue("EXO_MAX_BUFFER_FILL_THRESHOLD_MS", super.getMaxBufferFillThresholdMs());
        }

        @Override
        public float getMinBufferUtilizationPercentage() {
                // Float keys go through getFloatValue; the parent's default here is the fraction
                // 0.2.
                return mConfig.getFloatValue("EXO_MIN_BUFFER_UTILIZATION_PERCENT", super.getMinBufferUtilizationPercentage());
        }

        @Override
        public float getMaxBufferUtilizationPercentage() {
                return mConfig.getFloatValue("EXO_MAX_BUFFER_UTILIZATION_PERCENT", super.getMaxBufferUtilizationPercentage());
        }

        @Override
        public int getUpshiftThresholdMs() {
                return mConfig.getIntValue("EXO_UPSHIFT_THRESHOLD_MS", super.getUpshiftThresholdMs());
        }

        @Override
        public int getDownshiftThresholdMs() {
                return mConfig.getIntValue("EXO_DOWNSHIFT_THRESHOLD_MS", super.getDownshiftThresholdMs());
        }

        @Override
        public int getDiscardLowerqualityThresholdMs() {
                return mConfig.getIntValue("EXO_DISCARD_LOWER_QUALITY_THRESHOLD_MS", super.getDiscardLowerqualityThresholdMs());
        }

        @Override
        public int getInitialBitrate() {
                return mConfig.getIntValue("EXO_BWM_INITIAL_BITRATE", super.getInitialBitrate());
        }

        @Override
        public float getBandwidthFraction() {
                return mConfig.getFloatValue("EXO_BWM_FRACTION", super.getBandwidthFraction());
        }

        @Override
        public boolean isVideoAdaptive() {
                // The adaptivity flags are read as booleans, with defaults of true for video and
                // false for audio.
                return mConfig.getBooleanValue("EXO_ADAPTIVE_VIDEO_ENABLED", super.isVideoAdaptive());
        }

        @Override
        public boolean isAudioAdaptive() {
                return mConfig.getBooleanValue("EXO_ADAPTIVE_AUDIO_ENABLED", super.isAudioAdaptive());
        }

        @Override
        public int getMinBufferTimeMs() {
                // Key names differ from the method names here: min buffer time maps to
                // EXO_INITIAL_BUFFER_PLAYBACK_MS and min rebuffer time to
                // EXO_REBUFFER_PLAYBACK_MS.
                return mConfig.getIntValue("EXO_INITIAL_BUFFER_PLAYBACK_MS", super.getMinBufferTimeMs());
        }

        @Override
        public int getMinRebufferTimeMs() {
                return mConfig.getIntValue("EXO_REBUFFER_PLAYBACK_MS", super.getMinRebufferTimeMs());
        }

        @Override
        public long getLastUpdateTime() {
                // Returns the configuration's own update time rather than the parent's constant 0.
                return mConfig.getLastUpdatedTime();
        }

}
