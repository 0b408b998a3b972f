/*
 * Shows trending videos in the video grid, with a header holding a cache feed button bound to the
 * trending source.
 */
package com.eldalia.app.gotube.fragments;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.adapters.VideoCardAdapter;
import com.eldalia.app.gotube.loaders.TrendingVideosLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.sync.VideoSource;
import com.eldalia.app.gotube.views.CacheFeedButton;
import com.turbotube.app.R;

import java.util.List;

public class TrendingVideosFragment extends VideoGridFragment{

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Lets the grid's content scroll through its padding instead of being cut at the edge.
		getGridView().setClipToPadding(false);
		View v = getLayoutInflater(savedInstanceState).inflate(R.layout.view_cache_feed_button_header, null, false);		
		CacheFeedButton cfb =(CacheFeedButton) v.findViewById(R.id.view_feed_header_cache_feed_button);
		VideoSource source = new VideoSource(BasicSource.TRENDING);
		cfb.init(source);
		// Added as a non-selectable header with no data object, before the adapter is set.
		getGridView().addHeaderView(v, null, false);
		// The adapter is given the trending category name from getCategoryName.
		setAdapter(new VideoCardAdapter(getActivity(), getCategoryName()));
	}
	
	@Override
	public String getCategoryName() {
		return Categories.TRENDING.getName();
	}
	
	@Override
	public int getLoaderId() {
		return 203;
	}
	
	@Override
	public Loader<BaseLoader.LoaderResult<List<Video>>> createLoader() {
		return new TrendingVideosLoader(getActivity());
	}

}
