/*
 * Declares every tuning value the player builders read, plus the user agent, the allowed formats,
 * the content id and a last-update time for the configuration source.
 */
package com.eldalia.app.gotube.exoplayer.config;

import java.util.Set;

public interface PlayerConfiguration {
        
        /**
         * Bytes per buffer segment; it is multiplied by the video or audio segment count to size
         * each sample source's buffer.
         */
        public int getBufferSegmentSize();
        
        public int getVideoBufferSegments();
        public int getAudioBufferSegments();
        
        public int getMinBufferFillThresholdMs();
        public int getMaxBufferFillThresholdMs();
        
        public float getMinBufferUtilizationPercentage();
        public float getMaxBufferUtilizationPercentage();
        
        public int getUpshiftThresholdMs();
        public int getDownshiftThresholdMs();
        public int getDiscardLowerqualityThresholdMs();
        
        public int getInitialBitrate();
        public float getBandwidthFraction();
        
        public boolean isVideoAdaptive();
        public boolean isAudioAdaptive();
        
        public int getMinBufferTimeMs();
        public int getMinRebufferTimeMs();
        
        public String getUserAgent();

        public Set<String> getAllowedFormats();

        public String getContentId();
        
        /**
         * Fixed implementations return 0, while dynamic ones return the remote configuration's
         * update time.
         */
        public long getLastUpdateTime();
}
