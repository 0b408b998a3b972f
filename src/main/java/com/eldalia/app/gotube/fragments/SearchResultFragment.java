/*
 * Shows one paged grid of search results for a single search type, which comes from the fragment
 * arguments. onCreate creates the broadcast receivers and a LoaderHelper keyed by the argument
 * loaderId. onViewCreated builds the adapter and the load-more footer, and onResume registers the
 * receivers and starts or refreshes loading. Results arrive in onLoaderSuccess or onLoaderError,
 * which fill the adapter, set the footer state and show an empty view. A query broadcast restarts
 * loading from the first page, and the SearchLoader reads the query from the host activity. While
 * a tutorial is active, adapter notifications are held back until tutorialDismissed.
 */
package com.eldalia.app.gotube.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.Video;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.TutorialManager;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.activities.YouTubeExoPlayerActivity;
import com.eldalia.app.gotube.adapters.SearchPagerAdapter;
import com.eldalia.app.gotube.adapters.SearchResultsAdapter;
import com.eldalia.app.gotube.loaders.SearchLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.loaders.base.LoaderHelper;
import com.eldalia.app.gotube.util.ScreenUtil;
import com.eldalia.app.gotube.util.ViewUtil;
import com.eldalia.app.gotube.views.LoadMoreView;
import com.turbotube.app.R;

import java.util.List;

/**
 * Fragment that is used to hold the GridView with search results Used in
 * conjunction with {@link SearchPagerAdapter} to cycle between types.
 */
