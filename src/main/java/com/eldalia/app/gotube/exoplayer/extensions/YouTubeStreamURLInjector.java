/*
 * Supplies the uri a wrapped source opens each spec with, remembering the last uri used per spec
 * key. onOpen takes the remembered uri or the spec's own. Once that uri's expire query parameter
 * is not in the future, it loads video info and takes the DASH url for the format id parsed from
 * the key. onError does the same refresh on an HTTP 403 so the caller can retry; any other error
 * yields null. Video info comes from a shared AsyncTask whose result callers wait on.
 */
package com.eldalia.app.gotube.exoplayer.extensions;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.exoplayer.YouTubeExoUtil;
import com.eldalia.app.gotube.exoplayer.YouTubeVideoInfoLoaderTask;
import com.eldalia.youtubesupport.YouTubeMediaFormat;
import com.eldalia.youtubesupport.YouTubeVideoInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * An implementation of {@link com.eldalia.app.gotube.exoplayer.extensions.URLInjectionDataSource.Injector}, which injects
 * {@link com.google.android.exoplayer.upstream.DataSource} with YouTube stream URL based on opened {@link com.google.android.exoplayer.upstream.DataSpec#key}
 */
public class YouTubeStreamURLInjector implements URLInjectionDataSource.Injector {

    /**
     * Last uri handed out per spec key; the synchronized wrapper makes each get and put atomic.
     */
    private final Map<String, Uri> mKeyToUris;
    private final Context mContext;

    private YouTubeVideoInfoLoaderTask mTask;

    /**
     * @param context Context
     */
    public YouTubeStreamURLInjector(Context context) {
        mContext = context;
        mKeyToUris = Collections.synchronizedMap(new HashMap<String, Uri>());
    }

    @Override
    public Uri onOpen(DataSpec spec) {
        Uri uri = mKeyToUris.get(spec.key);
        if (uri == null) {
            uri = spec.uri;
        }

        try {
            if (!isValidUri(uri)) {
                GoTubeLogger.warning("YouTubeStreamURLInjector", "Invalid url detected. Getting new stream URL. " + uri);
                uri = newUri(spec);
            }
            mKeyToUris.put(spec.key, uri);
        } catch (ExecutionException e) {
            GoTubeLogger.warning("YouTubeStreamURLInjector", e.getMessage(), e);
        } catch (InterruptedException e) {
            GoTubeLogger.warning("YouTubeStreamURLInjector", e.getMessage(), e);
        }
        return uri;
    }

    /*
    Return true if URL unexpired; otherwise false
     */
    private boolean isValidUri(Uri uri) {
        // Long.valueOf throws NumberFormatException, which propagates to the caller, when the
        // parameter is absent or not numeric.
        long expireTime = Long.valueOf(uri.getQueryParameter("expire"));
        // Expire is in seconds, so an expire of 2000 is valid at 1999 s and invalid from 2000 s
        // on.
        long currentTime = System.currentTimeMillis() / 1000;
        return currentTime < expireTime;
    }

    /*
    Fetch fresh and valid stream uri.
     */
    private Uri newUri(DataSpec spec) throws ExecutionException, InterruptedException {
        final String videoId = YouTubeExoUtil.parseVideoId(spec.key);
        final String iTag = YouTubeExoUtil.parseFormatId(spec.key);

        final YouTubeVideoInfo info = fetchVideoInfo(videoId);
        // The format map is keyed by the YouTubeMediaFormat for the itag; its entry is cast to
        // DASHFormatInfo to read mURL.
        final YouTubeMediaFormat.DASHFormatInfo dashInfo = (YouTubeMediaFormat.DASHFormatInfo) info.getFormats().get(YouTubeMediaFormat.getFormat(iTag));
        return Uri.parse(dashInfo.mURL);
    }

    @Override
    public Uri onError(HttpDataSource.HttpDataSourceException ex) {
        if (ex instanceof HttpDataSource.InvalidResponseCodeException) {
            HttpDataSource.InvalidResponseCodeException e = (HttpDataSource.InvalidResponseCodeException) ex;
            // Only a 403 triggers a refresh; other codes and exception types fall through to null,
            // and URLInjectionDataSource then rethrows.
            if (e.responseCode == 403) {
                GoTubeLogger.warning("YouTubeStreamURLInjector", "Received HTTP 403. Getting new stream URL");
                try {
                    final Uri newUri = newUri(e.dataSpec);
                    // Later opens of this key start from the refreshed uri instead of the rejected
                    // one.
                    mKeyToUris.put(ex.dataSpec.key, newUri);
                    return newUri;
                } catch (ExecutionException ex1) {
                    GoTubeLogger.warning("YouTubeStreamURLInjector", ex.getMessage(), ex1);
                } catch (InterruptedException ex2) {
                    GoTubeLogger.warning("YouTubeStreamURLInjector", ex.getMessage(), ex2);
                }
            }
        }

        return null;
    }

    private YouTubeVideoInfo fetchVideoInfo(String videoId) throws ExecutionException, InterruptedException {
        // A call while a task runs, whatever its videoId, blocks on and reuses that task's result;
        // once it has finished, a later expiry starts a new one.
        synchronized (this) {
            if (mTask == null || mTask.getStatus() == AsyncTask.Status.FINISHED) {
                mTask = new YouTubeVideoInfoLoaderTask(mContext);
                mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, videoId);
            }
        }

        // Blocks outside the lock until the task's load finishes.
        return mTask.get();
    }
}
