/*
 * Runs a smart streaming session: it owns the local server, the named streams and the thread pool
 * that stream work runs on, and builds localhost URLs that point at the server. Streams live in a
 * map keyed by name in insertion order and are shared with callers through newStream and getStream
 * under the session's lock. start() must succeed before finish() does anything: start launches the
 * server and creates the executor, and finish stops the server, queues each stream's
 * onStreamFinished on that executor and then shuts it down. Once finished, a session cannot be
 * started again.
 */
package com.eldalia.netrover.smartstreaming.internal;

import android.content.Context;
import android.net.Uri;

import com.eldalia.common.debug.NamedThreadFactory;
import com.eldalia.netrover.CacheFile;
import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.smartstreaming.SmartStreamingSession;
import com.eldalia.netrover.smartstreaming.Stream;
import com.eldalia.netrover.statistics.internal.StreamConsumptionLogger;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SmartStreamingSessionImpl implements SmartStreamingSession
{
    private SmartStreamingServer mServer;
    private Context mContext;
    private boolean mIsABMAEnabled;
    private Map<String,StreamImpl> mStreams;
    private boolean mIsStarted;
    private boolean mIsFinished;
    private ExecutorService mExecutor;
    private boolean mDisableABMAOnCacheMiss;

    public SmartStreamingSessionImpl(Context context)
    {
        // The application context is kept rather than the caller's, and it is used later for the
        // cache directory and for stream loggers.
        mContext = context.getApplicationContext();
        mServer = new SmartStreamingServer(this);
        // The global ABMA setting is read once here, so later changes to it are not seen by this
        // session.
        mIsABMAEnabled = NetRover.getDownloadManager().isGlobalABMAEnabled();
        mStreams = new LinkedHashMap<String, StreamImpl>();
    }

    @Override
    public void setABMADisableOnCacheMiss(boolean disable) {
        mDisableABMAOnCacheMiss = disable;
    }

    boolean isABMADisabledOnCacheMiss() {
        return mDisableABMAOnCacheMiss;
    }

    @Override
    public Stream newStream(String streamName, int streamType)
    {
        synchronized (this)
        {
            // A name that is already registered returns the existing stream, and the streamType
            // passed on this call is then ignored.
            StreamImpl retVal = mStreams.get(streamName);
            if (retVal != null)
            {
                NRLogger.warning("SmartStreamingSession", "Stream '%s' already exists. Returning existing", streamName);
            }
            else
            {
                retVal = new StreamImpl(this, streamName, streamType);
                NRLogger.debug("SmartStreamingSession", "Created new stream: " + streamName);
                mStreams.put(retVal.getName(), retVal);
            }

            return retVal;
        }
    }

    @Override
    public void start()
    {
        // Repeated calls, or a call after finish, do nothing. If the server fails to start, the
        // IOException is only logged, so mIsStarted stays false and a later finish() is a no-op.
        if (!mIsFinished && !mIsStarted)
        {
            try
            {
                mServer.start();
                // The executor is created only after the server has started, so getExecutor()
                // returns null until start() succeeds.
                mExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("SmartStreamingSession"));
                mIsStarted = true;
            }
            catch (IOException e)
            {
                NRLogger.warning("SmartStreamingSession", e.getMessage(), e);
            }
        }
    }
    
    @Override
    public void finish()
    {
        if (!mIsFinished && mIsStarted)
        {
            // The flag is set first so that a second finish() call skips the whole block.
            mIsFinished = true;
            mServer.shutdown();
    
            for (final StreamImpl stream : mStreams.values())
            {
                // Each stream is finished on a pool thread rather than on the caller's thread, so
                // finish() returns without waiting for downloads to stop.
                mExecutor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        stream.onStreamFinished();
                    }
                });
            }
    
            // shutdown() still runs the onStreamFinished tasks already queued above, but the
            // executor rejects any new task.
            mExecutor.shutdown();
        }
    }

    StreamConsumptionLogger newStreamLogger()
    {
        return new StreamConsumptionLogger(mContext);
    }
    
    String generateURL(String streamName, String id, String url)
    {
        String retVal = null;
        
        if (mServer.isStarted())
        {
            ServerSocket sock = mServer.getSocket();
            
            Uri.Builder builder = new Uri.Builder();
            builder.scheme("http");
            builder.encodedAuthority(String.format(Locale.US, "%s:%d", "localhost", sock.getLocalPort()));
            builder.appendEncodedPath("stream");
            builder.appendQueryParameter("name", streamName);
            builder.appendQueryParameter("url", url);
            builder.appendQueryParameter("id", id);
            
            retVal = builder.build().toString();
        }
        
        return retVal;
    }

    SmartStreamingServer getServer()
    {
        return mServer;
    }
    
    ExecutorService getExecutor()
    {
        return mExecutor;
    }
    
    /**
     * Creates an empty temp file in the app cache directory, with the id as its prefix
     * (File.createTempFile needs a prefix of at least three characters). On IOException it returns
     * null. The current time in milliseconds, as text, is passed as the first CacheFile argument.
     */
    CacheFile createCacheFile(String id, String url, long sizeBytes, long startOffset)
    {
        CacheFile retVal = null;
        try
        {
            File file = File.createTempFile(id, null, mContext.getCacheDir());
            retVal = new CacheFile(""+System.currentTimeMillis(), id, url, file, sizeBytes, startOffset, 2, null);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
        return retVal;
    }

    synchronized Stream getStream(String streamName)
    {
        return mStreams.get(streamName);
    }

    synchronized boolean isABMAEnabled()
    {
        return mIsABMAEnabled;
    }
}
