/*
 * Groups battery monitoring, download-rate settings and a Wi-Fi lock toggle behind one start/stop
 * pair. start turns on battery broadcasts and a network-state receiver that holds the Wi-Fi lock
 * while Wi-Fi is connected. stop undoes both and drops the lock. The listener and threshold
 * setters forward to the two monitors, whether or not monitoring is running.
 */
package com.eldalia.netrover.internal;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.eldalia.common.AndroidUtil;
import com.eldalia.common.Device;
import com.eldalia.netrover.NRLogger;

public final class DownloadMonitor
{
   private static final String TAG = "DownloadMonitor";

   private Context mContext;
   private BatteryMonitor  mBatteryMonitor;
   private DownloadRateMonitor mRateMonitor;

   private WifiManager.WifiLock mWiFiLock;
   private WiFiLockToggleReceiver mWiFiLockReceiver;

   private boolean mStarted;

   public DownloadMonitor(Context context)
   {
      mContext = context;
      mRateMonitor = new DownloadRateMonitor();
      mBatteryMonitor = new BatteryMonitor(context);

      // setup WiFi lock handler
      mWiFiLock = Device.getWiFiLock(TAG);
      mWiFiLockReceiver = new WiFiLockToggleReceiver(mWiFiLock);
   }

   public void start()
   {
      // start and stop both lock this object and test mStarted, so repeated or concurrent calls
      // register and unregister only once.
      synchronized (this)
      {
         if (!mStarted)
         {
            NRLogger.debug(TAG, "Starting");
            mBatteryMonitor.start();

            mContext.registerReceiver(mWiFiLockReceiver, new IntentFilter(
                  WifiManager.NETWORK_STATE_CHANGED_ACTION));
            // Applies the current Wi-Fi state right away instead of waiting for the first
            // network-state broadcast.
            mWiFiLockReceiver.update();

            mStarted = true;
         }
      }
   }

   public void stop()
   {
      synchronized (this)
      {
         if (mStarted)
         {
            NRLogger.debug(TAG, "Stopping");

            mBatteryMonitor.stop();
            AndroidUtil.safeUnregisterReceiver(mContext, mWiFiLockReceiver);

            // Once the receiver is gone nothing else will release the lock, so it is dropped here;
            // the isHeld check skips a lock that is not held.
            if (mWiFiLock.isHeld())
               mWiFiLock.release();

            mStarted = false;
         }
      }
   }

   public void setOnBatteryLowListener(BatteryMonitor.OnBatteryLowListener listener)
   {
      mBatteryMonitor.setListener(listener);
   }

   public void setOnDownloadRateLowListener(DownloadRateMonitor.OnDownloadRateLowListener listener)
   {
      mRateMonitor.setListener(listener);
   }

   public int getLowBatteryThreshold()
   {
      return mBatteryMonitor.getLowBatteryThreshold();
   }

   public void setLowBatteryThreshold(int value)
   {
      mBatteryMonitor.setLowBatteryThreshold(value);
   }

   public void setMinimumDownloadRate(int bytesPerSecond)
   {
      mRateMonitor.setMinimumDownloadRate(bytesPerSecond);
   }

}
