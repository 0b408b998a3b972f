/*
 * Loads the videos related to one video and lays them out as fixed rows in a LinearLayout, with a
 * spinner shown while loading. A caller must call init with the video id and a click listener;
 * init records the id before requesting the first page, because createLoader reads it. Each row is
 * built from a PlaylistItemAdapter view, and a tap passes that row's Video to the listener. While
 * the fragment is resumed, a matching local broadcast makes it reload the current video's related
 * list.
 */
package com.eldalia.app.gotube.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.adapters.BaseItemAdapter;
import com.eldalia.app.gotube.adapters.PlaylistItemAdapter;
import com.eldalia.app.gotube.loaders.RelatedVideosLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.loaders.base.LoaderHelper;
import com.eldalia.app.gotube.util.Utils;
import com.turbotube.app.R;

import java.util.List;

public class RelatedVideosFragment extends Fragment implements View.OnClickListener,
	LoaderHelper.LoaderCallbacks<List<Video>> {
	/**
	 * Uses a fixed id 101, and every init call goes through this one helper.
	 */
	private LoaderHelper mLoader = new LoaderHelper(101, this);

	private PlaylistItemAdapter mAdapter;
	private LinearLayout mContentView;
	private ProgressBar mSpinner;

	private RelatedVideoClickListener mListener;
	private NewContentReceiver mReceiver;
	private View mView;
	/**
	 * Read by createLoader, so it has to be set before any load starts.
	 */
	private String mVideoId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReceiver = new NewContentReceiver();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_suggested_videos, container, false);
		mAdapter = new PlaylistItemAdapter(getActivity(), Categories.RELATED.getName());
		mSpinner = (ProgressBar) v.findViewById(R.id.fragment_related_videos_spinner);
		mView = v.findViewById(R.id.fragment_related_videos_view);
		mContentView = (LinearLayout) v.findViewById(R.id.fragment_related_videos_content);
		return v;
	}

	/**
	 * Rebuilds every row from scratch. The old rows are removed, and each adapter position gets a
	 * fresh view because convertView is null. A null list or an absent layout leaves the current
	 * rows untouched.
	 */
	private void loadItems(List<Video> relatedVideos) {
		if (mContentView != null && relatedVideos != null) {
			mContentView.removeAllViews();
			mAdapter.setItems(relatedVideos);
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View v = mAdapter.getView(i, null, mContentView);
				((Video) ((BaseItemAdapter.Holder) v.getTag()).mTag).set("sourcePosition", i);
				// Each row gets its own generated id, because the rows are added by hand rather
				// than through a list view.
				v.setId(Utils.generateViewId());
				v.setOnClickListener(this);
				v.setClickable(true);
				v.setFocusable(true);
				mContentView.addView(v);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The tag set by the adapter carries the Video, which is passed on only when a listener
		// was given.
		BaseItemAdapter.Holder holder = (BaseItemAdapter.Holder) v.getTag();
		Video video = (Video) holder.mTag;
		if(mListener != null){
			mListener.onRelatedVideoClick(video);
		}
	}

	/**
	 * Cross-fades between the spinner and the content, but only when the visibility actually
	 * changes. Repeated calls with the same value replay no animation, and nothing happens without
	 * a view.
	 */
	private void setContentShown(boolean shown) {
		if (getView() != null) {
			if (shown && mView.getVisibility() == View.GONE) {
				mSpinner.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
				mView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
				mSpinner.setVisibility(View.GONE);
				mView.setVisibility(View.VISIBLE);
			} else if (!shown && mView.getVisibility() == View.VISIBLE) {
				mSpinner.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
				mView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
				mSpinner.setVisibility(View.VISIBLE);
				mView.setVisibility(View.GONE);
			}
		}
	}

	public void init(String videoId, RelatedVideoClickListener listener){
		// Shows the spinner before the new load starts, and mVideoId is assigned before
		// loadFirstPage, which creates the loader through createLoader.
		setContentShown(false);
		mListener = listener;
		mVideoId = videoId;
		mLoader.loadFirstPage(getActivity(), null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver,
			GoTubeApplication.INTENT_FILTER_ICON);
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
	}

	@Override
	public void onLoaderError(Loader<BaseLoader.LoaderResult<List<Video>>> loader, Exception e) {
		// On failure the spinner is hidden and any rows from an earlier load stay in place.
		setContentShown(true);
	}

	@Override
	public void onLoaderSuccess(Loader<BaseLoader.LoaderResult<List<Video>>> loader,
		BaseLoader.LoaderResult<List<Video>> data) {
		loadItems(data.getData());
		setContentShown(true);
	}

	@Override
	public Loader<BaseLoader.LoaderResult<List<Video>>> createLoader() {
		return new RelatedVideosLoader(getActivity(), mVideoId);
	}

	private class NewContentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast that comes while the fragment is detached is ignored; otherwise the
			// loader is refreshed for the current video.
			if (RelatedVideosFragment.this.getActivity() != null) {
				mLoader.refresh(getActivity(), null);
			}
		}
	}
	
	public interface RelatedVideoClickListener{
		void onRelatedVideoClick(Video video);
	}
}
