package com.eldalia.netrover;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Accesses and manages cache files. When CacheManager is created, it queries the
 * database and pulls all of the previously downloaded files into the local memory
 * cache. When getEntries or getEntry are called, the cached entries will be
 * returned from memory instead of querying the database every time. Any action that
 * modifies the list, such as createFile or deleteEntry, affects both the
 * database and the memory cache.
 * @hide */
public final class CacheManager {

    public interface CacheDeletionListener {
        /** Invoked when a file is removed from the cache */
        public void onFileDeleted(CacheFile cacheFile);
    }

    private Context mContext;
    private NetRoverDatabase mDatabase;
    /**
     * Keyed by job id in insertion order. All access after construction holds the lock on this.
     */
    private Map<String, CacheEntry> mEntries;
    private CacheDeletionListener mDeletionListener;

    /** Creates a new cache manager with the given context and a bound database */
    CacheManager(Context context, NetRoverDatabase database) {
        mContext = context;
        mDatabase = database;
        mEntries = new LinkedHashMap<String, CacheEntry>();
        // Runs before the instance is published, so no lock is needed here.
        loadEntries();
    }

    /**
     * Holds a single listener. A later registration replaces the earlier one.
     */
    public void registerListener(CacheDeletionListener listener) {
        mDeletionListener = listener;
    }

    /** Loads cache files into memory */
    private void loadEntries() {
        SQLiteDatabase database = mDatabase.getDatabase();
        Cursor cursor = database.query("cache", null, null, null, null, null, null);

        while(cursor.moveToNext()) {
            CacheFile file = new CacheFile(cursor);
            putFile(file);
        }

        cursor.close();
    }

    /**
     * Not synchronized. Callers hold the lock or run during construction.
     */
    private void putFile(CacheFile file) {
        CacheEntry entry = mEntries.get(file.getJobId());
        if (entry == null) {
            entry = new CacheEntry(file.getJobId());
            mEntries.put(entry.getJobId(), entry);
        }
        entry.addFile(file);
    }

    /** Retrieves the cache entry with the given job ID. Returns null
     * if the entry does not exist. */
    public CacheEntry getEntry(String jobId) {
        synchronized(this) {
            final CacheEntry match = mEntries.get(jobId);
            // Returns a copy, so callers cannot change the in-memory entries or their files.
            return match != null ? new CacheEntry(match) : null;
        }
    }

    /** Returns a list of all cache entries */
    public List<CacheEntry> getEntries() {
        synchronized(this) {
            List<CacheEntry> entries = new ArrayList<CacheEntry>(mEntries.values().size());
            for (CacheEntry entry : mEntries.values())
                entries.add(new CacheEntry(entry));
            return entries;
        }
    }

    /** Returns if the entry exists */
    public boolean entryExists(String jobId) {
        synchronized(this) {
            return mEntries.containsKey(jobId);
        }
    }

    /**
     * A file counts as deleted when it no longer exists afterwards, including one that was already
     * missing. The directory can only be removed once it is empty.
     */
    private boolean deleteEntryDirectory(CacheEntry entry) {
        // delete the files
        boolean success = true;
        for (CacheFile file : entry.getCacheFiles()) {
            file.getFile().delete();
            if (file.getFile().exists()) {
                NRLogger.error("CacheManager", "Failed to delete file from cache: "
                        + file.getFile().getAbsolutePath());
                success = false;
            } else {
                NRLogger.debug("CacheManager", "Deleted: " + file);
            }
        }
        // now delete the folder
        File entryDir = getEntryDirectory(entry.getJobId());
        entryDir.delete();
        if (entryDir.exists()) {
            NRLogger.error("CacheManager", "Failed to delete directory from cache: "
                    + entryDir.getAbsolutePath());
            success = false;
        }
        return success;
    }

