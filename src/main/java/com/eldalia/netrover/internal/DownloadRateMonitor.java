/*
 * Stores a rate listener and a minimum download rate in bytes per second; it does no measuring
 * itself.
 */
package com.eldalia.netrover.internal;

public final class DownloadRateMonitor
{
   private OnDownloadRateLowListener mListener;
   private int                       mMinimumDownloadRate;

   public static interface OnDownloadRateLowListener
   {
   }

   public void setListener(OnDownloadRateLowListener listener)
   {
      mListener = listener;
   }

   void setMinimumDownloadRate(int minimumDownloadRate)
   {
      // Negative rates are clamped, so -500 becomes 0.
      if (minimumDownloadRate >= 0)
         mMinimumDownloadRate = minimumDownloadRate;

      else
         mMinimumDownloadRate = 0;
   }
}
