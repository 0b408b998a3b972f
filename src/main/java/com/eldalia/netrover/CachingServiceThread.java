/*
 * A worker thread that drains the foreground download queue (type 2) and then the background queue
 * (type 1), each only when the download manager reports that queue may download. Each job is
 * recorded as the active job and handed to a QueueProcessor built on the one shared downloader;
 * the result decides whether the job is removed, skipped, retried or ends the queue. Other threads
 * can call cancelIfActive or interrupt while it runs. The active job is guarded by the thread's
 * monitor. The finish callback fires from a finally block.
 */
package com.eldalia.netrover;

import com.eldalia.netrover.internal.DownloadMonitor;

import java.util.List;
import java.util.ListIterator;

/**
 * This class processes the queues and delegates downloading to {@link Downloader}.
 */
public final class CachingServiceThread extends Thread
{
   /**
    * Called from run's finally block, so it fires whether the queues finished, failed or were
    * interrupted.
    */
   interface Callback
   {
      void onThreadFinished();
   }

   /**
    * Job currently being processed, or null between jobs; read and written only in synchronized
    * methods, so cancelIfActive on another thread sees the current value.
    */
   private DownloadJob mActiveJob;
   /**
    * One downloader serves both queues; setDownloaderCallback swaps its callback before each queue
    * is processed.
    */
   private Downloader mDownloader;
   private Callback mCallback;

   public CachingServiceThread(Callback callback)
   {
      setName("CachingServiceThread");
      setPriority(Thread.MAX_PRIORITY);
      mDownloader = new ABMADownloaderImpl("CachingService");
      mCallback = callback;
   }

   @Override
   public void interrupt()
   {
      super.interrupt();
      // Also stops the downloader with false, unlike cancelIfActive, which passes true.
      mDownloader.interrupt(false);
   }

   @Override
   public void run()
   {
      NRLogger.verbose("CachingServiceThread", "Starting to process queue");

      final DownloadManager downloadManager = NetRover.getDownloadManager();
      final CacheManager cacheManager = NetRover.getCacheManager();
      final DownloadMonitor monitor = downloadManager.getDownloadMonitor();

      try
      {
         // Queue type 2 is the foreground queue, 1 the background queue.
         if (canProcessQueue(downloadManager, 2))
         {
            processQueue(downloadManager, cacheManager, 2);
         }

         if (canProcessQueue(downloadManager, 1))
         {
            // The monitor is started only for the background queue, but stop runs in finally on
            // every exit path.
            monitor.start();
            processQueue(downloadManager, cacheManager, 1);
         }
      }
      catch (InterruptedException e)
      {
         NRLogger.warning("CachingServiceThread", "Caching Service Interrupted", e);
      }
      finally
      {
         monitor.stop();
         NRLogger.verbose("CachingServiceThread", "Finished");
         if (mCallback != null)
         {
            mCallback.onThreadFinished();
         }
      }
   }

   /**
    * Logs and returns false when the queue's status forbids downloading, so run skips that queue.
    */
   private boolean canProcessQueue(DownloadManager downloadManager, int queueType)
   {
      final DownloadManager.DownloaderStatus status = downloadManager.getQueueStatus(queueType);

      if (!status.canDownload())
      {
         NRLogger.warning("CachingServiceThread", "Cannot process " + DownloadManager.stringForQueueType(queueType) + " queue");
         return false;
      }

      return true;
   }

   private void setDownloaderCallback(int queueType)
   {
      final DownloaderCallback callback;

      // Any queue type other than 2 gets the background callback.
      if (queueType == 2)
      {
         callback = new ForegroundDownloaderCallback();
      }
      else
      {
         callback = new BackgroundDownloaderCallback();
      }

      mDownloader.setCallback(callback);
   }

