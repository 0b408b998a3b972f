package com.eldalia.netrover.smartstreaming.internal;

import com.eldalia.netrover.CacheFile;
import com.eldalia.netrover.smartstreaming.StreamableFile;

import java.util.Locale;

public final class StreamableFileImpl implements StreamableFile
{
    private StreamImpl mStream;
    private String mId;
    private String mURL;
    private long mFileSize;
    private boolean mIsObfuscationEnabled;
    private CacheFile mPrecacheFile;
    private CacheFile mTempFile;
    private int mType;
    
    public StreamableFileImpl(StreamImpl stream, String id, String url)
    {
        mStream = stream;
        mId = id;
        mURL = url;
        mFileSize = -1;
        mIsObfuscationEnabled = false;
        mType = 0;
    }

    @Override
    public String getSmartStreamingURL()
    {
        // The stream's name is added by StreamImpl, and the session builds the URL. It is null
        // while the session's server is not running.
        return mStream.generateURL(mId, mURL);
    }
    
    String getId()
    {
        return mId;
    }
    
    @Override
    public void setFileSize(long fileSize)
    {
        mFileSize = fileSize;
    }
    
    @Override
    public void setPrecacheFile(CacheFile precacheFile)
    {
        mPrecacheFile = precacheFile;
    }
    
    @Override
    public void setObfuscatedCacheEnabled(boolean enabled)
    {
        mIsObfuscationEnabled = enabled;
    }
    
    boolean isObfuscatedCacheEnabled()
    {
        return mIsObfuscationEnabled;
    }
    
    String getURL()
    {
        return mURL;
    }
    
    long getFileSize()
    {
        return mFileSize;
    }
    
    CacheFile getPrecacheFile()
    {
        return mPrecacheFile;
    }
    
    CacheFile getTempFile()
    {
        return mTempFile;
    }

    /**
     * The temp file set here is the one that StreamImpl deletes when the stream finishes.
     */
    void setTempFile(CacheFile tempFile)
    {
        mTempFile = tempFile;
    }
    
    @Override
    public int hashCode()
    {
        // Relies on mURL being non-null. A file built with a null URL would throw here and in
        // equals.
        return mURL.hashCode();
    }
    
    @Override
    public String toString()
    {
        return String.format(Locale.US,
                "StreamableFile[Id=%s URL=%s]",
                mId, mURL);
    }
    
    @Override
    public boolean equals(Object rhs)
    {
        boolean retVal = false;
        if (rhs != null && rhs instanceof StreamableFileImpl)
        {
            StreamableFileImpl rhsFile = (StreamableFileImpl) rhs;
            // The ids are not compared, so two files with the same URL but different ids are
            // equal.
            retVal = rhsFile.mURL.equals(mURL);
        }

        return retVal;
    }
}
