/*
 * Logs bytes written to a counting output stream, split into segments by network type. start
 * records the network, carrier, URL and byte offset and registers a receiver for Wi-Fi and
 * connectivity broadcasts. Each network-type change logs the bytes written since the last segment
 * and begins a new segment. stop logs the remainder and resets. All of this state is read and
 * changed under mLoggerLock.
 */
package com.eldalia.netrover.statistics.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.eldalia.common.Device;
import com.eldalia.common.NetworkType;
import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.internal.CounterOutputStream;

public final class StreamConsumptionLogger {

    private final Context mContext;
    private final Object mLoggerLock;
    private final BroadcastReceiver mReceiver;

    private String mRemoteUrl;
    private NetworkType mCurrentNetworkType;
    private String mCurrentCarrier;
    private long mStartByte;
    /**
     * Running total already logged, subtracted from the stream's count to get each segment's size.
     */
    private long mTotalBytesLogged;
    private CounterOutputStream mOutput;
    private boolean mIsStarted;
    private boolean mApplyToMobileCredit;

    public StreamConsumptionLogger(Context context){
        mContext = context;
        mLoggerLock = new Object();
        mReceiver = new NetworkStateListener();
    }

    public void start(String remoteUrl, long startByte, boolean applyToMobileCredit, CounterOutputStream output){
        synchronized (mLoggerLock){
            // Calling start again while started does nothing, so the first call's URL, offset and
            // stream stay in use.
            if(!mIsStarted){
                mCurrentNetworkType = Device.getCurrentNetworkType();
                mCurrentCarrier = Device.getMobileCarrierName();
                mStartByte = startByte;
                mOutput = output;
                mRemoteUrl = remoteUrl;
                mApplyToMobileCredit = applyToMobileCredit;

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                mContext.registerReceiver(mReceiver, intentFilter);

                mIsStarted = true;
            }
        }
    }

    public void stop(){
        synchronized (mLoggerLock){
            // Calling stop before start, or twice, does nothing, which keeps unregisterReceiver
            // from being called on a receiver that is not registered.
            if(mIsStarted){
                mContext.unregisterReceiver(mReceiver);
                // Log any bytes written since the last logged segment.
                long totalBytesNotLogged = mOutput.getBytesWritten() - mTotalBytesLogged;
                logStat(totalBytesNotLogged);

                // Network type and carrier are not reset here; the next start overwrites them.
                mStartByte = 0;
                mOutput = null;
                mRemoteUrl = null;
                mTotalBytesLogged = 0;
                mIsStarted = false;
            }
        }
    }

    private void logStat(final long bytesWritten) {
        // A null URL or an empty segment only logs a debug message, so no record is created for
        // it.
        if (mRemoteUrl != null && bytesWritten > 0) {
            DataConsumedStatItem statItem = new DataConsumedStatItem(NetRover.getStatistics(),
                    System.currentTimeMillis(), mRemoteUrl, mStartByte, bytesWritten,
                    mCurrentNetworkType, mCurrentCarrier, mApplyToMobileCredit);
            statItem.logStat();
        }
        else {
            NRLogger.debug("StreamConsumptionLogger", "No bytes written");
        }
    }

    // Logs the bytes written on the previous network whenever the network type changes.
    private final class NetworkStateListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            synchronized (mLoggerLock){
                NetworkType oldNetworkType = mCurrentNetworkType;
                NetworkType newNetworkType = Device.getCurrentNetworkType();
                if(newNetworkType != oldNetworkType){
                    // Trace: starting at byte 100, a change at 4,000 bytes written logs 4,000
                    // bytes from byte 100. A second change at 10,000 logs 6,000 from byte 4,100,
                    // and stop at 12,000 logs 2,000 from byte 10,100.
                    long totalBytesWritten = mOutput.getBytesWritten();
                    long bytesWritten = totalBytesWritten - mTotalBytesLogged;
                    logStat(bytesWritten);

                    // The next segment starts where this one ended.
                    mStartByte += bytesWritten;
                    mTotalBytesLogged = totalBytesWritten;

                    mCurrentNetworkType = newNetworkType;
                    mCurrentCarrier = Device.getMobileCarrierName();
                }
            }
        }
    }

}
