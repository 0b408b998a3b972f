package com.eldalia.smartstreaming.internal;

import com.eldalia.common.NetworkType;

/**
 * Keeps per-network throughput peaks (CPT tables) keyed by network type, CQM type and signal
 * level, and tracks the link state checkpointed at connection start.
 */
public class RLP implements NetworkInfoChangeListener 
{
   private static String LOG_TAG = "RLP";
   
   static boolean RLP_ENABLED = true;

   private ABMAConfiguration mConfig;
   private RLPStorage mStorage;
   private int mCheckSignalLevel;
   private int mStoredSignalLevel;
   private boolean mCheckWatchValid;
   private Object mCQMMutex;
   private int mStoredNetType;
   private int mStoredCQM;
   private int mCheckNetType;
   private int mCheckCQM;
   private SpuriousPeakSuppression mSPSFilter;
   private PeakAgingDetection mPADFilter;

   public RLP(ABMAConfiguration config, RLPStorage storage)
   {
      mConfig = config;
      mStorage = storage;
      mStorage.setInterpolationOrder(mConfig.INTERPOLATION_ORDER);
      mCheckSignalLevel = 255;
      mStoredSignalLevel = 255;
      mCheckWatchValid = false;
      mCQMMutex = new Object();
      
      // Start with no network and no CQM, so checkpoint lookups return null until startCQMWatch
      // records a listed network type.
      mStoredNetType = NetworkType.NETTYPE_NONE.getValue();
      mStoredCQM = CQMType.CQM_NONE.getValue();
      mStoredSignalLevel = 0;
      mCheckNetType = NetworkType.NETTYPE_NONE.getValue();
      mCheckCQM = CQMType.CQM_NONE.getValue();
      mCheckSignalLevel = 0;
      mSPSFilter = new SpuriousPeakSuppression();
      mPADFilter = new PeakAgingDetection();
   }

   /**
    * Update the CPT table with new data
    * @param netType corresponds to NetworkType.getValue()
    * @param cqmType corresponds to CQMType
    * @param signalLevel the measured signal strength in a range of 0 to 255.
    * @param measuredThroughput the measured throughput.
    * @return the updated data record. Null is returned if either
    *         cqmType or netType is not a valid type.
    */
   private synchronized CPTEntry updateCPTTable(
         int netType, 
         int cqmType, 
         int signalLevel,
         int measuredThroughput)
   {
      ABMALogger.d(LOG_TAG, 
            "updateCPUTTable(): netType: " + netType + " cqmType: " + cqmType 
            + "signalLevel: " + signalLevel + " measuredThroughput: " + measuredThroughput);
      boolean tableUpdated = false;
      CPTEntry rEntry;

      NetworkType checkedNetworkType = NetworkType.fromValue(netType);
      if(null != checkedNetworkType && NetworkType.NETTYPE_NONE != checkedNetworkType)
      {
         CQMType checkedCQMType = CQMType.from(cqmType);
         if(null != checkedCQMType && CQMType.CQM_NONE != checkedCQMType)
         {
            CPTTable table = mStorage.getCPTTable(netType);
            
            boolean newMeasurement = false;
            int opeak = 0;
            rEntry = table.getEntry(cqmType, signalLevel);
            if (rEntry == null)
            {
               // row was not in table, create new entry and add it.
               rEntry = new CPTEntry();
               newMeasurement = true;
               rEntry.mIsMeasured = true;
               rEntry.mSignalLevel = signalLevel;
               table.addEntry(rEntry, cqmType);
               tableUpdated = true;
            }
            else
            {
               // opeak keeps the peak from before filtering so a rise can be blended below; it
               // stays 0 for a new entry, so new entries are never blended.
               opeak = rEntry.mPeakThroughput;
            }
            // filter new rate
            mPADFilter.filterData(measuredThroughput, rEntry);
            mSPSFilter.filterData(measuredThroughput, rEntry);
            
            // A first reading that went into the spike counter is not yet a real measurement.
            if (newMeasurement && rEntry.mFilterCounts != 0)
            {
               // not valid, since data is being filtered.
               rEntry.mIsMeasured = false;
            }

            if (rEntry.mPeakReset)
            {
               // never a new reading yet
               rEntry.mIsMeasured = false;
               rEntry.mPeakReset = false;
            }
            
            // Only a rise over an earlier positive peak is smoothed. With alpha 0.25, old 100 and
            // filtered 200, the peak becomes (int)(0.25*200 + 0.75*100) = 125.
            if (opeak < rEntry.mPeakThroughput && opeak > 0)
            {
               (rEntry).mPeakThroughput = 
                     (int)(mConfig.RLP_EMA_ALPHA * (rEntry).mPeakThroughput + (1.0 - mConfig.RLP_EMA_ALPHA) * opeak);
               (rEntry).mIsMeasured = true;
            }
            if (rEntry.mPeakUpdated)
            {
               tableUpdated = true;
            }
            // Neighbouring levels are interpolated only when a row was added or its peak changed.
            if (tableUpdated)
            {
               // interpolate
               table.interpolate(signalLevel, cqmType, mConfig.INTERPOLATION_ORDER);
            }
            // Only entries the filters marked dirty are persisted; the flags are then cleared so
            // the next update starts fresh.
            if (rEntry.mDirty)
            {
               mStorage.writeCPTEntry(netType, cqmType, rEntry);
            }
            rEntry.mPeakUpdated = false;
            rEntry.mDirty = false;
         }
         else
         {
            rEntry = null;
         }
      }
      else
      {
         rEntry = null;
      }
      return rEntry;
   }

