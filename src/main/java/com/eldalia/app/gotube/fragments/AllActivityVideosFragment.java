/*
 * Shows the all-activity video feed in the grid supplied by VideoGridFragment. Above the cards it
 * adds a non-selectable header holding a CacheFeedButton bound to the ALL_ACTIVITY source. It
 * supplies the category name shared by the adapter and the header, a loader id and an
 * AllActivityVideosLoader.
 */
package com.eldalia.app.gotube.fragments;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.adapters.VideoCardAdapter;
import com.eldalia.app.gotube.loaders.AllActivityVideosLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.sync.VideoSource;
import com.eldalia.app.gotube.views.CacheFeedButton;
import com.turbotube.app.R;

import java.util.List;

public class AllActivityVideosFragment extends VideoGridFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lets cards scroll into the grid's padding instead of being clipped at its edge.
        getGridView().setClipToPadding(false);

        // Inflated with no root, so the header takes its layout params from the grid when it is
        // added.
        View headerView = getLayoutInflater(savedInstanceState).inflate(R.layout.view_cache_feed_button_header, null, false);

        CacheFeedButton cacheFeedButton = (CacheFeedButton) headerView.findViewById(R.id.view_feed_header_cache_feed_button);
        cacheFeedButton.init(new VideoSource(BasicSource.ALL_ACTIVITY));

        // A null data object and false make the header unselectable, so taps on it are not treated
        // as item clicks.
        getGridView().addHeaderView(headerView, null, false);

        VideoCardAdapter adapter = new VideoCardAdapter(getActivity(), getCategoryName());
        setAdapter(adapter);
    }

    @Override
    public String getCategoryName() {
        return Categories.ALL_ACTIVITY.getName();
    }

    @Override
    public int getLoaderId() {
        // Loader id 220; the sibling fragments use 200 and 215.
        return 220;
    }

    @Override
    public Loader<BaseLoader.LoaderResult<List<Video>>> createLoader() {
        return new AllActivityVideosLoader(getActivity());
    }
}
