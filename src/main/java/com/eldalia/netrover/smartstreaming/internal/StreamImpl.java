/*
 * A named stream that registers its files by URL and runs at most one JobProcessor at a time on
 * the session's executor. startDownload first stops any current processor and then submits a new
 * one, which also records which cache file it is using. The processor passes its own reference to
 * stopDownload, so a processor that has been replaced cannot stop its successor. onStreamFinished
 * stops the download, deletes each file's temp file and then notifies the callback. The download
 * state is guarded by the stream's own lock, and the file map by mFiles. cleanup takes the stream
 * lock first and then the mFiles lock.
 */
package com.eldalia.netrover.smartstreaming.internal;

import com.eldalia.netrover.CacheFile;
import com.eldalia.netrover.DownloadJob;
import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.smartstreaming.Stream;
import com.eldalia.netrover.smartstreaming.StreamableFile;

import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StreamImpl implements Stream
{
    private final String mName;
    private final int mType;
    private final Map<String,StreamableFileImpl> mFiles;
    private final SmartStreamingSessionImpl mSession;

    private OnStreamFinishedCallback mCallback;
    private JobProcessor mProcessor;
    private CacheFile mCurrentCacheFile;
    private boolean mIsABMAEnabled;

    StreamImpl(SmartStreamingSessionImpl session, String name, int type)
    {
        mSession = session;
        mName = name;
        mType = type;
        mFiles = new LinkedHashMap<String, StreamableFileImpl>();
    }
    
    @Override
    public StreamableFile newFile(String id, String url)
    {
        // When the URL is already registered, the map keeps the earlier file. The object returned
        // here is then a separate instance that getFile will not return.
        StreamableFileImpl streamableFile = new StreamableFileImpl(this, id, url);
        synchronized (mFiles)
        {
            if (!mFiles.containsKey(streamableFile.getURL()))
            {
                NRLogger.debug("Stream", "Added file: " + streamableFile);
                mFiles.put(streamableFile.getURL(), streamableFile);
            }
        }

        return streamableFile;
    }

    public int getType() {
        return mType;
    }

    @Override
    public void setOnStreamFinishedCallback(OnStreamFinishedCallback callback)
    {
        mCallback = callback;
    }

    @Override
    public void setABMAEnabled(boolean enabled)
    {
        // Both the flag and the running processor's downloader are updated under the stream lock,
        // so a processor started at the same moment cannot miss the change.
        synchronized (this)
        {
            mIsABMAEnabled = enabled;
            if (mProcessor != null)
                mProcessor.getDownloader().setABMAEnabled(enabled);
        }
    }

    String getName()
    {
        return mName;
    }

    synchronized void startDownload(CacheFile cacheFile, DownloadJob job, Socket client, OutputStream os)
    {
        stopDownload();
        if (mProcessor == null)
        {
            setCurrentCacheFile(cacheFile);
            
            mProcessor = new JobProcessor(this, job, client, os);
            // A new processor takes this stream's ABMA flag, not the session's global one.
            mProcessor.getDownloader().setABMAEnabled(mIsABMAEnabled);
            // The session must have been started, because its executor exists only after start()
            // succeeds.
            mSession.getExecutor().submit(mProcessor);
        }
    }

    synchronized boolean isDownloading()
    {
        return mProcessor != null;
    }

    synchronized void stopDownload()
    {
        if (mProcessor != null)
        {
            // The current cache file is cleared before the processor is told to stop.
            setCurrentCacheFile(null);
            mProcessor.stop();
            mProcessor = null;
        }
    }

    /**
     * Stops the download only while the given processor is still the current one, so a processor
     * that was replaced by a seek does not stop its successor.
     */
    synchronized void stopDownload(JobProcessor processor)
    {
        if (mProcessor == processor)
            stopDownload();
    }

    /**
     * Deletes only the temp files. Precache files set on each file are left in place.
     */
    private synchronized void cleanup()
    {
        synchronized (mFiles)
        {
            for (StreamableFileImpl streamableFile : mFiles.values())
            {
                CacheFile cacheFile = streamableFile.getTempFile();
                if (cacheFile != null)
                    cacheFile.getFile().delete();
            }
        }
    }

    /**
     * Runs on a session executor thread when the session finishes, and it calls the callback while
     * still holding the stream lock.
     */
    synchronized void onStreamFinished()
    {
        stopDownload();
        cleanup();

        if (mCallback != null)
            mCallback.onStreamFinished(mName);
    }
    
    /**
     * Files are looked up by URL, the same key that newFile uses. An unknown URL gives null and a
     * logged warning.
     */
    StreamableFileImpl getFile(String url)
    {
        StreamableFileImpl retVal;
        synchronized (mFiles)
        {
            retVal = mFiles.get(url);
        }
        if (retVal == null)
            NRLogger.warning("Stream", "No StreamableFile found for: " + url);
        return retVal;
    }

    synchronized void setCurrentCacheFile(CacheFile cacheFile)
    {
        mCurrentCacheFile = cacheFile;
    }
    
    String generateURL(String id, String url)
    {
        return mSession.generateURL(mName, id, url);
    }
    
}
