/*
 * Switches a transfer session's network savings mode from playback buffer state: buffering turns
 * savings off, and a report of enough buffered time turns them back on. Both paths go through one
 * helper that calls the session and logs only when the mode actually changes.
 */
package com.eldalia.smartstreaming.exoextensions;

import android.util.Log;

import com.eldalia.smartstreaming.TransferSession;

public class NetworkSavingsSwitchListener {

    private final TransferSession mSession;
    private final long mMinBufferedTimeToDisableNetworkSavings;

    public NetworkSavingsSwitchListener(TransferSession transferSession, long minBufferedTimeMsToDisableNetworkSavings) {
        mSession = transferSession;
        mMinBufferedTimeToDisableNetworkSavings = minBufferedTimeMsToDisableNetworkSavings;
    }

    public void onBuffering() {
        setNetworkSavingsEnabled(false);
    }

    public void onBuffered(long bufferedTimeMs) {
        // Reaching the threshold exactly counts as enough: with a 10000 ms threshold, 10000
        // enables savings and 9999 leaves them off.
        if (!mSession.isNetworkSavingsEnabled() && bufferedTimeMs >= mMinBufferedTimeToDisableNetworkSavings) {
            setNetworkSavingsEnabled(true);
        }
    }

    private void setNetworkSavingsEnabled(boolean enable) {
        boolean isEnabled = mSession.isNetworkSavingsEnabled();
        if (isEnabled && !enable) {
            Log.d("NetworkSavingsSwitchListener", "Disabling network savings mode");
            mSession.setNetworkSavingsEnabled(false);
        } else if (!isEnabled && enable) {
            Log.d("NetworkSavingsSwitchListener", "Enabling network savings mode");
            mSession.setNetworkSavingsEnabled(true);
        }
    }
}
