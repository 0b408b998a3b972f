/*
 * Groups the cache files of one job, indexed both by request URL and by key in insertion-ordered
 * maps, so totals and lookups can be taken across the job. Files are added through addFile, and
 * the copy constructor rebuilds every file so the copy's files are separate objects from the
 * source's. Equality and hashing use the job id alone.
 */
package com.eldalia.netrover;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Represents a set of interrelated files that belong in the same job
 * @hide
 */
public class CacheEntry {
    private String mJobId;
    private Map<String, CacheFile> mURLToFiles;
    private Map<String, CacheFile> mKeyToFiles;

    CacheEntry(CacheEntry o) {
        this(o.mJobId);
        // Copies are taken from the URL map, so a file that lost its key slot to a later file with
        // the same key is still copied, and the later one again wins the key slot.
        for (CacheFile file : o.mURLToFiles.values()) {
            addFile(new CacheFile(file));
        }
    }

    CacheEntry(String jobId) {
        mJobId = jobId;
        mURLToFiles = new LinkedHashMap<String, CacheFile>();
        mKeyToFiles = new LinkedHashMap<String, CacheFile>();
    }

    public String getJobId() {
        return mJobId;
    }

    public long getFileSize() {
        // Sums recorded sizes over the URL map, so files that share a key but differ in URL are
        // all counted.
        long totalSize = 0;
        for (CacheFile file : mURLToFiles.values())
            totalSize += file.getFileSize();
        return totalSize;
    }

    /**
     * Unlike getFileSize, this measures the bytes currently on disk for each file.
     */
    public long queryBytesDownloaded() {
        long downloadedBytes = 0;
        for (CacheFile file : mURLToFiles.values())
            downloadedBytes += file.queryBytesDownloaded();
        return downloadedBytes;
    }

    public Collection<CacheFile> getCacheFiles() {
        return Collections.unmodifiableCollection(mKeyToFiles.values());
    }

    public CacheFile getFileForURL(String url) {
        return mURLToFiles.get(url);
    }
    
    public CacheFile getFileForKey(String key) {
        // A null key returns the first file added by key; on an entry with no files, next throws
        // NoSuchElementException.
        return key == null ? mKeyToFiles.values().iterator().next() : mKeyToFiles.get(key);
    }

    @Override
    public String toString() {
        return "CacheEntry[Id=" + mJobId + "]";
    }

    @Override
    public boolean equals(Object that) {
        return that == null || !(that instanceof CacheEntry) ? false
                : ((CacheEntry)that).getJobId().equals(getJobId());
    }

    @Override
    public int hashCode() {
        // Derived from the job id only, so entries that are equal by job id always get equal
        // codes.
        return getJobId().hashCode() + getJobId().hashCode();
    }

    /**
     * A file with an existing key or URL replaces the earlier one in that map only.
     */
    void addFile(CacheFile file) {
        mKeyToFiles.put(file.getKey(), file);
        mURLToFiles.put(file.getURL(), file);
    }
}
