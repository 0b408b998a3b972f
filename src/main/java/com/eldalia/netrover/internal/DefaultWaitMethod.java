package com.eldalia.netrover.internal;

/** <code>DefaultWaitMethod</code> is an implementation of the traditional
 * <code>java.lang.Object.wait</code> method that: <ul><li>can be preempted by interrupt
 * calls from other threads.</li>
 * <li>automatically detects spurious wakeups.</li></ul> */
public final class DefaultWaitMethod
{
   private boolean mInterrupted;

   public DefaultWaitMethod()
   {
   }

   /** Waits until either the number of milliseconds specified by the parameter:
    * <code>waitTime</code> have elapsed or <code>interrupt</code> is called by another thread.
    * @param waitTime the number of milliseconds to wait for.
    * @return <code>true</code> if the wait time elapsed before any external action
    * was triggered; otherwise returns <code>false</code>. */
   public boolean doWait(long waitTime)
   {
      // A waitTime of 0 waits until interrupt() is called, and a negative one makes wait throw
      // IllegalArgumentException.
      long timeLeft = waitTime;
      long initialTimeStamp = System.currentTimeMillis();
      boolean success = false;

      synchronized (this)
      {
         // The loop waits again after spurious wakeups. A thread interrupt ends the wait and the
         // interrupt status is restored.
         while (!success && !mInterrupted)
         {
            try
            {
               wait(timeLeft);
            }
            catch (InterruptedException e)
            {
               e.printStackTrace();
               Thread.currentThread().interrupt();
               break;
            }
            final long timeElapsed = System.currentTimeMillis() - initialTimeStamp;
            timeLeft = waitTime - timeElapsed;

            if (timeLeft <= 0)
            {
               success = true;
            }
            else
            {
               success = false;
            }
         }
      }

      // The interrupt flag stays set until reset(), so later calls return false at once without
      // waiting.
      return !success || mInterrupted ? false : true;
   }

   /** Interrupts the wait operation.
    * This method must be called from a second thread.*/
   public void interrupt()
   {
      synchronized (this)
      {
         mInterrupted = true;
         // notify wakes only one waiting thread.
         notify();
      }
   }

   /** Clears the interrupted state so that the next wait operation can proceed. */
   public void reset()
   {
      synchronized (this)
      {
         mInterrupted = false;
      }
   }
}
