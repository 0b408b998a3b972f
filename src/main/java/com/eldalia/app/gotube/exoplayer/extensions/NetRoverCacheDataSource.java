/*
 * Serves a byte range from a locally cached file while that file already holds bytes at the
 * current read position, and from the upstream source otherwise. open records the spec, position
 * and remaining length, then openSource chooses a source. read forwards to that source, XORs
 * cache-file bytes with a single key byte, and advances position and remaining count. When the
 * current source ends with bytes still remaining, openSource runs again, possibly switching
 * source, and the read is retried.
 */
package com.eldalia.app.gotube.exoplayer.extensions;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.FileDataSource;
import com.eldalia.app.gotube.exoplayer.YouTubeExoUtil;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.CacheFile;
import com.eldalia.netrover.CacheManager;
import com.eldalia.netrover.NetRover;

import java.io.IOException;

public class NetRoverCacheDataSource implements DataSource {

    private final CacheFileResolver mResolver;
    private final DataSource mCacheSource;
    /**
     * Key byte fetched once from the download manager at construction and XORed into every byte
     * read back from the cache file.
     */
    private final byte mCipher;

    private DataSpec mCurrentSpec;
    private DataSource mUpstreamSource;
    private DataSource mCurrentSource;
    private long mReadPosition;
    private long mBytesRemaining;

    public NetRoverCacheDataSource(DataSource upstreamSource, CacheFileResolver resolver) {
        mUpstreamSource = upstreamSource;
        mResolver = resolver;
        mCacheSource = new FileDataSource();
        mCipher = NetRover.getDownloadManager().getCacheObfuscationKey();
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        mReadPosition = dataSpec.position;
        mBytesRemaining = dataSpec.length;
        mCurrentSpec = dataSpec;
        openSource();
        // Returns the requested length, not the count reported by the source openSource chose.
        return dataSpec.length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int bytesRead = mCurrentSource.read(buffer, offset, readLength);
        if (bytesRead >= 0) {
            if (mCurrentSource == mCacheSource) {
                deobfuscate(buffer, offset, bytesRead, mCipher);
            }
            mReadPosition += bytesRead;
            mBytesRemaining -= bytesRead;
        } else {
            closeSource();
            // A negative result marks the end of the current source. For example, after reading a
            // 1000-byte cache file within a 5000-byte range from 0, 4000 remain, so openSource
            // resumes at 1000 from upstream and the read recurses.
            if (mBytesRemaining > 0) {
                openSource();
                // Retry.
                bytesRead = read(buffer, offset, readLength);
            }
        }

        return bytesRead;
    }

    /**
     * XOR with the same byte undoes itself, so this restores the stored bytes; only the count
     * bytes just read are touched.
     */
    private static void deobfuscate(byte[] buffer, int offset, int count, byte mCipher) {
        for (int i = 0; i < count; i++) {
            buffer[offset + i] ^= mCipher;
        }
    }

    @Override
    public void close() throws IOException {
        closeSource();
    }

    /**
     * Opens the underneath source.
     */
    private void openSource() throws IOException {
        final CacheFile cacheFile = mResolver.resolveCacheFile(mCurrentSpec);
        final long cacheSize = cacheFile != null ? cacheFile.getFile().length() : 0;
        final long cachedBytesAhead = cacheSize - mReadPosition;

        DataSpec dataSpec;
        if (cacheFile != null && cachedBytesAhead > 0) {
            // use cache
            long dataLength = Math.min(cacheSize - mReadPosition, mBytesRemaining);
            dataSpec = new DataSpec(Uri.fromFile(cacheFile.getFile()), mReadPosition, dataLength, mCurrentSpec.key, mReadPosition);
            mCurrentSource = mCacheSource;
        } else {
            ///no cache; use upsstream source
            dataSpec = new DataSpec(mCurrentSpec.uri, mReadPosition, mBytesRemaining, mCurrentSpec.key);
            mCurrentSource = mUpstreamSource;
        }

        mCurrentSource.open(dataSpec);
    }

    private void closeSource() throws IOException {
        if (mCurrentSource != null) {
            mCurrentSource.close();
            // Clearing the field makes a second close do nothing.
            mCurrentSource = null;
        }
    }

    public static class DefaultCacheFileResolver implements CacheFileResolver {
        @Override
        public CacheFile resolveCacheFile(DataSpec spec) {
            final CacheManager cacheManager = NetRover.getCacheManager();
            final String jobId = YouTubeExoUtil.parseVideoId(spec.key);
            final String formatId = YouTubeExoUtil.parseFormatId(spec.key);
            final CacheEntry entry = cacheManager.getEntry(jobId);
            final CacheFile file = entry.getFileForKey(formatId);
            return file;
        }
    }

    public interface CacheFileResolver {
        CacheFile resolveCacheFile(DataSpec spec);
    }
}
