/*
 * Shows popular videos for one video category in the shared video grid. newInstance stores the
 * category id and title in the arguments. The title becomes the window title on resume, and the id
 * both derives the loader id and filters the PopularVideosLoader. The whole arguments bundle is
 * also handed to next-page loads.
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

import java.util.List;

/**
 * A {@link com.eldalia.app.gotube.fragments.VideoGridFragment} that
 * displays a list of {@link com.google.api.services.youtube.model.Video} items by
 * {@link com.google.api.services.youtube.model.VideoCategory}.
 */
public class VideoCategoryItemsFragment extends VideoGridFragment {

	/**
	 * Create a new instance safely using the bundle
	 */
	public static VideoCategoryItemsFragment newInstance(final String videoCategoryId, final String videoCategoryTitle) {
		// The capacity of 1 is only an initial size. The bundle grows to hold both entries.
		final Bundle bundle = new Bundle(1);
		bundle.putString("videoCategoryId", videoCategoryId);
		bundle.putString("videoCategoryTitle", videoCategoryTitle);

		final VideoCategoryItemsFragment fragment = new VideoCategoryItemsFragment();
		fragment.setArguments(bundle);

		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after super.onViewCreated so the grid view is already wired. It also runs before
		// onResume, which needs mAdapter.
		setAdapter(new VideoCardAdapter(getActivity(), getCategoryName()));
	}

	@Override
	public String getCategoryName() {
		return Categories.CATEGORIES.getName();
	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(getArguments().getString("videoCategoryTitle"));
	}

	@Override
	public int getLoaderId() {
		// The base class calls this in onCreate, which works because newInstance sets the
		// arguments first. Each category gets its own id; for example, category "10" gives 13370.
		// A non-numeric id makes parseInt throw NumberFormatException.
		return 1337 * Integer.parseInt(getArguments().getString("videoCategoryId"));
	}

	@Override
	public Bundle getLoaderArguments() {
		return getArguments();
	}

	@Override
	public Loader<BaseLoader.LoaderResult<List<Video>>> createLoader() {
		return new PopularVideosLoader(getActivity()).setVideoCategoryId(getArguments().getString("videoCategoryId"));
	}
}