   /**
    * Query network link profile
    * @param netType corresponds to NetworkType.getValue()
    * @param cqmType corresponds to CQMType
    * @param signalLevel the measured signal strength in a range of 0 to 255.
    * @return the stored entry, or a new unmeasured entry if none is stored. Null is
    *      returned if either cqmType or netType is not a valid type.
    */
   private synchronized CPTEntry queryCPTTable(
         int netType, 
         int cqmType,
         int signalLevel)
   {
      // The placeholder entry is not added to the table, so a query never stores anything; its
      // peak is the suppression filter's initial rate.
      CPTEntry rEntry = null;
      NetworkType checkedNetworkType = NetworkType.fromValue(netType);
      if (null != checkedNetworkType && NetworkType.NETTYPE_NONE != checkedNetworkType)
      {
         CQMType checkedCQMType = CQMType.from(cqmType);
         if (null != checkedCQMType && CQMType.CQM_NONE != checkedCQMType)
         {
            CPTTable table = mStorage.getCPTTable(netType);

            if (table != null)
            {
               rEntry = table.getEntry(cqmType, signalLevel);
            }
            if (rEntry == null)
            {
               rEntry = new CPTEntry();
               rEntry.mIsMeasured = false;
               rEntry.mSignalLevel = signalLevel;
               rEntry.mPeakThroughput = mSPSFilter.getInitialPeakRate();
            }
         }
         else
         {
            rEntry = null;
         }
      }
      else
      {
         rEntry = null;
      }
      return rEntry;
   }   

   /**
    * Update the current network link quality with new values. These values are stored in case 
    *    they will be used to update the CPT table's peak rate values.
    * @param netType
    * @param cqm
    * @param signalLevel
    */
   void setCurrentCQM(int netType, int cqm, int signalLevel)
   {
      synchronized (this.mCQMMutex)
      {
         ABMALogger.d(LOG_TAG, "setCurrentCQM -- setting netType: " + netType + " cqm: " + cqm + " sigLevel: " + signalLevel);
         mStoredNetType = netType;
         mStoredCQM = cqm;
         mStoredSignalLevel = signalLevel;

         // Changing network type or CQM during a connection invalidates the watch; a signal level
         // change alone does not.
         if (this.mCheckNetType != netType || this.mCheckCQM != cqm)
         {
            this.mCheckWatchValid = false;
         }
      }
   }

