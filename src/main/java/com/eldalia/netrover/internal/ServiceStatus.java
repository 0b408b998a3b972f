/*
 * Holds the current caching worker thread for shared use; every method is synchronized on this
 * object, so all callers see one consistent worker.
 */
package com.eldalia.netrover.internal;

import com.eldalia.netrover.CachingServiceThread;
import com.eldalia.netrover.DownloadJob;

public final class ServiceStatus
{
   private CachingServiceThread mWorker;

   public ServiceStatus()
   {
   }

   public synchronized void setThread(CachingServiceThread value)
   {
      mWorker = value;
   }

   public synchronized Thread getThread()
   {
      return mWorker;
   }

   public synchronized void interruptThread()
   {
      if (mWorker != null)
         mWorker.interrupt();
   }

   public synchronized DownloadJob getActiveJob()
   {
      return mWorker != null ? mWorker.getActiveJob() : null;
   }

   public synchronized boolean cancelIfActive(String jobId)
   {
      return mWorker != null ? mWorker.cancelIfActive(jobId) : false;
   }

   public synchronized boolean isServiceRunning()
   {
      // Counts as stopped once interrupted, even if the thread has not exited yet.
      return mWorker != null && !mWorker.isInterrupted();
   }

   public synchronized void clear()
   {
      // Only the worker itself can clear the slot, so an older thread that finishes after a newer
      // one was set leaves the newer one in place.
      if (mWorker != null)
         if (Thread.currentThread().getId() == mWorker.getId())
            mWorker = null;
   }
}
