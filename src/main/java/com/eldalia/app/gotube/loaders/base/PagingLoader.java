/*
 * Paged loader without a data cache: each run fetches the page named by mNextPageToken, where null
 * means the first page. The page flags and token are reported from the field's value after the
 * fetch.
 */
package com.eldalia.app.gotube.loaders.base;

import android.content.Context;

public abstract class PagingLoader<D> extends BaseLoader<D> {

    private String mNextPageToken;

    public PagingLoader(Context context) {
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
        D result = getResults(mNextPageToken);
        if (isFirstPage) {
            // Only the first page's following token is stored, for LoaderHelper.loadNextPage to
            // fall back on.
            cacheFirstPageToken(mNextPageToken);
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
}
