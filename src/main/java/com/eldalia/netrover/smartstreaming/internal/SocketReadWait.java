/*
 * Waits for a set time on a client socket while watching for the peer to close it. It makes
 * blocking single-byte reads that time out every second, and discards any byte that arrives.
 * Between reads, the mInterrupted flag is checked under this object's monitor, and a set flag ends
 * the wait early. That early end is reported the same way as a wait that ran its full time.
 */
package com.eldalia.netrover.smartstreaming.internal;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Reads from the supplied socket in iterations of 1000 milliseconds
 * until the given number of milliseconds has elapsed.
 * Returns false if the socket was closed or failed, true otherwise.
 */
final class SocketReadWait
{
    private Socket mClient;
    private boolean mInterrupted;
    
    public SocketReadWait(Socket client)
    {
        mClient = client;
    }
    
    public boolean doWait(long ms)
    {
        boolean isConnected = false;
        try
        {
            while (true)
            {
                // The one-second timeout makes read() return regularly, so the loop can count time
                // and check the interrupt flag.
                mClient.setSoTimeout(1000);
                try
                {
                    if (mClient.getInputStream().read() == -1)
                    {
                        return isConnected;
                    }
                }
                catch (SocketTimeoutException e)
                {
                }

                // Every pass counts as a full second, even when a byte arrives sooner. For
                // example, ms=2500 gives 1500, then 500, then -500, so the loop breaks after three
                // reads.
                ms -= 1000;
                if (ms <= 0)
                    break;
                // Any time spent waiting for the monitor is also deducted from what is left.
                ms -= checkForInterrupt();
            }
            isConnected = true;
        }
        catch (IOException e)
        {
            isConnected = false;
        }
        catch (InterruptedException e)
        {
            // An interrupt counts as a wait that finished with the socket still open.
            isConnected = true;
        }

        return isConnected;
    }

    private long checkForInterrupt() throws InterruptedException
    {
        long start = System.currentTimeMillis();
        synchronized (SocketReadWait.this)
        {
            if (mInterrupted)
                throw new InterruptedException();
        }
        return System.currentTimeMillis() - start;
    }
}
