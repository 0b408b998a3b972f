/*
 * Drives one loader id through a FragmentActivity's LoaderManager for first-page loads, next-page
 * loads and refreshes. Each call puts the page token and refresh flag into the arguments, replaces
 * any existing loader under mId and force-starts a new one, which onCreateLoader builds through
 * the callback and configures. Results come back to onLoadFinished, which remembers the next-page
 * token from each successful load and routes the data or the error to the callback.
 */
package com.eldalia.app.gotube.loaders.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

public class LoaderHelper implements LoaderManager.LoaderCallbacks<BaseLoader.LoaderResult> {

    /**
     * Implemented by the screen, which supplies the loader to run and receives the outcome; every
     * exception except a 304 reaches onLoaderError.
     */
    public interface LoaderCallbacks<D> {
        Loader<BaseLoader.LoaderResult<D>> createLoader();
        void onLoaderSuccess(Loader<BaseLoader.LoaderResult<D>> loader, BaseLoader.LoaderResult<D> data);
        void onLoaderError(Loader<BaseLoader.LoaderResult<D>> loader, Exception exception);
    }

    private int mId;

    private LoaderCallbacks mCallback;

    /**
     * Token from the last error-free result; while it is null, loadNextPage reads the stored
     * first-page token.
     */
    private String mNextPageToken;

    public LoaderHelper(int id, LoaderCallbacks callback) {
        mId = id;
        mCallback = callback;
    }

    public void loadFirstPage(FragmentActivity activity, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putString("KEY_NEXT_PAGE_TOKEN", null);
        args.putBoolean("KEY_REFRESH", false);
        getLoader(activity, args).forceLoad();
    }

    public void loadNextPage(FragmentActivity activity, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        // Before any successful load, fall back to the saved token. It is saved under the loader's
        // key, which need not be mId.
        if (mNextPageToken == null) {
            // Needs a loader already registered under mId, since its key is read here.
            BaseLoader loader = (BaseLoader) activity.getSupportLoaderManager().getLoader(mId);
            mNextPageToken = BaseLoader.getFirstPageToken(loader.getLoaderKey());
        }
        args.putString("KEY_NEXT_PAGE_TOKEN", mNextPageToken);
        args.putBoolean("KEY_REFRESH", false);
        getLoader(activity, args).forceLoad();
    }

    private Loader<BaseLoader.LoaderResult> getLoader(FragmentActivity activity, Bundle args) {
        // The old loader is destroyed so that initLoader calls onCreateLoader again with the new
        // arguments instead of reusing the previous loader and its token.
        Loader<BaseLoader.LoaderResult> l = activity.getSupportLoaderManager().getLoader(mId);
        if (l != null) {
            activity.getSupportLoaderManager().destroyLoader(mId);
        }
        return activity.getSupportLoaderManager().initLoader(mId, args, this);
    }

    /**
     * Same as loadFirstPage except for the refresh flag, which makes a PagingCachingLoader skip
     * publishing its cached copy.
     */
    public void refresh(FragmentActivity activity, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putString("KEY_NEXT_PAGE_TOKEN", null);
        args.putBoolean("KEY_REFRESH", true);
        getLoader(activity, args).forceLoad();
    }

    @Override
    public Loader<BaseLoader.LoaderResult> onCreateLoader(int id, Bundle args) {
        Loader loader = null;
        if (mCallback != null) {
            loader = mCallback.createLoader();
            // PagingCachingLoader descends from CachingLoader, not PagingLoader, so it needs its
            // own branch.
            if (loader instanceof PagingLoader) {
                ((PagingLoader) loader).setNextPageToken(args.getString("KEY_NEXT_PAGE_TOKEN"));
            }
            if (loader instanceof PagingCachingLoader) {
                PagingCachingLoader pcl = (PagingCachingLoader) loader;
                pcl.setNextPageToken(args.getString("KEY_NEXT_PAGE_TOKEN"));
                pcl.setRefreshFlag(args.getBoolean("KEY_REFRESH", false));
            }
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<BaseLoader.LoaderResult> loader, BaseLoader.LoaderResult data) {
        if (data.getException() != null) {
            // A 304 (not modified) response counts as a successful load
            if (data.getException() instanceof GoogleJsonResponseException
                    && ((GoogleJsonResponseException) data.getException()).getStatusCode() == 304) {
                mCallback.onLoaderSuccess(loader, data);
            } else if (mCallback != null) {
                mCallback.onLoaderError(loader, data.getException());
            }
        } else {
            // Early cached deliveries also pass through here, and their token is null because
            // publishProgress does not copy it.
            mNextPageToken = data.getNextPageToken();
            if (mCallback != null) {
                mCallback.onLoaderSuccess(loader, data);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<BaseLoader.LoaderResult> loader) {

    }
}
