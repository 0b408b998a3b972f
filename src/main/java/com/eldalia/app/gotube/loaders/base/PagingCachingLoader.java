/*
 * Paged variant of CachingLoader: the cache and ETag handling apply only to the first page, which
 * is requested with a null token. Unless a refresh was asked for, a valid cached first page is
 * published early with the saved token, and then the requested page is fetched. For a first page,
 * the data and the following token are then saved for the next run.
 */
package com.eldalia.app.gotube.loaders.base;

import android.content.Context;

public abstract class PagingCachingLoader<D> extends CachingLoader<D> {

    private boolean mRefreshFlag;

    private String mNextPageToken;

    public PagingCachingLoader(Context context) {
        super(context);
    }

    @Override
    public D getResults() throws Exception {
        return getResults(null);
    }

    protected abstract D getResults(String pageToken) throws Exception;

    @Override
    public LoaderResult<D> doInBackground() throws Exception {
        boolean isFirstPage = mNextPageToken == null;
        if (isFirstPage) {
            if (!mRefreshFlag) {
                D cached = getCachedResults();
                if (isValid(cached)) {
                    LoaderResult<D> r = new LoaderResult<>();
                    r.setData(cached);
                    r.setFirstPage(isFirstPage);
                    // A null saved token means the cached page was the only one.
                    r.setLastPage(getFirstPageToken() == null);
                    r.setNextPageToken(getFirstPageToken());
                    publishProgress(r);
                } else {
                    // Nothing cached (e.g. dropped at sign-out), so a "not modified" answer
                    // would leave the screen empty: the stored ETag is not sent.
                    cacheETag(null);
                }
            }
        }
        D result = getResults(mNextPageToken);
        if (isFirstPage) {
            // Read after getResults, so this saves whatever value mNextPageToken holds once the
            // fetch is done.
            cacheFirstPageToken(mNextPageToken);
            cacheResults(result);
        }
        LoaderResult<D> r = new LoaderResult<>();
        r.setData(result);
        r.setFirstPage(isFirstPage);
        r.setLastPage(mNextPageToken == null);
        r.setNextPageToken(mNextPageToken);
        return r;
    }

    public void setNextPageToken(String nextPageToken) {
        mNextPageToken = nextPageToken;
    }

    public void setRefreshFlag(boolean refresh) {
        mRefreshFlag = refresh;
    }
}
