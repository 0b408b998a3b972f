package com.eldalia.netrover.internal;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * <code>TransferScheduler</code> is responsible for scheduling live transfers
 * concurrently or serially. Use {@link #createToken} to get a new {@link Token},
 * {@link #setActive} if the accessor wants to start a transfer, otherwise
 * {@link #setInactive} to unset the transfer. Once the context will finish
 * using a scheduler, call {@link #destroyToken} to free the token.
 * A scheduler automatically orders tokens using a supplied comparator. If
 * no comparator is provided, a token will randomly be assigned after waking up
 * a waiting thread. 
 * By default, the scheduler will operate serially, a thread that wants to
 * obtain a token will wait until no other token is active. Once the
 * thread finishes obtaining some work, it will call {@link #setInactive} and
 * give a chance to another thread to grab the token. This continues
 * indefinitely from other threads. The token ordered first by the comparator
 * gets the token next.
 * Note that there is one exception to the above comportment: If the mode is
 * switched to {@link Mode#CONCURRENT}, all tokens will be unblocked.
 * Once the scheduler is set back to {@link Mode#SERIAL}, all threads
 * will have to try to re-acquire permission.
 * */
public class TransferScheduler<E>
{
   private LinkedList<Token<E>> mTokens;
   private Set<Token<E>> mActiveTokens;
   private Mode mMode;
   private Comparator<Token<E>> mComparator;

   public enum Mode
   {
      SERIAL,
      CONCURRENT
   }

   /**
    * Token has no equals override, so membership in the set and the list is by identity.
    */
   public static class Token<E>
   {
      private E mData;
      private boolean mIsActive;

      private Token(E data)
      {
         mData = data;
         mIsActive = false;
      }

      public E getData()
      {
         return mData;
      }

      @Override
      public String toString()
      {
         return mData.toString();
      }

      public synchronized boolean isActive()
      {
         return mIsActive;
      }

      private synchronized void setActive(boolean value)
      {
         mIsActive = value;
         if (mIsActive)
         {
            log(this + " is now active");
         }
         else
         {
            log(this + " is no longer active");
         }

         // Only activation notifies. The thread blocked in waitUntilActive on this token wakes up.
         if (value == true)
            this.notify();
      }

      private synchronized boolean waitUntilActive() throws InterruptedException
      {
         // The loop guards against spurious wakeups.
         while (!mIsActive)
            this.wait();

         return mIsActive;
      }
   }

   public TransferScheduler()
   {
      this(null);
   }

   /***
    * Constructor of a {@code TransferScheduler}.
    * @param comparator orders the tokens when choosing the next active one;
    * {@code null} chooses randomly.
    */
   public TransferScheduler(Comparator<Token<E>> comparator)
   {
      mTokens = new LinkedList<Token<E>>();
      mActiveTokens = new HashSet<Token<E>>();
      mComparator = comparator;
      mMode = Mode.SERIAL;
   }

   /**
    * Creates a new token managed by this scheduler.
    * @param appData once {@link #setActive} has successfully returned, the
    * caller can examine the returned value and cache / transfer data.
    * @return a new Token.
    */
   public Token<E> createToken(E appData)
   {
      Token<E> token = new Token<E>(appData);
      synchronized (this)
      {
         mTokens.add(token);
         log("Added token: " + token);
      }

      return token;
   }

   /**
    * Removes the specified token from this scheduler and, if it was active,
    * passes activity on to the next token.
    * */
   public void destroyToken(Token<E> token)
   {
      synchronized (this)
      {
         // Removed before setInactive so the destroyed token cannot be picked as the successor.
         if (mTokens.remove(token))
            log("Removed token: " + token);

         setInactive(token);
      }
   }
   
   /**
    * Will attempt to set the token in active state. If no successful, the accessor will
    * wait for its turn to use the token.
    */
   public void setActive(Token<E> token) throws InterruptedException
   {
      boolean wasSuccessful = false;
      synchronized (this)
      {
         wasSuccessful = token.isActive();  // token was already active
         // In CONCURRENT mode the token is activated whatever the other checks give.
         if (!wasSuccessful && (mActiveTokens.isEmpty() && mMode == Mode.SERIAL) || mMode == Mode.CONCURRENT)
         {
            wasSuccessful = true;
            setActiveToken(token);
         }
      }
      if (!wasSuccessful && mMode == Mode.SERIAL)
      {
         log(token + " will wait");
         // Waits outside the scheduler lock so another thread can enter setInactive and hand this
         // token its turn.
         token.waitUntilActive();
      }
   }

   /**
    * Will disengage the token and choose the next token that has to become
    * active.
    * */
   public void setInactive(Token<E> token)
   {
      if (token.isActive())
      {
         synchronized (this)
         {
            // The released token is set aside while choosing so it cannot be picked as the successor.
            boolean wasListed = mTokens.remove(token);
            if (mTokens.size() > 0)
            {
               Token<E> chosenOne;
               if (mComparator == null)
               {
                  // The shuffle reorders mTokens itself, so list order no longer follows creation
                  // order.
                  Collections.shuffle(mTokens);
                  chosenOne = mTokens.getFirst();
               }
               else
               {
                  // The released token is not in mTokens at this point and cannot be picked again.
                  chosenOne = Collections.min(mTokens, mComparator);
               }

               log(mTokens.toString());
               log("Choosing next: " + chosenOne);

               // Must run before the emptiness check so the freed slot is seen.
               unsetActiveToken(token);
               if (mMode == Mode.SERIAL && mActiveTokens.isEmpty())
                  setActiveToken(chosenOne);
            }
            else
            {
               unsetActiveToken(token);
            }
            if (wasListed)
               mTokens.add(token);
         }
      }
   }

   /**
    * Changes the scheduling mode.
    */
   public void setMode(Mode newMode)
   {
      synchronized (this)
      {
         // Switching to SERIAL deactivates every token, including ones in the middle of a
         // transfer. None becomes active here; the next setActive call takes the slot.
         if (mMode == Mode.CONCURRENT && newMode == Mode.SERIAL)
         {
            for (Token<E> token : mTokens)
               unsetActiveToken(token);
            
            log("Switching to " + newMode);
         }

         else if (newMode == Mode.CONCURRENT && mMode == Mode.SERIAL)
         {
            // Every token is activated, which wakes all threads blocked in waitUntilActive.
            for (Token<E> token : mTokens)
               setActiveToken(token);
            log("Switching to " + newMode);
         }
         mMode = newMode;
      }
   }

   // Convenience function
   private synchronized void setActiveToken(Token<E> token)
   {
      // Keeps mActiveTokens and the token flag in step. Locks are taken in the order scheduler,
      // then token.
      if (!mActiveTokens.contains(token) && !token.isActive())
      {
         mActiveTokens.add(token);
         token.setActive(true);
      }
   }

   // Convenience function
   private synchronized void unsetActiveToken(Token<E> token)
   {
      if (mActiveTokens.contains(token) && token.isActive())
      {
         mActiveTokens.remove(token);
         token.setActive(false);
      }
   }

   private static void log(String message)
   {
   }

}
