/*
 * Shows videos from the Reddit source in the grid inherited from VideoGridFragment, under a header
 * whose cache button is bound to that source. It supplies the category name, loader id and loader
 * for the base class, and sets the activity title each time it resumes.
 */
package com.eldalia.app.gotube.fragments;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.adapters.VideoCardAdapter;
import com.eldalia.app.gotube.loaders.RedditVideosLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.sync.VideoSource;
import com.eldalia.app.gotube.views.CacheFeedButton;
import com.turbotube.app.R;

import java.util.List;

public class RedditVideosFragment extends VideoGridFragment {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The one-argument addHeaderView leaves the header selectable, unlike the other feed
		// fragments here. This class also keeps the grid's default padding clipping.
		getGridView().addHeaderView(getHeaderView(savedInstanceState));
		VideoCardAdapter adapter = new VideoCardAdapter(getActivity(), getCategoryName());
		setAdapter(adapter);
	}

	private View getHeaderView(Bundle savedInstanceState) {
		View v = getLayoutInflater(savedInstanceState).inflate(R.layout.view_cache_feed_button_header, null,
			false);
		CacheFeedButton cfb = (CacheFeedButton) v.findViewById(R.id.view_feed_header_cache_feed_button);
		cfb.init(new VideoSource(BasicSource.REDDIT));
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume, so coming back to this section replaces whatever title the previous
		// screen left.
		getActivity().setTitle(DrawerSection.REDDIT.getTitle());
	}

	@Override
	public String getCategoryName() {
		return Categories.REDDIT.getName();
	}

	@Override
	public int getLoaderId() {
		// Differs from the loader ids of the other fragments shown here, so their loaders are kept
		// apart.
		return 206;
	}

	@Override
	public Loader<BaseLoader.LoaderResult<List<Video>>> createLoader() {
		return new RedditVideosLoader(getActivity());
	}
}
