/*
 * Base grid screen for paged video feeds. Subclasses supply the loader id, the loader, an adapter
 * through setAdapter, and the category name sent on playback. On resume it registers a local
 * broadcast receiver and a tutorial listener and loads either the first page or a refresh; onPause
 * undoes both registrations. onLoaderSuccess replaces items for a first page and appends items for
 * later pages requested from the load-more footer. It shows an empty view when nothing came back,
 * and tapping a card plays the video.
 */
package com.eldalia.app.gotube.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.TutorialManager;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.activities.YouTubeExoPlayerActivity;
import com.eldalia.app.gotube.adapters.BaseItemAdapter;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.loaders.base.LoaderHelper;
import com.eldalia.app.gotube.util.ViewUtil;
import com.eldalia.app.gotube.views.LoadMoreView;
import com.turbotube.app.R;

import java.util.List;

/**
 * A {@link com.eldalia.app.gotube.fragments.GridFragment} that displays a {@link com.eldalia.app.gotube.adapters.BaseItemAdapter}
 * of {@link com.google.api.services.youtube.model.Video} entities.
 */
public abstract class VideoGridFragment extends GridFragment
	implements AdapterView.OnItemClickListener, TutorialManager.TutorialEventListener,
	LoaderHelper.LoaderCallbacks<List<Video>> {

	/**
	 * Created in setAdapter and used by both loader callbacks, so a subclass must call setAdapter
	 * before onResume, as VideoCategoryItemsFragment does in onViewCreated.
	 */
	private LoadMoreView mFooter;
	protected BaseItemAdapter<Video> mAdapter;
	protected LoaderHelper mLoader;
	/**
	 * Registered only while resumed, for broadcasts matching the application's icon intent filter.
	 */
	private NewContentReceiver mReceiver = new NewContentReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getLoaderId is called before any view exists, so subclasses must derive it from state
		// available in onCreate, such as the arguments.
		mLoader = new LoaderHelper(getLoaderId(), this);
	}

	/*
	 * This method can be overridden in cases where we need
	 * to set additional properties upon firing the {@code NewContentReceiver}.
	 */
	protected void handleUpdateBroadcast() {
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Loaders belong to the activity's loader manager and outlive this fragment unless
		// destroyed here under the same id.
		getActivity().getSupportLoaderManager().destroyLoader(getLoaderId());
	}

	@Override
	public void onResume() {
		super.onResume();

		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, GoTubeApplication.INTENT_FILTER_ICON);
		// mAdapter must already be set by setAdapter, otherwise isEmpty throws
		// NullPointerException.
		if (mAdapter.isEmpty())
			mLoader.loadFirstPage(getActivity(), null);
		else
			mLoader.refresh(getActivity(), null); //we show the old feed whilst we load

		final TutorialManager tutorialManager = TutorialManager.getManagerNoException(getActivity());
		if (tutorialManager != null)
			tutorialManager.registerListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);

		final TutorialManager tutorialManager = TutorialManager.getManagerNoException(getActivity());
		if (tutorialManager != null)
			tutorialManager.unregisterListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getGridView().setOnItemClickListener(this);
		setGridViewShown(false);

		getGridView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// This runs on every layout pass. Tutorials are attempted only once the grid has
				// items and the fragment is visible to the user, for example not an off-screen
				// pager page.
				if (mAdapter.getCount() > 0) {
					final TutorialManager tutorialManager = TutorialManager.getManagerNoException(getActivity());
					if (tutorialManager != null && getUserVisibleHint()) {
						//show the grey badge tutorial on the view tagged for it, if any
						View view = getGridView().findViewWithTag(TutorialManager.Tutorial.GREY_BADGE.getKey().hashCode());
						if (view != null)
							tutorialManager.showTutorial(view, TutorialManager.Tutorial.GREY_BADGE);

						view = getGridView().findViewById(R.id.view_feed_header_cache_feed_button);
						if (view != null)
							tutorialManager.showTutorial(view, TutorialManager.Tutorial.CACHE_FEED_BUTTON);
					}
				}
			}
		});
	}

	public void setAdapter(BaseItemAdapter<Video> adapter) {
		mAdapter = adapter;

		mFooter = new LoadMoreView(getActivity());
		mFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next-page loads carry the subclass's loader arguments, and the footer switches
				// to its loading state at once.
				mLoader.loadNextPage(getActivity(), getLoaderArguments());
				mFooter.startLoading();
			}
		});
		getGridView().addFooterView(mFooter, null, false); //footer must be added before the adapter is set

		getGridView().setAdapter(mAdapter);
	}

	@Override
	public void onLoaderError(Loader<BaseLoader.LoaderResult<List<Video>>> loader, Exception e) {
		if (ViewUtil.isGridViewCreated(this))
			setGridViewShown(true);

		// An error passes true, the same value the footer receives once the last page has arrived.
		mFooter.setState(true);

		YouTubeAPIHelper.handleException(getActivity(), e);
	}

	@Override
	public void onLoaderSuccess(Loader<BaseLoader.LoaderResult<List<Video>>> loader, BaseLoader.LoaderResult<List<Video>> data) {
		if (ViewUtil.isGridViewCreated(this))
			setGridViewShown(true);

		if (data.getData() != null) {
			// The footer is updated from isLastPage on every non-null result, first page or later.
			mFooter.setState(data.isLastPage());

			// A first page, from an initial load or a refresh, replaces the items. In both
			// branches, notifyDataSetChanged is skipped while a tutorial is active and is issued
			// later by tutorialDismissed.
			if (data.isFirstPage()) {
				if (mAdapter.setItems(data.getData())) {
					TutorialManager tutorialManager = TutorialManager.getManagerNoException(getActivity());
					if (tutorialManager == null || tutorialManager.getActiveTutorial() == null)
						mAdapter.notifyDataSetChanged();
				}

				// The empty view is inflated at most once: only for an empty first page, while the
				// grid exists and no empty view has been made yet.
				if (data.getData().isEmpty() && ViewUtil.isGridViewCreated(VideoGridFragment.this) && getEmptyView() == null) {
					final TextView emptyText = (TextView) inflateEmptyView(R.layout.empty_view);
					emptyText.setText(getEmptyViewText());
				}
			}
			else {
				mAdapter.addItems(data.getData());
				TutorialManager tutorialManager = TutorialManager.getManagerNoException(getActivity());
				if (tutorialManager == null || tutorialManager.getActiveTutorial() == null)
					mAdapter.notifyDataSetChanged();
			}
		}
		else if (ViewUtil.isGridViewCreated(VideoGridFragment.this) && getEmptyView() == null) {
			final TextView emptyText = (TextView) inflateEmptyView(R.layout.empty_view);
			emptyText.setText(getEmptyViewText());
		}
	}

	public String getEmptyViewText() {
		return AppResources.getString(R.string.str_no_videos);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Video video = (Video) parent.getItemAtPosition(position);
		// The subclass's category name travels with the video to the player.
		YouTubeExoPlayerActivity.playVideo(getCategoryName(), getActivity(), video);
	}

	@Override
	public void tutorialDismissed() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Get the category name passed on when playing a Video
	 */
	public abstract String getCategoryName();

	/**
	 * Get the loader id for use in the {@link android.support.v4.app.LoaderManager}
	 */
	public abstract int getLoaderId();

	/**
	 * Optional {@link android.os.Bundle} to pass to the loader
	 */
	public Bundle getLoaderArguments() {
		// A null default means next-page loads get no extra arguments.
		return null;
	}

	private class NewContentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// LocalBroadcastManager delivers on the main thread, so the hook can update the
			// adapter directly.
			handleUpdateBroadcast();
		}
	}
}
