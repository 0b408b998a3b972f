package com.eldalia.netrover;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

import com.eldalia.common.Device;
import com.eldalia.netrover.internal.ServiceStatus;

/**
 * Runs the caching worker thread so downloads can continue while the application
 * is in the background. A wake lock is acquired in onCreate and held for the
 * duration of the service's lifetime.
 * @hide
 */
public final class CachingService extends Service {

    private ServiceStatus mStatus;
    private PowerManager.WakeLock mWakeLock;
    private int mLastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        NRLogger.verbose("CachingService", "onCreate CachingService");
        super.onCreate();
        mStatus = NetRover.getDownloadManager().getServiceStatus();
        mWakeLock = Device.getWakeLock("caching_service");
        // Acquired without a timeout and held until onDestroy.
        mWakeLock.acquire();
    }

    @Override
    public void onDestroy() {
        NRLogger.verbose("CachingService", "onDestroy CachingService");
        super.onDestroy();
        if (mWakeLock.isHeld())
            mWakeLock.release();
        // Shares the lock with onStartCommand, so a new worker cannot be set while the old one is
        // being cleared.
        synchronized(mStatus) {
            mStatus.interruptThread();
            mStatus.clear();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        synchronized(mStatus) {
            mLastStartId = startId;
            // A new worker starts only when there is none or the current one was interrupted.
            // Repeated start commands otherwise leave the running worker alone.
            if (mStatus.getThread() == null || mStatus.getThread().isInterrupted()) {
                CachingServiceThread worker = new CachingServiceThread(new CachingServiceThread.Callback() {
                    @Override
                    public void onThreadFinished() {
                        synchronized(mStatus) {
                            mStatus.clear();
                            // stopSelfResult stops the service only if the id is the latest start.
                            // A start arriving after this block starts a new worker.
                            if (stopSelfResult(mLastStartId)) {
                                NRLogger.debug("CachingService", "Stopping CachingService");
                            }
                        }

                        final DownloadManager downloadManager = NetRover.getDownloadManager();
                        final int queueLength2 = downloadManager.getQueueLength(2);
                        final int queueLength1 = downloadManager.getQueueLength(1);
                        // If either queue still has items, the service is scheduled to run again.
                        if (queueLength2 > 0 || queueLength1 > 0) {
                            downloadManager.rescheduleService(getRescheduleInterval());
                        }
                    }
                });
                mStatus.setThread(worker);
                worker.start();
            } else {
                NRLogger.verbose("CachingService", "CachingServiceWorker already running");
            }

            // START_STICKY asks the system to recreate the service if it is killed.
            return START_STICKY;
        }
    }

    /** Returns a random interval between 5 and 10 minutes in milliseconds */
    private long getRescheduleInterval() {
        // Math.random() is in [0, 1), so the result runs from 300000 to 600000 ms. For example,
        // 0.5 gives 450000 ms, which is 7.5 minutes.
        return (long) (Math.random() * 300001.0 + 300000.0);
    }
}
