/*
 * Shows popular videos in the grid inherited from VideoGridFragment, under a header whose cache
 * button is bound to the popular source. This class supplies the category name, loader id and
 * loader that the base class asks for.
 */
package com.eldalia.app.gotube.fragments;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.adapters.VideoCardAdapter;
import com.eldalia.app.gotube.loaders.PopularVideosLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.sync.VideoSource;
import com.eldalia.app.gotube.views.CacheFeedButton;
import com.turbotube.app.R;

import java.util.List;

public class PopularVideosFragment extends VideoGridFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Lets grid content scroll into the padding area instead of being clipped at it.
		getGridView().setClipToPadding(false);
		View v = getLayoutInflater(savedInstanceState).inflate(R.layout.view_cache_feed_button_header, null,
			false);
		CacheFeedButton cfb = (CacheFeedButton) v.findViewById(R.id.view_feed_header_cache_feed_button);
		cfb.init(new VideoSource(BasicSource.POPULAR));
		// Non-selectable, so taps on the header never reach the grid's item handling.
		getGridView().addHeaderView(v, null, false);
		VideoCardAdapter adapter = new VideoCardAdapter(getActivity(), getCategoryName());
		setAdapter(adapter);
	}

	@Override
	public String getCategoryName() {
		return Categories.POPULAR.getName();
	}

	@Override
	public int getLoaderId() {
		// Differs from the loader ids of the other fragments shown here, so their loaders are kept
		// apart.
		return 202;
	}

	@Override
	public Loader<BaseLoader.LoaderResult<List<Video>>> createLoader() {
		return new PopularVideosLoader(getActivity());
	}
}
