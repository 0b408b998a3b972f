/*
 * Loads data twice per run: a valid cached copy is delivered early through publishProgress, then
 * fresh results are fetched, stored with cacheResults and returned as the final single page.
 */
package com.eldalia.app.gotube.loaders.base;

import android.content.Context;

public abstract class CachingLoader<D> extends BaseLoader<D> {

    public CachingLoader(Context context) {
        super(context);
    }

    public abstract boolean isValid(D data);

    public abstract D getCachedResults();

    public abstract void cacheResults(D result);

    @Override
    public LoaderResult<D> doInBackground() throws Exception {
        D result = getCachedResults();
        if (isValid(result)) {
            LoaderResult<D> r = new LoaderResult<>();
            r.setData(result);
            r.setFirstPage(true);
            r.setLastPage(true);
            publishProgress(r);
        }
        // The fetch runs even after a cache hit; if it throws, the cached delivery has already
        // happened and the exception is still reported.
        result = getResults();
        cacheResults(result);
        LoaderResult<D> r = new LoaderResult<>();
        r.setData(result);
        r.setFirstPage(true);
        r.setLastPage(true);
        return r;
    }
}
