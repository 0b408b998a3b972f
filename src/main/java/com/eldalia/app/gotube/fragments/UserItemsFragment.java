package com.eldalia.app.gotube.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.adapters.VideoCardAdapter;
import com.eldalia.app.gotube.loaders.PlaylistItemsLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;

import java.util.List;

/**
 * Video grid for one playlist. The playlist, loader id and category all come from the fragment
 * arguments.
 */
public class UserItemsFragment extends VideoGridFragment{
	
	/**
	 * Creates a new UserItemsFragment instance
	 * 
	 * @param playlistId The id of the playlist to load items for
	 * @param loaderId The id of the loader to use
	 * @param category The category this fragment loads into
	 * @return the new fragment with its arguments set
	 */
	public static UserItemsFragment newInstance(String playlistId, int loaderId, Categories category) {
		Bundle args = new Bundle(2);
		// These keys are read back by getLoaderId, getCategoryName and createLoader. Renaming one
		// here breaks those reads.
		args.putInt("loaderId", loaderId);
		args.putString("playlistId", playlistId);
		args.putString("category", category.getName());
		
		UserItemsFragment fragment = new UserItemsFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setAdapter(new VideoCardAdapter(getActivity(), getCategoryName()));
	}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Same rule as on resume: load the first page if nothing is shown yet, otherwise refresh.
		if (mAdapter.isEmpty()){
			mLoader.loadFirstPage(getActivity(), getLoaderArguments());
		} else {
			mLoader.refresh(getActivity(), getLoaderArguments());
		}
	}
	
	@Override
	public String getCategoryName() {
		return getArguments().getString("category");
	}
	
	@Override
	public int getLoaderId() {
		return getArguments().getInt("loaderId");
	}
	
	@Override
	public Bundle getLoaderArguments() {
		// The loader receives the whole argument bundle, including loaderId and category alongside
		// playlistId.
		return getArguments();
	}
	
	@Override
	public Loader<BaseLoader.LoaderResult<List<Video>>> createLoader() {
		// playlistId is taken from the arguments set in newInstance.
		return new PlaylistItemsLoader(getActivity(), getLoaderArguments().getString("playlistId"));
	}

}
