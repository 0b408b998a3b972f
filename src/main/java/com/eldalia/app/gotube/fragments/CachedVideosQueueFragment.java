/*
 * Shows the queue of videos waiting to be cached, as cards from a CachedVideosQueueLoader. It
 * gives its own empty-queue text, a category name and loader id 215. When an update broadcast is
 * handled, the queue's first page is reloaded through the inherited mLoader so that changes to the
 * queue appear.
 */
package com.eldalia.app.gotube.fragments;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.adapters.VideoCardAdapter;
import com.eldalia.app.gotube.loaders.CachedVideosQueueLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.turbotube.app.R;

import java.util.List;

public class CachedVideosQueueFragment extends VideoGridFragment {

    @Override
    public void handleUpdateBroadcast() {
        // The activity can be null when a broadcast arrives after the fragment is detached, and
        // then the reload is skipped.
        if (getActivity() != null) {
            mLoader.loadFirstPage(getActivity(), null);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is tagged with the queue category name so that cards carry the same category
        // as getCategoryName.
        setAdapter(new VideoCardAdapter(getActivity(), getCategoryName()));
    }

    @Override
    public String getEmptyViewText() {
        return AppResources.getString(R.string.str_base_no_items_in_your_queue);
    }

    @Override
    public String getCategoryName() {
        return Categories.CACHED_QUEUE.getName();
    }

    @Override
    public int getLoaderId() {
        return 215;
    }

    @Override
    public Loader<BaseLoader.LoaderResult<List<Video>>> createLoader() {
        return new CachedVideosQueueLoader(getActivity());
    }
}
