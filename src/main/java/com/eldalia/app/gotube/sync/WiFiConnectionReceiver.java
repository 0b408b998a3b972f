/*
 * Reacts to WiFi network state broadcasts. When the broadcast carries network info that reports a
 * connection, it asks the sync manager to reschedule. It then reruns the timing from the last
 * recorded sync and the current connectivity.
 */
package com.eldalia.app.gotube.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BadParcelableException;

public class WiFiConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo info = null;
        try {
            info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        }catch (BadParcelableException e){
            // An unreadable extra is treated as missing network info.
        }

        // Missing or unreadable info, or a disconnect, leaves the schedule unchanged.
        if(info != null && info.isConnected()) {
            BackgroundSyncManager.INSTANCE.scheduleSync();
        }
    }
}
