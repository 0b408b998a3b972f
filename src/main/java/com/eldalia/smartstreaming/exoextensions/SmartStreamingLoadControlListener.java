/*
 * Ends the effective bandwidth meter's current round when loading stops, but only once that round
 * has run for at least 1000 elapsed units.
 */
package com.eldalia.smartstreaming.exoextensions;

import com.google.android.exoplayer.DefaultLoadControl;

public class SmartStreamingLoadControlListener implements DefaultLoadControl.EventListener{
    private EffectiveBandwidthMeter mEffectiveBandwidthMeter;

    public SmartStreamingLoadControlListener(EffectiveBandwidthMeter effectiveBandwidthMeter){
        mEffectiveBandwidthMeter = effectiveBandwidthMeter;
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Loading-start events and a null meter leave the round untouched.
        if(!isLoading && mEffectiveBandwidthMeter != null){
            //End the bandwidth round only if it lasted at least one second
            if(mEffectiveBandwidthMeter.getRoundTimeElapsed() >= 1000) {
                mEffectiveBandwidthMeter.onRoundEnd();
            }
        }
    }
}