    /** Deletes the cache entry. Returns true if the delete was successful. */
    public boolean deleteEntry(String jobId) {
        synchronized(this) {
            final CacheEntry entry = mEntries.get(jobId);
            if (entry == null)
                return false;

            NRLogger.debug("CacheManager", "Deleting " + entry.toString());

            boolean success = deleteEntryDirectory(entry);

            // Database rows are removed only after the files and directory are gone. On failure
            // the entry stays in memory and in the database, so a later call can try again.
            if (success) {
                // now we can delete the database entries
                final SQLiteDatabase db = mDatabase.getDatabase();
                // If no row is deleted, this counts as a failure and the in-memory entry is kept.
                if (db.delete("cache", "id=?",
                        new String[] { entry.getJobId() }) < 1) {
                    NRLogger.error("CacheManager", "Failed to delete cache files from database: " + entry.getJobId());
                    success = false;
                } else {
                    // All done - now we push the change to memory cache
                    mEntries.remove(entry.getJobId());

                    for (CacheFile file : entry.getCacheFiles())
                        if (mDeletionListener != null) mDeletionListener.onFileDeleted(file);
                }
            }
            return success;
        }
    }

    /** Clears everything from the cache. Returns true if everything was deleted successfully */
    public boolean clearCache() {
        synchronized(this) {
            boolean success = true;
            // Job ids are collected first because deleteEntry removes from mEntries, which would
            // break iteration over it. The re-entrant lock makes the nested synchronized calls
            // fine.
            List<String> entriesToDelete = new LinkedList<String>();
            for (CacheEntry entry : mEntries.values()) entriesToDelete.add(entry.getJobId());
            for (String jobId : entriesToDelete)
                if (!deleteEntry(jobId)) success = false;

            return success;
        }
    }

    public CacheFile createFile(DownloadRequest request) {
        return createFile(request.getJobId(), request.getKey(), request.getURL(), request.getFileSize(), request.getQueueType(), request.getExtras());
    }

    /** Creates a new CacheFile inside a directory for its job. This will create the entry directory on disk and push
     * the file metadata to the database. Returns null if the directory could not be created. */
    public CacheFile createFile(String id, String key, String url, long fileSize, int queueType, Map<String, String> extras) {
        // create a folder in our cacheDir
        final File entryDir = getEntryDirectory(id);
        // mkdir returns false when the directory already exists. The exists() check below decides
        // the outcome.
        final boolean createFolderResult = entryDir.mkdir();
        NRLogger.debug("CacheManager", "Operation was " + (createFolderResult ? "successful" : "unsuccessful")
                + " making directory for:" + entryDir.getAbsolutePath());

        if (entryDir.exists()) {
            // The file is named after the key, or after the job id when the key is null or empty.
            File file = new File(entryDir, TextUtils.isEmpty(key) ? id : key);
            return createFile(id, key, url, file, fileSize, queueType, extras);
        } else {
            NRLogger.error("CacheManager", "Unable to create directory for new cache file: "
                    + entryDir.getAbsolutePath());
            return null;
        }
    }

    /** Creates a new CacheFile that corresponds to the given file and pushes
     * the file metadata to the database. */
    public CacheFile createFile(String id, String key, String url, File file, long fileSize, int queueType,
                                Map<String, String> extras) {
        synchronized(this){
            final CacheFile outFile = new CacheFile(id, key, url, file, fileSize, 0,
                    queueType, extras);
            final SQLiteDatabase database = mDatabase.getDatabase();
            try {
                database.beginTransaction();
                // insert returns -1 on failure. The transaction then rolls back and the file is
                // not added to memory, but outFile is still returned.
                final long rowId = database.insert("cache", null, outFile.toContentValues());
                if (rowId != -1) {
                    database.setTransactionSuccessful();
                    putFile(outFile);
                }
            } finally {
                database.endTransaction();
            }
            return outFile;
        }
    }

