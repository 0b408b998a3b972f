package com.eldalia.smartstreaming.internal;

import com.eldalia.common.internal.Time;

/**
 * Keeps single throughput spikes from raising the stored peak; a spike is any rate above 1.5 times
 * the current peak.
 */
final class SpuriousPeakSuppression
{
   private double maxPeakDelta_ = 1.5;
   private int initialPeakRate_ = 100;
   private int filterSize_ = 5;
   private double averageMultiplier_ = 0.2;
   private int suppressPeriodTimeout_ = 180000;

   void filterData(int measuredRate, CPTEntry currentProfile)
   {
      int pRate = currentProfile.mPeakThroughput;
      int countData = currentProfile.mCountData;
      int filterCounts = currentProfile.mFilterCounts;
      long now = Time.currentTimeMillis();

      //Check first if this is the first throughput measurement ever
      if (pRate <= 0)
      {
         pRate = initialPeakRate_;
         if (measuredRate > (pRate * maxPeakDelta_))
         {
            countData = measuredRate;
            filterCounts = 1;
         }
         //This measured rate is the highest rate observed thus far 
         else if (measuredRate > pRate)
         {
            pRate = measuredRate;
            filterCounts = 0;
            countData = 0;
         } //end else if measuredRate
         else
         {
            filterCounts = 0;
            countData = 0;
         } //end else
         currentProfile.mPeakUpdated = true;
      }
      else if (currentProfile.mPeakUpdated)
      {
         filterCounts = 0;
         countData = 0;

      }
      else
      {
         //If it has been long enough since the last update, clear the counts
         if ((now - currentProfile.mLastUpdated) > suppressPeriodTimeout_)
         {
            countData = 0;
            filterCounts = 0;
            currentProfile.mLastUpdated = now;
         }

         //Check if the new rate is in the peak filtering range
         if (measuredRate > (pRate * maxPeakDelta_))
         {

            countData += measuredRate;
            filterCounts++;
            //Check if enough counts are collected
            if (filterSize_ <= filterCounts)
            {
               pRate = (int) (countData * averageMultiplier_);
               currentProfile.mPeakUpdated = true;

               //reset the filter counters 
               filterCounts = 0;
               countData = 0;
            }
         } //Check if the measured rate is the peak observed rate
         else
         {
            filterCounts = 0;
            countData = 0;

            //Check if new peak is observed.
            if (measuredRate > pRate)
            {
               pRate = measuredRate;
               currentProfile.mPeakUpdated = true;
            }
         } //end else measured rate <= peak rate
      } //end else check for current entry

      if (currentProfile.mPeakUpdated)
      {
         //update the last active time
         currentProfile.mLastUpdated = now;
      }

      // mDirty is set only when the peak or the spike sum changed, and it is never cleared here.
      if ((currentProfile.mPeakThroughput != pRate) || (currentProfile.mCountData != countData))
      {
         // The data has been changed during this function
         currentProfile.mDirty = true;
      }

      //Save the filtered peak and counters
      currentProfile.mPeakThroughput = pRate;
      currentProfile.mCountData = countData;
      currentProfile.mFilterCounts = filterCounts;
   }

   /**
    * Same filtering for LinkProfilePeakHold, without the dirty flag.
    */
   void filterData(int rBurst, LinkProfilePeakHold currentProfile)
   {
      int pRate = currentProfile.getLinkPeak();
      int countData = currentProfile.getCountData();
      int filterCounts = currentProfile.getFilterCounts();
      long now = Time.currentTimeMillis();

      //Check first if this is the first throughput measurement ever
      if (pRate <= 0)
      {
         pRate = initialPeakRate_;
         if (rBurst > (pRate * maxPeakDelta_))
         {
            countData = rBurst;
            filterCounts = 1;
         }
         //This measured rate is the highest rate observed thus far 
         else if (rBurst > pRate)
         {
            pRate = rBurst;
            filterCounts = 0;
            countData = 0;
         } //end else if rBurst
         else
         {
            filterCounts = 0;
            countData = 0;
         } //end else
         currentProfile.setPeakUpdated(true);
      }
      else if (currentProfile.isPeakUpdated())
      {
         filterCounts = 0;
         countData = 0;

      }
      else
      {
         //If it has been long enough since the last update, clear the counts
         if ((now - currentProfile.getLastActive()) > suppressPeriodTimeout_)
         {
            countData = 0;
            filterCounts = 0;
            currentProfile.setLastActive(now);
         }

         //Check if the new rate is in the peak filtering range
         if (rBurst > (pRate * maxPeakDelta_))
         {

            countData += rBurst;
            filterCounts++;
            //Check if enough counts are collected
            if (filterSize_ <= filterCounts)
            {
               pRate = (int) (countData * averageMultiplier_);
               currentProfile.setPeakUpdated(true);

               //reset the filter counters 
               filterCounts = 0;
               countData = 0;
            }
         } //Check if the measured rate is the peak observed rate
         else
         {
            filterCounts = 0;
            countData = 0;

            //Check if new peak is observed.
            if (rBurst > pRate)
            {
               pRate = rBurst;
               currentProfile.setPeakUpdated(true);
            }
         } //end else measured rate <= peak rate
      } //end else check for current entry

      if (currentProfile.isPeakUpdated())
      {
         //update the last active time
         currentProfile.setLastActive(now);
      }
      //Save the filtered peak and counters
      currentProfile.setLinkPeak(pRate);
      currentProfile.setCountData(countData);
      currentProfile.setFilterCounts(filterCounts);
   }

   int getInitialPeakRate()
   {
      return initialPeakRate_;
   }
}
