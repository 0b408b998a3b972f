/*
 * Resolves a YouTube video id to a YouTubeVideoInfo on a background thread by trying sources in
 * order. It first checks the local cache, but only when caching is enabled. Next it downloads a
 * DASH manifest and parses it with ExoPlayer's MPD parser, and last it falls back to
 * YouTubeVideoInfoGetter. run holds this cascade and can be called directly, while doInBackground
 * only hands it the first parameter. Each failure is logged and stored in mException, and
 * onPostExecute passes that to the listener only when no info was produced.
 */
package com.eldalia.app.gotube.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.util.YouTubeUtils;
import com.eldalia.common.HTTPClient;
import com.eldalia.common.HTTPResponseException;
import com.eldalia.common.IOUtil;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.CacheFile;
import com.eldalia.netrover.CacheManager;
import com.eldalia.netrover.NetRover;
import com.eldalia.youtubesupport.YouTubeException;
import com.eldalia.youtubesupport.YouTubeMediaFormat;
import com.eldalia.youtubesupport.YouTubeVideoInfo;
import com.eldalia.youtubesupport.YouTubeVideoInfoGetter;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class YouTubeVideoInfoLoaderTask extends AsyncTask<String, Void, YouTubeVideoInfo> {

    /**
     * Both callbacks come from onPostExecute on the main thread, and onLoaded takes precedence
     * whenever a result exists.
     */
    public interface OnVideoInfoLoadedListener {
        public void onLoaded(YouTubeVideoInfo info);
        public void onError(Exception exception);
    }

    protected final Context mContext;
    /**
     * Holds the last failure seen by run, with later stages overwriting earlier ones. If the
     * network fails and the fallback succeeds, it still holds the network error, but onPostExecute
     * ignores it because info is non-null.
     */
    protected Exception mException;
    private final OnVideoInfoLoadedListener mOnVideoInfoLoadedListener;

    /**
     * Off by default, so the cache is only consulted after setUseCache(true) is called before run.
     */
    private boolean mUseCache;

    public YouTubeVideoInfoLoaderTask(Context context) {
        this(context, null);
    }

    public YouTubeVideoInfoLoaderTask(Context context, OnVideoInfoLoadedListener listener) {
        mContext = context;
        mOnVideoInfoLoadedListener = listener;
    }

    /**
     * Used when a cache entry has no "mpd" file: the info holds only format "18", pointing at the
     * watch URI for the entry's job id.
     */
    private static YouTubeVideoInfo createFallbackCachedInfo(CacheEntry cacheEntry) {
        YouTubeVideoInfo info = new YouTubeVideoInfo(cacheEntry.getJobId());
        info.getFormats().put(YouTubeMediaFormat.getFormat("18"), new YouTubeMediaFormat.MP4FormatInfo("18", YouTubeUtils.getWatchUri(cacheEntry.getJobId())));

        return info;
    }

    /**
     * IO or parse errors propagate to run, which then tries the network instead. The returned info
     * has no MPD url or bytes set.
     */
    private static YouTubeVideoInfo loadFromCache(CacheEntry cacheEntry) throws IOException {
        CacheFile file = cacheEntry.getFileForKey("mpd");

        if (file == null) {
            return createFallbackCachedInfo(cacheEntry);
        }

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file.getFile());

            MediaPresentationDescriptionParser parser = new MediaPresentationDescriptionParser();

            MediaPresentationDescription mpd = parser.parse(fis, "UTF-8", cacheEntry.getJobId(), Uri.parse("http://youtube.com"));

            return YouTubeExoUtil.mpdToInfo(cacheEntry.getJobId(), mpd);
        } finally {
            // Runs on both success and failure, so the stream is released even when parse throws.
            IOUtil.closeQuietly(fis);
        }
    }

    /**
     * Makes two steps: the extractor finds the manifest URL for the id, then OkHttp downloads it.
     * The raw bytes and URL are stored on the info alongside the parsed formats.
     */
    private YouTubeVideoInfo loadFromNetwork(String videoId) throws IOException {
        // Get MPD URL
        YouTubeDashMpdUrlExtractor extractor = new YouTubeDashMpdUrlExtractor(mContext);

        extractor.fetch(videoId);

        if (extractor.getMpdURL() == null) {
            throw new IOException("No MPD url found for: " + videoId);
        }

        OkHttpClient client = HTTPClient.getClient(0);
        Request request = HTTPClient.newRequest(extractor.getMpdURL());
        Call call = client.newCall(request);
        Response response = call.execute();

        // The body is never read on this path, so it is closed here before throwing.
        if (! response.isSuccessful()) {
            response.body().close();
            throw new HTTPResponseException("Manifest fetch error for " + videoId, response);
        }

        MediaPresentationDescriptionParser parser = new MediaPresentationDescriptionParser();

        // Reading the whole body into memory lets the same bytes be both parsed and kept on the
        // info.
        final byte[] mpdBytes = response.body().bytes();
        ByteArrayInputStream bais = new ByteArrayInputStream(mpdBytes);

        // The manifest URL is passed as the base URI, so relative URLs inside the manifest resolve
        // against it.
        MediaPresentationDescription mpd = parser.parse(bais, "UTF-8", videoId, Uri.parse(extractor.getMpdURL()));

        YouTubeVideoInfo info = YouTubeExoUtil.mpdToInfo(videoId, mpd);
        info.setMPDUrl(extractor.getMpdURL());
        info.setMPDBytes(mpdBytes);

        return info;
    }

    /**
     * Throws YouTubeException rather than IOException, so run catches it separately.
     */
    private YouTubeVideoInfo loadFallback(String videoId) throws YouTubeException {
        YouTubeVideoInfoGetter getter = new YouTubeVideoInfoGetter();

        return getter.fetchVideoInfo(videoId);
    }

    /**
     * Runs synchronously on the calling thread and returns null when every source fails. The
     * fallback is only tried after loadFromNetwork throws an IOException.
     */
    public YouTubeVideoInfo run(String videoId) {
        YouTubeVideoInfo info = null;

        if (mUseCache) {
            try {
                CacheManager cacheManager = NetRover.getCacheManager();

                CacheEntry cacheEntry = cacheManager.getEntry(videoId);

                if (cacheEntry != null) {
                    // A cache hit returns at once without any network request.
                    return loadFromCache(cacheEntry);
                }
            } catch (IOException e) {
                GoTubeLogger.warning(YouTubeVideoInfoLoaderTask.class.getSimpleName(),
                        "Failed to load MPD from cache", e);
                mException = e;
            }
        }

        try {
            info = loadFromNetwork(videoId);
        } catch (IOException e) {
            GoTubeLogger.warning(YouTubeVideoInfoLoaderTask.class.getSimpleName(), "Failed to load MPD from network", e);
            mException = e;

            try {
                info = loadFallback(videoId);
            } catch (YouTubeException e1) {
                GoTubeLogger.warning(YouTubeVideoInfoLoaderTask.class.getSimpleName(),
                        "Failed to load fallback video info", e1);
                mException = e1;
            }
        }

        return info;
    }

    @Override
    protected YouTubeVideoInfo doInBackground(String... params) {
        // Only the first id is used, and a call with no parameters throws
        // ArrayIndexOutOfBoundsException.
        final String videoId = params[0];

        return run(videoId);
    }

    @Override
    protected void onPostExecute(YouTubeVideoInfo youTubeVideoInfo) {
        // If info is null and no exception was recorded, neither callback fires.
        if (mOnVideoInfoLoadedListener != null) {
            if (youTubeVideoInfo != null) {
                mOnVideoInfoLoadedListener.onLoaded(youTubeVideoInfo);
            } else if (mException != null) {
                mOnVideoInfoLoadedListener.onError(mException);
            }
        }
    }

    public void setUseCache(boolean enabled) {
        mUseCache = enabled;
    }
}
