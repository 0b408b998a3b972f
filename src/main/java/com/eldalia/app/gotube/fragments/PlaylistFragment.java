/*
 * Shows the videos of one playlist in a list, under a header with the playlist image, title and
 * share button and above a footer that requests the next page. newInstance stores the playlist id,
 * image URL and title as arguments, and the header, activity title, share text and createLoader
 * read them back by the same keys. Pages come from a LoaderHelper that reports to onLoaderSuccess
 * or onLoaderError: a first page replaces the adapter's items, and later pages are appended. The
 * broadcast receiver and the tutorial listener are active only between onResume and onPause, and
 * both just redraw the list.
 */
package com.eldalia.app.gotube.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Video;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.TutorialManager;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.activities.YouTubeExoPlayerActivity;
import com.eldalia.app.gotube.adapters.PlaylistItemAdapter;
import com.eldalia.app.gotube.loaders.PlaylistItemsLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.loaders.base.LoaderHelper;
import com.eldalia.app.gotube.util.ViewUtil;
import com.eldalia.app.gotube.util.YouTubeUtils;
import com.eldalia.app.gotube.views.LoadMoreView;
import com.turbotube.app.R;

import java.util.List;

public class PlaylistFragment extends ListFragment implements AdapterView.OnItemClickListener,
	TutorialManager.TutorialEventListener, LoaderHelper.LoaderCallbacks<List<Video>> {
	/**
	 * Id the LoaderHelper runs under; onDestroy destroys the loader with this same id on the
	 * activity's loader manager.
	 */
	private static final int LOADER_ID = 213;

	private LoaderHelper mLoader = new LoaderHelper(LOADER_ID, this);

	private PlaylistItemAdapter mAdapter;
	private LoadMoreView mFooter;
	private NewContentReceiver mReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReceiver = new NewContentReceiver();
	}

	/**
	 * The keys "playlistId", "imageUrl" and "title" must match the getString calls elsewhere in
	 * this class.
	 */
	public static PlaylistFragment newInstance(String playlistId, String imageUrl, String title) {
		Bundle args = new Bundle(3);
		args.putString("playlistId", playlistId);
		args.putString("imageUrl", imageUrl);
		args.putString("title", title);
		PlaylistFragment frag = new PlaylistFragment();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Shows the progress state until a load ends; both loader callbacks switch back to the
		// list.
		setListShownNoAnimation(false);
		// The header and footer are added as non-selectable and before setListAdapter, because
		// older ListView versions accept headers and footers only before an adapter is set.
		getListView().addHeaderView(getHeaderView(), null, false);
		mAdapter = new PlaylistItemAdapter(getActivity(), Categories.PLAYLISTS.getName());
		mFooter = new LoadMoreView(getActivity());
		mFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Requests the next page with the fragment arguments, and the footer stays in its
				// loading state until a loader callback calls setState.
				mLoader.loadNextPage(getActivity(), getArguments());
				mFooter.startLoading();
			}
		});
		getListView().addFooterView(mFooter, null, false);
		setListAdapter(mAdapter);
		getListView().setOnItemClickListener(this);
		ViewUtil.styleListView(getListView());
	}

	@Override
	public void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver,
			GoTubeApplication.INTENT_FILTER_ICON);
		getActivity().setTitle(getArguments().getString("title"));
		// onViewCreated runs before onResume, so mAdapter exists here. An empty adapter means
		// nothing has loaded yet, so the empty text is prepared and the first page is requested;
		// otherwise the loaded pages are refreshed.
		if (mAdapter.isEmpty()) {
			setEmptyText();
			mLoader.loadFirstPage(getActivity(), null);
		} else {
			mLoader.refresh(getActivity(), null);
		}
		TutorialManager manager = TutorialManager.getManagerNoException(getActivity());
		if (manager != null) {
			manager.registerListener(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
		TutorialManager manager = TutorialManager.getManagerNoException(getActivity());
		if (manager != null) {
			manager.unregisterListener(this);
		}
	}

	@Override
	public void tutorialDismissed() {
		mAdapter.notifyDataSetChanged();
	}

	private View getHeaderView() {
		View v = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
			R.layout.view_playlist_header, null, false);
		ImageView image = (ImageView) v.findViewById(R.id.view_playlist_header_image);
		String imageUrl = getArguments().getString("imageUrl");
		ImageLoader.getInstance().displayImage(imageUrl, image);
		TextView tv = (TextView) v.findViewById(R.id.view_playlist_header_title);
		tv.setText(getArguments().getString("title"));

		v.findViewById(R.id.view_playlist_share_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share text combines the playlist title with the playlist URI built from its
				// id, and the chooser asks for the target app each time.
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(
					getString(R.string.str_format_share_subject), getArguments().getString("title"),
					AppResources.getString(R.string.app_name)));
				sendIntent.putExtra(
					Intent.EXTRA_TEXT,
					String.format(getString(R.string.str_format_share_msg), getArguments().getString("title"),
						YouTubeUtils.getPlaylistUri(getArguments().getString("playlistId"))));
				sendIntent.setType("text/plain");
				sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(sendIntent,
					getString(R.string.str_share_video_via_ellipsize)));
			}
		});

		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The loader lives on the activity's loader manager, so it is removed there under the same
		// id.
		getActivity().getSupportLoaderManager().destroyLoader(LOADER_ID);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts the header row, and getItemAtPosition on the parent resolves it through
		// the header-wrapped adapter. The header and footer are not selectable, so only video rows
		// reach this point.
		Video v = (Video) parent.getItemAtPosition(position);
		YouTubeExoPlayerActivity.playVideo(Categories.PLAYLISTS.getName(), getActivity(), v);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result can arrive after the fragment has been detached, and then nothing is loaded.
		if (getActivity() != null) {
			if (mAdapter.isEmpty()) {
				setEmptyText();
				mLoader.loadFirstPage(getActivity(), null);
			} else {
				mLoader.refresh(getActivity(), null);
			}
		}
	}

	@Override
	public void onLoaderError(Loader<BaseLoader.LoaderResult<List<Video>>> loader, Exception e) {
		// A result can arrive before the list view exists, so the progress state changes only when
		// the list view does exist.
		if (ViewUtil.isListViewCreated(this)) {
			setListShownNoAnimation(true);
		}
		mFooter.setState(false);
		YouTubeAPIHelper.handleException(getActivity(), e);
	}

	@Override
	public void onLoaderSuccess(Loader<BaseLoader.LoaderResult<List<Video>>> loader,
		BaseLoader.LoaderResult<List<Video>> result) {
		if (ViewUtil.isListViewCreated(this)) {
			setListShownNoAnimation(true);
		}
		if (result.getData() != null) {
			mFooter.setState(result.isLastPage());
			if (result.isFirstPage()) {
				// The redraw happens only when setItems returns true and no tutorial is active;
				// tutorialDismissed does it later otherwise.
				if (mAdapter.setItems(result.getData())) {
					TutorialManager manager = TutorialManager.getManagerNoException(getActivity());
					if (manager == null || manager.getActiveTutorial() == null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				// An empty view is created only for an empty first page when the list has none
				// yet, and any existing empty view is hidden, because the second branch checks
				// only that one exists.
				if (result.getData().isEmpty() && ViewUtil.isListViewCreated(this)
					&& getListView().getEmptyView() == null) {
					setEmptyText();
				} else if (ViewUtil.isListViewCreated(this) && getListView().getEmptyView() != null) {
					getListView().getEmptyView().setVisibility(View.GONE);
				}
			} else {
				// Later pages are appended, and the same tutorial check decides whether to redraw
				// now.
				mAdapter.addItems(result.getData());
				TutorialManager manager = TutorialManager.getManagerNoException(getActivity());
				if (manager == null || manager.getActiveTutorial() == null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		} else {
			if (ViewUtil.isListViewCreated(this) && getListView().getEmptyView() == null) {
				setEmptyText();
			}
		}
	}

	@Override
	public Loader<BaseLoader.LoaderResult<List<Video>>> createLoader() {
		return new PlaylistItemsLoader(getActivity(), getArguments().getString("playlistId"));
	}

	/**
	 * ListFragment's setEmptyText installs the list's empty view, so getEmptyView returns a view
	 * by the time it is styled.
	 */
	private void setEmptyText() {
		String text = getString(R.string.str_no_playlist_items);
		setEmptyText(text);
		ViewUtil.styleEmptyText((TextView) getListView().getEmptyView(), R.drawable.empty_feed_drawable);
	}

	/**
	 * Redraws the rows when a broadcast matching the icon filter arrives; the null check covers a
	 * broadcast that comes before onViewCreated has created the adapter.
	 */
	private class NewContentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