public class SearchResultFragment extends GridFragment implements AdapterView.OnItemClickListener,
        TutorialManager.TutorialEventListener, LoaderHelper.LoaderCallbacks<List<Object>> {

	/**
	 * Creates a new instance of this Fragment.
	 * 
	 * @param type
	 *            the type the fragment will display.
	 * 
	 * @return a new instance
	 */
	public static SearchResultFragment newInstance(SearchPagerAdapter.SearchType type){
		Bundle args = new Bundle(3);
		// loaderId identifies the loader both for the LoaderHelper and for destroyLoader in
		// onDestroy; the type string is handed to SearchLoader in createLoader.
		args.putInt("loaderId", type.getLoaderId());
		args.putString("type", type.getIdentifier());
		SearchResultFragment f = new SearchResultFragment();
		f.setArguments(args);
		return f;
	}

	/**
	 * Created in onViewCreated, which runs before onResume, so onResume can query it.
	 */
	private SearchResultsAdapter mAdapter;

	private NewContentReceiver mReceiver;
	private LoaderHelper mLoader;
	private LoadMoreView mFooter;
	/**
	 * Restarts loading from the first page whenever a new query is broadcast.
	 */
	private SearchQueryReceiver mQueryReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mReceiver = new NewContentReceiver();
		mQueryReceiver = new SearchQueryReceiver();

		// Lookup the loader for this object based on the args passed
		mLoader = new LoaderHelper(getArguments().getInt("loaderId"), this);
	}

	@Override
	public void onResume(){
		super.onResume();

		// Both receivers are registered only while the fragment is resumed and are unregistered in
		// onPause.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver,
		        new IntentFilter(GoTubeApplication.INTENT_FILTER_ICON));
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mQueryReceiver,
		        new IntentFilter(GoTubeApplication.INTENT_FILTER_QUERY));

		// An empty adapter means nothing has been loaded yet, so the first page is requested; when
		// items are already shown, the helper's refresh is used instead.
		if (mAdapter.isEmpty())
			mLoader.loadFirstPage(getActivity(), null);
		else
			mLoader.refresh(getActivity(), null);
		// The tutorial manager may be absent, which gives null; the listener registered here is
		// removed again in onPause.
		TutorialManager manager = TutorialManager.getManagerNoException(getActivity());
		if(manager != null) {
            manager.registerListener(this);
        }
	}

	@Override
	public void onPause(){
		super.onPause();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mQueryReceiver);
		TutorialManager manager = TutorialManager.getManagerNoException(getActivity());
		if(manager != null) {
            manager.unregisterListener(this);
        }
	}

	@Override
	public int getNumColumns(){
		return 1;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState){
		super.onViewCreated(view, savedInstanceState);
		// The grid stays hidden until onLoaderSuccess or onLoaderError shows it.
		setGridViewShown(false);
		mFooter = new LoadMoreView(getActivity());
		// A tap requests the next page and puts the footer into its loading state; the next
		// success or error callback sets the footer's state again.
		mFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){
				mLoader.loadNextPage(getActivity(), null);
				mFooter.startLoading();
			}
		});
		// The footer is added with no data and as not selectable, so taps on it are handled by its
		// own click listener and not by onItemClick.
		getGridView().addFooterView(mFooter, null, false);

		mAdapter = new SearchResultsAdapter(getActivity());
		getGridView().setAdapter(mAdapter);
		getGridView().setVerticalSpacing(ScreenUtil.dpToPx(10f));

		// The image loader keeps loading while the user scrolls slowly and pauses only during
		// flings.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		getGridView().setOnScrollListener(listener);

		getGridView().setOnItemClickListener(this);

		getGridView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(mAdapter.getCount() > 0) {
					TutorialManager.getManagerNoException(getActivity());
				}
			}
		});
	}

	/**
	 * Sends the adapter notification that the success callbacks held back while a tutorial was
	 * active.
	 */
	@Override public void tutorialDismissed() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Removes this page's loader from the activity's loader manager, looked up by the same
		// loaderId used in onCreate.
		getActivity().getSupportLoaderManager().destroyLoader(getArguments().getInt("loaderId"));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		Object obj = parent.getItemAtPosition(position);
		if (obj instanceof Video){
			Video v = (Video) obj;
			// Stores the grid position on the video model under "sourcePosition" before the model
			// is handed to the player.
			v.put("sourcePosition", position);
			YouTubeExoPlayerActivity.playVideo(Categories.SEARCH_RESULTS.getName(), getActivity(), v);
		} else if (obj instanceof Playlist){
			Playlist p = (Playlist) obj;
			// A playlist opens in the main content frame with its ID, medium thumbnail URL and
			// title, and the transaction goes on the back stack so that Back returns to the
			// results.
			PlaylistFragment frag = PlaylistFragment.newInstance(p.getId(), p.getSnippet().getThumbnails().getMedium()
			        .getUrl(), p.getSnippet().getTitle());

			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, frag)
			        .addToBackStack(null).commit();
		} else if (obj instanceof Channel){
			Channel c = (Channel) obj;
			ChannelPageFragment fragment = ChannelPageFragment.newInstance(c.getId(), c.getSnippet().getTitle(), false);
			getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
			        .addToBackStack(null).commit();

		}
	}

	@Override
	public void onLoaderError(Loader<BaseLoader.LoaderResult<List<Object>>> loader, Exception e){
		// The grid is shown only if its view still exists; the footer gets false, the same value
		// onLoaderSuccess passes for a page that is not the last.
		if (ViewUtil.isGridViewCreated(this))
			setGridViewShown(true);
		mFooter.setState(false);
		YouTubeAPIHelper.handleException(getActivity(), e);
	}

	@Override
	public void onLoaderSuccess(Loader<BaseLoader.LoaderResult<List<Object>>> loader, BaseLoader.LoaderResult<List<Object>> result){
		if (ViewUtil.isGridViewCreated(this))
			setGridViewShown(true);
		if (result.getData() != null){
			// The footer's state follows the last-page flag, for example true after the final page
			// of results.
			mFooter.setState(result.isLastPage());
			if (result.isFirstPage()){
				// The adapter is notified only when setItems returns true and no tutorial is
				// active; otherwise tutorialDismissed sends the notification later.
				if (mAdapter.setItems(result.getData())) {
					TutorialManager manager = TutorialManager.getManagerNoException(getActivity());
					if(manager == null || manager.getActiveTutorial() == null) {
						mAdapter.notifyDataSetChanged();
					}
				}
				// if empty
				if (result.getData().isEmpty()){
					// The getEmptyView null check stops a second empty view from being inflated
					// when results come back empty again.
					if (ViewUtil.isGridViewCreated(this) && getEmptyView() == null){
						TextView emptyText = (TextView) inflateEmptyView(R.layout.empty_view);
						emptyText.setText(R.string.str_no_search_results);
					}
				}
			} else{
				// Pages after the first are appended, under the same tutorial check as the first
				// page.
				mAdapter.addItems(result.getData());
				TutorialManager manager = TutorialManager.getManagerNoException(getActivity());
				if(manager == null || manager.getActiveTutorial() == null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		} else{
			// With null data, the exception is reported only when no new empty view is inflated;
			// for example, when the grid exists and already has an empty view, a non-null
			// exception goes to handleException.
			if (ViewUtil.isGridViewCreated(this) && getEmptyView() == null){
				TextView emptyText = (TextView) inflateEmptyView(R.layout.empty_view);
				emptyText.setText(R.string.str_no_search_results);
			}else if (result.getException() != null){
				YouTubeAPIHelper.handleException(getActivity(), result.getException());
			}
		}
	}

	@Override
	public Loader<BaseLoader.LoaderResult<List<Object>>> createLoader(){
		// The host activity must implement SearchLoader.Queryable, or this cast throws a
		// ClassCastException.
		return new SearchLoader(getActivity(), getArguments().getString("type"), (SearchLoader.Queryable) getActivity());
	}

	/**
	 * Refreshes the list when a video download completes.
	 */
	private class NewContentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent){
			GoTubeLogger.debug("NewContentReceiver", "Video download completed. Refreshing...");
			// Redraws the existing rows without reloading them.
			if (mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private class SearchQueryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent){
			GoTubeLogger.debug("SearchQueryReceiver", "Search Query received. Refreshing...");

			// Broadcasts that arrive after detachment are ignored; otherwise the first page is
			// reloaded and the grid is hidden until the result arrives.
			if (getActivity() != null){
				mLoader.loadFirstPage(getActivity(), null);
				setGridViewShown(false);
			}
		}

	}
}
