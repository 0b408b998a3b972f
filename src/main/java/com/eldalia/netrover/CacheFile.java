/*
 * Holds the metadata of one cached download (job id, key, request URL, file on disk, expected
 * size, queue type and string extras). It maps that metadata to and from rows of the "cache"
 * database table through the Cursor constructor and toContentValues. The file on disk is also its
 * identity: equals and hashCode use it, and queryBytesDownloaded reads its current length as
 * download progress. The file size is the only field with a setter after construction.
 */
package com.eldalia.netrover;

import android.content.ContentValues;
import android.database.Cursor;

import com.eldalia.common.IOUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Represents a file in the cache
 * @hide
 */
public final class CacheFile {
    private final String mJobId;
    private final String mKey;
    private final String mURL;
    private final File mFile;
    private long mFileSize;
    private final int mQueueType;
    private Map<String, String> mExtras;
    // Always 0 for files loaded from the database or copied
    private final long mOffset;


    /**
     * Each column is looked up by name, so the column order of the query does not matter; the
     * offset is not stored in the table.
     */
    CacheFile(Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("id");
        mJobId = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("key");
        mKey = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("request_url");
        mURL = cursor.getString(columnIndex);

        columnIndex = cursor.getColumnIndex("file_path");
        mFile = new File(cursor.getString(columnIndex));

        columnIndex = cursor.getColumnIndex("file_size");
        mFileSize = cursor.getLong(columnIndex);

        columnIndex = cursor.getColumnIndex("queue_type");
        mQueueType = cursor.getInt(columnIndex);

        columnIndex = cursor.getColumnIndex("extras");
        byte[] serializedExtras = cursor.getBlob(columnIndex);
        // The blob is the byte form written by IOUtil.serialize in toContentValues.
        mExtras = IOUtil.deserialize(serializedExtras);

        mOffset = 0L;
    }

    CacheFile(CacheFile c) {
        mJobId = c.mJobId;
        mKey = c.mKey;
        mURL = c.mURL;
        mFileSize = c.mFileSize;
        mFile = c.mFile;
        mQueueType = c.mQueueType;
        // Extras go into a new map so the copy and the source do not share one.
        mExtras = new HashMap<String, String>(c.mExtras);
        mOffset = 0L;
    }

    public CacheFile(String id, String key, String url, File file, long fileSize, long offset, int queueType, Map<String, String> extras){
        mJobId = id;
        mKey = key;
        mURL = url;
        mFile = file;
        mFileSize = fileSize;
        mQueueType = queueType;

        // A null extras argument becomes an empty map, so getExtra can always call get on it.
        mExtras = new HashMap<String, String>();
        if(extras != null){
            mExtras.putAll(extras);
        }
        mOffset = offset;
    }

    ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", mJobId);
        contentValues.put("request_url", mURL);
        contentValues.put("key", mKey);
        // The absolute path is stored so that the Cursor constructor rebuilds a File for the same
        // location.
        contentValues.put("file_path", mFile.getAbsolutePath());
        contentValues.put("file_size", mFileSize);
        contentValues.put("queue_type", mQueueType);
        contentValues.put("extras", mExtras != null ? IOUtil.serialize(mExtras) : null);
        return contentValues;
    }

    /** Retrieves the extras property for the given key. Returns null if the key does not exist. */
    public String getExtra(String key) {
        return mExtras.get(key);
    }

    /** Returns the Id of the job this file belongs to */
    public String getJobId() {
        return mJobId;
    }

    public int getQueueType() {
        return mQueueType;
    }
    
    /** Returns the key of this file */
    public String getKey() {
        return mKey;
    }

    /** Returns the queried URL */
    public String getURL() {
        return mURL;
    }

    /** Returns the file in the cache directory */
    public File getFile() {
        return mFile;
    }

    /** Returns the file size in bytes */
    public long getFileSize() {
        return mFileSize;
    }

    /**
     * Changes only this object; CacheManager.updateFileSize writes the database row first and then
     * calls this.
     */
    void setFileSize(long newFileSize) {
        mFileSize = newFileSize;
    }

    /** Returns the number of bytes downloaded so far */
    public long queryBytesDownloaded() {
        // The length is read from disk on each call, so it grows during a download and is 0 while
        // the file does not exist.
        return mFile.length();
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "CacheFile[Id=%s Key=%s URL=%s]", mJobId, mKey, mURL);
    }

    @Override
    public boolean equals(Object that) {
        // Two files are equal when they point to the same path, whatever their job id, key or URL.
        return that == null || !(that instanceof CacheFile) ? false
                : ((CacheFile)that).getFile().equals(getFile());
    }

    @Override
    public int hashCode() {
        return mFile.hashCode();
    }

    public long getOffset() {
        return mOffset;
    }

}
