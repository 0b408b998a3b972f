/*
 * Holds a Wi-Fi lock while Wi-Fi is reported connected and releases it otherwise, checking again
 * on each broadcast or direct update call.
 */
package com.eldalia.netrover.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.eldalia.common.Device;

class WiFiLockToggleReceiver extends BroadcastReceiver
{
   private WifiManager.WifiLock mWifiLock;

   public WiFiLockToggleReceiver(WifiManager.WifiLock wifiLock)
   {
      mWifiLock = wifiLock;
   }

   @Override
   public void onReceive(Context context, Intent intent)
   {
      update();
   }

   public void update()
   {
      if (Device.isWiFiConnected())
      {
         // The isHeld checks turn repeated events with the same state into no-ops, so acquires
         // never stack up.
         if (!mWifiLock.isHeld())
            mWifiLock.acquire();
      }
      else
      {
         if (mWifiLock.isHeld())
            mWifiLock.release();
      }
   }

}