    /** Updates the file size for an entry that already exists in the database. Returns true
     * if the operation was successful. */
    public boolean updateFileSize(CacheFile file, long fileSize) {
        synchronized(this) {
            final CacheEntry entry = mEntries.get(file.getJobId());
            if (entry != null) {
                final SQLiteDatabase database = mDatabase.getDatabase();
                try {
                    database.beginTransaction();
                    final ContentValues values = new ContentValues();
                    values.put("file_size", fileSize);
                    final int count = database.update("cache", values,
                            "id=? AND request_url=?",
                            new String[] { file.getJobId(), file.getURL() });
                    // A count of 0 means no row matched this job id and URL, so nothing changes
                    // and false is returned.
                    if (count > 0) {
                        database.setTransactionSuccessful();
                        file.setFileSize(fileSize);
                        // The stored file is updated as well, because the caller's object may be a
                        // copy from getEntry.
                        entry.getFileForURL(file.getURL()).setFileSize(fileSize);
                        return true;
                    }
                } finally {
                    database.endTransaction();
                }
            }
            return false;
        }
    }

    /** Calculates the size of the cache in bytes */
    public long getCacheSize() {
        synchronized(this) {
            long size = 0;
            // Works on copies. Sizes come from file lengths on disk, not from the stored sizes.
            List <CacheEntry> entries = getEntries();
            for(CacheEntry entry: entries) {
                // measured from the files on disk rather than the stored file sizes
                size += entry.queryBytesDownloaded();
            }
            return size;
        }
    }

    /** Retrieves the active cache directory in which all downloads are stored */
    public File getCacheDirectory() {
        synchronized(this) {
            final File dir = tryGetSetDefaultCacheDirectory();
            // Creates the directory if it is missing. The result is ignored, so the returned
            // directory may still be missing or null.
            checkDir(dir);
            return dir;
        }
    }

    private File putCacheDirectory(File value) {
        if (checkDir(value)) {
            // The path is stored only when the directory exists or could be created. Otherwise the
            // next call tries the default again.
            NetRover.getPreferences().putString("cache_directory", value.getAbsolutePath());
        }
        return value;
    }

    /**
     * Returns true when the directory exists or mkdirs created it, and false for null or a failed
     * creation.
     */
    private static boolean checkDir(File dir) {
        boolean returnValue = false;
        if (dir != null) {
            if (!dir.exists()) {
                NRLogger.warning("CacheManager", "Cache directory did not exist! Creating");
                if (!dir.mkdirs()) {
                    NRLogger.warning("CacheManager", "Failed to create cache directory");
                    return returnValue;
                }
            }
            returnValue = true;
        } else {
            NRLogger.warning("CacheManager", "Cannot access cache directory");
        }
        return returnValue;
    }

    public boolean isCacheDirectoryWritable() {
        synchronized(this) {
            final File dir = getCacheDirectory();
            return dir != null && dir.canWrite();
        }
    }

    /**
     * A stored preference path is returned as-is, without checking that it exists.
     */
    File tryGetSetDefaultCacheDirectory() {
        synchronized(this) {
            // try to get
            final String directory = NetRover.getPreferences()
                    .getString("cache_directory", null);

            // set if needed
            if (directory == null) {
                File dir = putCacheDirectory(getDefaultCacheDirectory(mContext));
                if (dir == null) {
                    NRLogger.warning("CacheManager", "Failed to set cache directory!");
                }
                return dir;
            } else {
                // have directory, return from preference
                return new File(directory);
            }
        }
    }

    File getEntryDirectory(String id) {
        return new File(getCacheDirectory(), id);
    }

    static File getDefaultCacheDirectory(Context context) {
        // returns a NetRover directory under the applications external files
        File appDir = context.getExternalFilesDir(null);
        if (appDir != null) {
            // make sub dir
            File defaultCacheDir = new File(appDir, "netrover_cache");
            if (!defaultCacheDir.exists()) {
                // The mkdirs result is not checked here. checkDir re-checks the directory later.
                defaultCacheDir.mkdirs();
            }
            return defaultCacheDir;
        }
        return null;
    }
}
