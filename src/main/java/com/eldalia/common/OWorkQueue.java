package com.eldalia.common;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Helper class for queueing up work objects to process on a single worker thread
 * and waiting for them to complete.
 *
 * 1. Subclass overrides the execute method in your custom Work
 *
 * work = new Work()
 * {
 *   public void execute(){ ... }
 * }
 * 2. Call workQueue.post(work) to post work, then work.waitUntilDone(timeoutMs) to wait for completion
 */
public class OWorkQueue {

  public interface Listener {
    /**
     * Work completed successfully
     */
    public void onWorkCompleted(Work t);

    /**
     * Work was aborted via {@link Work#abort()} and will never be completed.
     */
    public void onWorkAborted(Work t);
  }

  /**
   * Base class that is extended to actually implement the work
   */
  public static abstract class Work {

    private Listener mListener;
    /**
     * Volatile, so waitUntilDone sees completion from the worker thread.
     */
    private volatile boolean mDone = false;

    public void setListener(Listener listener) {
      mListener = listener;
    }

    public abstract void execute() throws InterruptedException;

    /**
     * Only notifies the listener. The work stays queued and threads in waitUntilDone are not
     * woken.
     */
    public void abort() {
      if (mListener != null) {
        mListener.onWorkAborted(this);
      }
    }

    /**
     * Returns false when the timeout passes first. A timeout of 0 waits with no limit, as
     * Object.wait does.
     */
    public synchronized boolean waitUntilDone(long timeoutMs) throws InterruptedException {
      long deadline = System.currentTimeMillis() + timeoutMs;
      while (!mDone) {
        long remaining = deadline - System.currentTimeMillis();
        if (timeoutMs != 0 && remaining <= 0) {
          break;
        }
        this.wait (timeoutMs == 0 ? 0 : remaining);
      }
      return mDone;
    }

    /**
     * The listener runs on the worker thread, before mDone becomes true.
     */
    public void setDone () {
      if (mListener != null) {
        mListener.onWorkCompleted(this);
      }
      mDone = true;
    }
  }

  private class WorkProcessorThread extends Thread {

    public WorkProcessorThread(String name) {
      super(name);
      // The worker runs at the highest thread priority.
      this.setPriority(Thread.MAX_PRIORITY);
    }

    @Override
    public void run() {
      while (!mQuitNow && !(mQuitWhenDone && mQueue.isEmpty())) {
        Work w;
        try {
          // take blocks while the queue is empty. An interrupt from quit, or an
          // InterruptedException from execute, ends the thread, and that work is never marked
          // done.
          w = mQueue.take();
          try {
            w.execute();
          } catch (RuntimeException e) {
            continue;
          }
          // Done is set and waiters are woken under the same lock that waitUntilDone waits on, so
          // no waiter misses the wake-up.
          synchronized (w) {
            w.setDone();
            w.notifyAll();
          }
        } catch (InterruptedException e) {
          break;
        }
      }
    }

  }

  private volatile boolean mQuitNow = false;
  private volatile boolean mQuitWhenDone = false;
  private String mName;
  private LinkedBlockingQueue<Work> mQueue;
  private WorkProcessorThread mWorkerThread;
  public OWorkQueue(String name){
    mName = "[WorkQueue: " + name + "]";
    mQueue = new LinkedBlockingQueue<Work>();

  }

  /**
   * start requires init first. After quit, init must run again to create a new thread.
   */
  public void init() {
    if (mWorkerThread == null) {
      mQuitNow = false;
      mQuitWhenDone = false;
      mWorkerThread = new WorkProcessorThread(mName);
    }
  }

  public void start() {
    mQuitNow = false;
    mQuitWhenDone = false;
    mWorkerThread.start();
  }


  /**
   * Interrupts the worker thread and stops processing of pending work items.
   */
  public void quit() {
    if (mWorkerThread != null) {
      mQuitNow = true;
      mWorkerThread.interrupt();
      // Cleared so init can create a new thread. Pending work stays queued.
      mWorkerThread = null;
    }
  }

  /**
   * Remove a work item from the queue
   * @param w Work item to remove
   * @return True if the work item was removed. If the work is currently being executed,
   * will return false and the work will be allowed to continue to execution.
   */
  public boolean remove(Work w) {
    return mQueue.remove(w);
  }

  /**
   * Post work to be executed in a queue. Caller should store a reference to the
   * work package, so that it can wait for completion via
   * {@link Work#waitUntilDone(long)} using this reference. Ignored when the queue
   * is shutting down.
   * @param w the work to be executed.
   */
  public void post(Work w) {
    // quit sets mQuitNow and only init or start clears it, so work posted in between is dropped
    // without notice.
    if (!mQuitWhenDone && !mQuitNow) {
      // shouldn't fail since the queue is unbounded
      mQueue.offer(w);
    }
  }
}
//end OWorkQueue

// vim:ts=4:noet
