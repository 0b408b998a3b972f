/*
 * Snapshots one download for reporting. from reads the adaptive-transfer statistics of a session
 * and copies them, together with the request and its byte offset, into a new instance. The
 * statistics fields are fixed at creation. Content size, URL, id and byte counts are read from the
 * request on each call, so they move on as the download proceeds. Most setters are
 * package-private, so only this package can change those fields.
 */
package com.eldalia.netrover.internal;

import com.eldalia.common.NetworkType;
import com.eldalia.netrover.DownloadRequest;
import com.eldalia.smartstreaming.TransferSession;
import com.eldalia.smartstreaming.internal.ABMA;
import com.eldalia.smartstreaming.internal.ABMAStats;
import com.eldalia.smartstreaming.internal.TransferSessionImpl;

public final class ODownloadUpdate
{
   private long      mByteOffset;
   private DownloadRequest mRequest;

   private String mCurrentPhase;
   private String mBSID;

   private int mState;
   private int mEffectiveRate;
   private int mBurstRate;
   private long mWaitTime;
   private int mRmax;
   private int mNextCPTReport;
   private int mNextSignalLevel;
   private long mDataTx;
   private long mDataRx;
   private NetworkType mCurrentNettype;
   private long mTBurst;
   private int mRBase;
   private int mLinkPeak;

   /**
    * Taken from the caller's flag, not read from the session.
    */
   private boolean isABMAEnabled;

   ODownloadUpdate()
   {

   }

   public static ODownloadUpdate from(DownloadRequest request, TransferSession session,
         boolean isABMAEnabled, int state)
   {
      // The session must be a TransferSessionImpl; any other TransferSession makes this cast throw
      // ClassCastException.
      TransferSessionImpl transferSession = (TransferSessionImpl) session;
      ABMA abma = transferSession.getABMA();
      ABMAStats abmaStats = abma.getABMAStats();
      
      ODownloadUpdate update = new ODownloadUpdate();
      update.setState(state);
      update.setDownloadRequest(request);
      update.setEffectiveRate(abmaStats.R_eff);
      update.setBurstRate(abmaStats.R_burst);
      update.setWaitTime(abmaStats.T_leftToWait);
      update.setRmax(abmaStats.Rmax);
      update.setNextCPTReport(abma.getNextCPT());
      update.setNextSignalLevel(abma.getNextSignalLevel());
      // The stats hold the network type as a raw value, which NetworkType.fromValue converts here.
      update.setCurrentNetworkType(NetworkType.fromValue(abmaStats.networkType));
      update.setABMAPhase(abmaStats.abmaPhase);
      // The received size is the size of the last burst only, not a running total; the sent size
      // comes from the uplink counter.
      update.setSizeDataReceived(abma.getSizeLastBurst());
      update.setSizeDataSent(abma.getSizeUplinkDataSent());
      update.setLinkPeak(abma.getLinkPeak());
      update.setBSID(abma.getBSID());
      update.setR_base(abma.getRBase());
      update.setT_burst(abma.getTBurst());
      // The offset is copied now, so getStartByte keeps this value even if the request's offset
      // changes later.
      update.setOffset(request.getByteOffset());
      update.setABMAEnabled(isABMAEnabled);

      return update;
   }

   /**
    * Reads the stored request at call time, so from or setDownloadRequest must have set it first.
    */
   public long getContentSize()
   {
      return mRequest.getFileSize();
   }

   public String getURL()
   {
      return mRequest.getURL().toString();
   }

   public String getId()
   {
      return mRequest.getJobId();
   }

   public long getBytesRequested()
   {
      return mRequest.getBytesRequested();
   }

   public long getBytesDownloaded()
   {
      return mRequest.getBytesDownloaded();
   }

   public void setState(int state)
   {
      mState = state;
   }

   public void setEffectiveRate(int value)
   {
      mEffectiveRate = value;
   }

   public void setBurstRate(int value)
   {
      mBurstRate = value;
   }

   public long getWaitTime()
   {
      return mWaitTime;
   }

   public void setWaitTime(long value)
   {
      mWaitTime = value;
   }

   void setRmax(int value)
   {
      mRmax = value;
   }

   void setNextCPTReport(int value)
   {
      mNextCPTReport = value;

   }

   void setNextSignalLevel(int value)
   {
      mNextSignalLevel = value;

   }

   public long getSizeDataSent()
   {
      return mDataTx;
   }

   void setSizeDataSent(long value)
   {
      mDataTx = value;
   }

   public long getSizeDataReceived()
   {
      return mDataRx;
   }

   void setSizeDataReceived(long value)
   {
      mDataRx = value;
   }

   public NetworkType getCurrentNetworkType()
   {
      return mCurrentNettype;
   }

   void setCurrentNetworkType(NetworkType value)
   {
      mCurrentNettype = value;
   }

   void setABMAPhase(String phase)
   {
      mCurrentPhase = phase;
   }

   public long getT_burst()
   {
      return mTBurst;
   }

   void setT_burst(long value)
   {
      mTBurst = value;
   }

   void setR_base(int value)
   {
      mRBase = value;
   }

   void setLinkPeak(int value)
   {
      mLinkPeak = value;
   }

   void setBSID(String bSID)
   {
      mBSID = bSID;
   }

   void setDownloadRequest(DownloadRequest value)
   {
      mRequest = value;
   }
   
   public DownloadRequest getDownloadRequest()
   {
      return mRequest;
   }
   
   void setOffset(long value)
   {
      mByteOffset = value;
   }
   
   public long getStartByte()
   {
      return mByteOffset;
   }

   public void setABMAEnabled(boolean value)
   {
      isABMAEnabled = value;
   }

   public boolean isABMAEnabled()
   {
      return isABMAEnabled;
   }
}
