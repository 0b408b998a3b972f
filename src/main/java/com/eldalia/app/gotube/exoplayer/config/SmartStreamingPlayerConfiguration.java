/*
 * Adds rate-blend thresholds and a minimum playback time for network savings to the base player
 * configuration.
 */
package com.eldalia.app.gotube.exoplayer.config;

public interface SmartStreamingPlayerConfiguration extends PlayerConfiguration {
        
        public int getMinPlaybackTimeForNetworkSavingsMs();
        
        public int getLowerRateBlendThresholdMs();
        public int getUpperRateBlendThresholdMs();
        
}
