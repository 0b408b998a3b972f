/*
 * Tracks the battery level from battery-changed broadcasts and calls a listener whenever it is
 * below a configurable threshold. start registers the inner receiver. Each broadcast stores the
 * computed percentage and runs checkBatteryStatus. stop unregisters the receiver, and mIsRunning
 * makes both calls idempotent.
 */
package com.eldalia.netrover.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.eldalia.common.AndroidUtil;

public final class BatteryMonitor
{
   private final Context             mContext;

   private final BatteryStatusReceiver  mReceiver;
   private OnBatteryLowListener mListener;

   private int                       mCurrentBatteryLevel;
   /**
    * Defaults to 0, and the check uses a strict less-than, so no level can trigger the listener
    * until a positive threshold is set.
    */
   private int                       mLowBatteryThreshold;
   private boolean                   mIsRunning;

   public static interface OnBatteryLowListener
   {
      public void onBatteryLow();
   }

   BatteryMonitor(Context context)
   {
      mContext = context;
      mReceiver = new BatteryStatusReceiver();
      mIsRunning = false;
   }

   public void setListener(OnBatteryLowListener listener)
   {
      mListener = listener;
   }

   void checkBatteryStatus()
   {
      // Fires on every broadcast while the level stays low, not once per crossing: with threshold
      // 15, level 14 notifies each time and level 15 does not.
      if (mCurrentBatteryLevel < mLowBatteryThreshold)
      {
         if (mListener != null)
            mListener.onBatteryLow();
      }
   }

   int getLowBatteryThreshold()
   {
      return mLowBatteryThreshold;
   }

   void setLowBatteryThreshold(int value)
   {
      mLowBatteryThreshold = value;
   }

   void start()
   {
      if (!mIsRunning)
      {
         mIsRunning = true;
         // Battery-changed is a sticky broadcast, so registering delivers the current status at
         // once and the level is set without waiting for a change.
         mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
      }
   }

   void stop()
   {
      if (mIsRunning)
      {
         mIsRunning = false;
         AndroidUtil.safeUnregisterReceiver(mContext, mReceiver);
      }
   }

   // extracts the battery level from the specified battery status intent
   static int getBatteryLevel(Intent intent)
   {
      // Missing extras default to 1; level 37 on scale 50 gives 0.74 × 100 = 74, truncated by the
      // int cast.
      final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 1);
      final int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1);

      return (int) (((double) level / scale) * 100);
   }

   private class BatteryStatusReceiver extends BroadcastReceiver
   {
      public BatteryStatusReceiver()
      {
      }

      @Override
      public void onReceive(Context context, Intent intent)
      {
         mCurrentBatteryLevel = BatteryMonitor.getBatteryLevel(intent);

         // notify the listener if the level dropped below the threshold
         checkBatteryStatus();
      }
   }

}