   /**
    * Signal the beginning of a new connection. The checkpoint data is set to the most 
    *    recent link information.
    */
   void startCQMWatch()
   {
      synchronized (this.mCQMMutex)
      {
         mCheckNetType = mStoredNetType;
         mCheckCQM = mStoredCQM;
         mCheckSignalLevel = mStoredSignalLevel;
         // Only these network types make the checkpoint valid; any other type, including none,
         // makes it invalid.
         if (this.mCheckNetType == NetworkType.NETTYPE_EDGE.getValue() ||
               this.mCheckNetType == NetworkType.NETTYPE_GPRS.getValue() ||
               this.mCheckNetType == NetworkType.NETTYPE_UMTS.getValue() ||
               this.mCheckNetType == NetworkType.NETTYPE_1XRTT.getValue() ||
               this.mCheckNetType == NetworkType.NETTYPE_CDMA.getValue() ||
               this.mCheckNetType == NetworkType.NETTYPE_EVDO.getValue() ||
               this.mCheckNetType == NetworkType.NETTYPE_LTE.getValue() ||
               this.mCheckNetType == NetworkType.NETTYPE_HSPA.getValue() ||
               this.mCheckNetType == NetworkType.NETTYPE_CDMA.getValue() ||
               this.mCheckNetType == NetworkType.NETTYPE_WiMAX.getValue() ||
               this.mCheckNetType == NetworkType.NETTYPE_WiFi_11N.getValue())
         {
            this.mCheckWatchValid = true;
         }
         else
         {
            this.mCheckWatchValid = false;
         }
      }
   }

   /**
    * Signal the end of a connection. The checkpoint signal level is set to the maximum
    *    seen during the connection lifetime.
    */
   void stopCQMWatch()
   {
      int curSignalLevel;
      synchronized (this.mCQMMutex)
      {
         curSignalLevel = this.mStoredSignalLevel;
      }
      // Keeps the highest signal level seen between start and stop of the watch.
      if (this.mCheckWatchValid)
      {
         this.mCheckSignalLevel = java.lang.Math.max(this.mCheckSignalLevel, curSignalLevel);
      }
   }

   /**
    * indicate whether stopCQMWatch had valid values to save
    * @return boolean for if previous values were valid.
    */
   boolean isLastCQMWatchValid()
   {
      boolean bReturn;
      synchronized (this.mCQMMutex)
      {
         bReturn = this.mCheckWatchValid;
      }
      return bReturn;
   }

   /**
    * Record a measured throughput rate with the checkpoint data.
    * @param measuredThroughput
    */
   CPTEntry updateCPTTableWithCheckpointData(int measuredThroughput)
   {
      // Uses the checkpointed link values, not the latest ones from setCurrentCQM.
      return updateCPTTable(mCheckNetType, mCheckCQM, mCheckSignalLevel, measuredThroughput);
   }

   CPTEntry queryCPTTableWithCheckpointData()
   {
      return queryCPTTable(mCheckNetType, mCheckCQM, mCheckSignalLevel);
   }

   int getCheckpointNetworkType()
   {
      return mCheckNetType;
   }

   /**
    * Synchronized with table updates so alpha and interpolation order do not change in the middle
    * of an update.
    */
   synchronized void setConfiguration(ABMAConfiguration config)
   {
      mConfig = config;
      mStorage.setInterpolationOrder(config.INTERPOLATION_ORDER);
   }

   @Override
   public void onNetworkInfoChanged(int networkType, int cqmType, int value)
   {
      // The cast keeps only the low 16 bits as a signed value: 70000 becomes 4464.
      this.setCurrentCQM(networkType, cqmType, (short)value);
   }
}