   /**
    * Foreground jobs are walked from the end backwards: a queue [A, B, C] gives an iterator at 3,
    * so previous yields C, B, then A. Background jobs are walked forward from index 0. Processing
    * stops on FAILURE or when the iterator runs out. Because FAILURE only ends this call, run
    * still goes on to the background queue.
    */
   private void processQueue(DownloadManager downloadManager, CacheManager cacheManager, int queueType) throws InterruptedException
   {
      int startJobIndex = 0;

      NRLogger.debug("CachingServiceThread", "Entering processQueue");
      QueueManager queueManager = downloadManager.getQueueManager();

      // The foreground queue is processed from its end backwards.
      if (queueType == 2)
      {
         // listIterator(index) throws IndexOutOfBoundsException unless 0 <= index <= the size of
         // the list fetched below.
         startJobIndex = queueManager.getQueueLength(queueType);
      }

      setDownloaderCallback(queueType);

      final QueueProcessor processor = new QueueProcessor(mDownloader);
      List<DownloadJob> queue = downloadManager.getQueue(queueType);
      ListIterator<DownloadJob> iter = queue.listIterator(startJobIndex);

      QueueProcessor.Result result = null;
      boolean exit = false;
      DownloadJob job = null;

      try
      {
         // After a RETRY the loop continues even if the iterator has no further elements, because
         // the same job is processed again.
         while (!exit && (result == QueueProcessor.Result.RETRY || (queueType == 2 ? iter.hasPrevious() : iter.hasNext())))
         {
            // result is null before the first job and after an iteration restart. After a RETRY
            // the iterator is not advanced and the same job is processed again.
            if (result == null || result != QueueProcessor.Result.RETRY)
            {
               if (queueType == 2)
               {
                  job = iter.previous();
               }
               else
               {
                  job = iter.next();
               }
            }

            // Set before processJob so cancelIfActive can match this job while it downloads.
            setActiveJob(job);
            result = processor.processJob(job);

            switch (result)
            {
               case FAILURE:
                  exit = true;
                  break;
               case CANCEL:
               {
                  NRLogger.debug("CachingServiceThread", "Cancelling " + job.getId());

                  // iter.remove is valid here because the last next or previous call has not been
                  // followed by another removal.
                  queueManager.remove(job.getId());
                  iter.remove();

                  final CacheEntry entry = cacheManager.getEntry(job.getId());
                  // A partially downloaded entry is kept; only an entry with zero bytes downloaded
                  // is deleted.
                  if (entry != null && entry.queryBytesDownloaded() == 0)
                  {
                     cacheManager.deleteEntry(job.getId());
                  }

                  if (downloadManager.getCallback() != null)
                  {
                     downloadManager.getCallback().onJobCancelled(job);
                  }
                  break;
               }
               case FULFILLED:
               {
                  NRLogger.debug("CachingServiceThread", "Finished " + job.getId());
                  queueManager.remove(job.getId());
                  iter.remove();

                  if (downloadManager.getCallback() != null)
                  {
                     downloadManager.getCallback().onJobCompleted(job);
                  }
                  break;
               }
               case SKIP:
                  NRLogger.debug("CachingServiceThread", "Skipping " + job.getId());
                  break;
               case RETRY:
                  NRLogger.debug("CachingServiceThread", "Retrying " + job.getId());
                  break;
               default:
                  break;
            }

            // Check if the queue has changed while we were working on downloads.
            final List<DownloadJob> newQueue = downloadManager.getQueue(queueType);
            // List.equals compares elements in order. On any difference, iteration restarts at the
            // starting end of the new list. result becomes null, so a pending RETRY is dropped,
            // and an empty new list ends the loop.
            if (!queue.equals(newQueue))
            {
               NRLogger.debug("CachingServiceThread", DownloadManager.stringForQueueType(queueType) + " queue change detected. Restarting iteration");

               // Restart iteration over the new queue from its starting end.
               queue = newQueue;
               if (queueType == 2)
               {
                  startJobIndex = queue.size();
               }
               else
               {
                  startJobIndex = 0;
               }

               iter = newQueue.listIterator(startJobIndex);
               result = null;
            }
         }
      }
      finally
      {
         // Cleared on every exit so cancelIfActive cannot match a job that is no longer running.
         setActiveJob(null);
      }
   }

   public synchronized DownloadJob getActiveJob()
   {
      return mActiveJob;
   }

   private synchronized void setActiveJob(DownloadJob job)
   {
      mActiveJob = job;
   }

   /**
    * If the given job is active, interrupt the downloader
    *
    * @param jobId The ID of the job that should be cancelled (if active)
    * @return {@code true} the job was active and the downloader was interrupted, {@code false} otherwise
    */
   public synchronized boolean cancelIfActive(String jobId)
   {
      boolean cancelled = true;

      // Returns true only when a job is active and its id equals jobId; a null jobId never
      // matches.
      if (mActiveJob != null && mActiveJob.getId().equals(jobId))
      {
         mDownloader.interrupt(true);
      }
      else
      {
         cancelled = false;
      }

      return cancelled;
   }
}
