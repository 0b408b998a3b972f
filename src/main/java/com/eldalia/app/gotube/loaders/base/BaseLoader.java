/*
 * Base for the app's background loaders: a subclass supplies getResults, and loadInBackground runs
 * doInBackground, which wraps the data with page flags and a next-page token in a LoaderResult;
 * any exception is caught into one instead. Subclasses can override doInBackground to deliver
 * early results through publishProgress, which posts to the main thread. A shared
 * SharedPreferences file, opened by the first loader constructed, stores ETags and first-page
 * tokens keyed by each loader's getLoaderKey.
 */
package com.eldalia.app.gotube.loaders.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.AsyncTaskLoader;

import com.google.api.services.youtube.YouTube;
import com.eldalia.app.gotube.YouTubeAPIHelper;

public abstract class BaseLoader<D> extends AsyncTaskLoader<BaseLoader.LoaderResult<D>> {

    public static class LoaderResult<D> {

        private D mData;

        private Exception mException;

        private boolean mFirstPage;

        private boolean mLastPage;

        private String mNextPageToken;

        public D getData() {
            return mData;
        }

        public void setData(D data) {
            mData = data;
        }

        public Exception getException() {
            return mException;
        }

        public void setException(Exception exception) {
            mException = exception;
        }

        public boolean isFirstPage() {
            return mFirstPage;
        }

        public void setFirstPage(boolean firstPage) {
            mFirstPage = firstPage;
        }

        public boolean isLastPage() {
            return mLastPage;
        }

        public void setLastPage(boolean lastPage) {
            mLastPage = lastPage;
        }

        public String getNextPageToken() {
            return mNextPageToken;
        }

        public void setNextPageToken(String nextPageToken) {
            mNextPageToken = nextPageToken;
        }
    }

    /**
     * Static and opened once, so every loader and the static getFirstPageToken share the same
     * "loader_info" file; the static method needs a loader to have been constructed first.
     */
    private static SharedPreferences sPrefs;

    private Handler mHandler;

    public BaseLoader(Context context) {
        super(context);
        // Bound to the main looper so publishProgress delivers on the UI thread whatever thread
        // calls it.
        mHandler = new Handler(Looper.getMainLooper());
        initPreferences(context);
    }

    public abstract int getLoaderKey();

    protected abstract D getResults() throws Exception;

    /**
     * Default path for non-paging loaders: a single result marked as both first and last page.
     */
    public LoaderResult<D> doInBackground() throws Exception {
        LoaderResult<D> result = new LoaderResult<>();
        result.setData(getResults());
        result.setFirstPage(true);
        result.setLastPage(true);
        return result;
    }

    private static void initPreferences(Context c) {
        if (sPrefs == null) {
            sPrefs = c.getSharedPreferences("loader_info", Context.MODE_PRIVATE);
        }
    }

    public YouTube getYouTube() {
        return YouTubeAPIHelper.INSTANCE.getYouTube();
    }

    protected void cacheETag(String etag) {
        // commit() writes synchronously, so the value is stored before the load continues.
        sPrefs.edit().putString("etag_" + String.valueOf(getLoaderKey()), etag).commit();
    }

    protected String getEtag() {
        return sPrefs.getString("etag_" + String.valueOf(getLoaderKey()), null);
    }

    protected void cacheFirstPageToken(String firstPageToken) {
        sPrefs.edit().putString("token_" + String.valueOf(getLoaderKey()), firstPageToken).commit();
    }

    protected String getFirstPageToken() {
        return sPrefs.getString("token_" + String.valueOf(getLoaderKey()), null);
    }

    public static String getFirstPageToken(int loaderKey) {
        return sPrefs.getString("token_" + String.valueOf(loaderKey), null);
    }

    public void publishProgress(LoaderResult<D> result) {
        // Only the data and the page flags are copied, so the delivered early result has no
        // next-page token and no exception.
        final LoaderResult<D> ytResult = new LoaderResult<>();
        ytResult.setData(result.getData());
        ytResult.setFirstPage(result.isFirstPage());
        ytResult.setLastPage(result.isLastPage());
        ytResult.setException(null);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverResult(ytResult);
            }
        });
    }

    @Override
    public LoaderResult<D> loadInBackground() {
        LoaderResult<D> result = new LoaderResult<>();
        try {
            result = doInBackground();
        } catch (Exception e) {
            result.setData(null);
            result.setFirstPage(false);
            result.setLastPage(false);
            result.setException(e);
        }
        return result;
    }
}
