/*
 * Shows the user's YouTube subscriptions in a three-column grid loaded through a LoaderHelper with
 * SubscriptionsLoader. The grid stays hidden until the first result or error comes back. A first
 * page replaces the items and later pages are appended. While a tutorial is active the adapter is
 * not notified of new data, and tutorialDismissed does it instead. Tapping a subscription opens
 * its channel page.
 */
package com.eldalia.app.gotube.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Subscription;
import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.TutorialManager;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.adapters.SubscriptionsListAdapter;
import com.eldalia.app.gotube.loaders.SubscriptionsLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.loaders.base.LoaderHelper;
import com.eldalia.app.gotube.util.ViewUtil;
import com.turbotube.app.R;

import java.util.List;

public class SubscriptionsFragment extends GridFragment implements AdapterView.OnItemClickListener, 
																   TutorialManager.TutorialEventListener,
																   LoaderHelper.LoaderCallbacks<List<Subscription>>{

	private static final int DEFAULT_NUM_COLUMNS = 3;
	
	private SubscriptionsListAdapter mAdapter;
	/**
	 * Loader id 201 must match the id destroyed in onDestroy.
	 */
	private LoaderHelper mLoader = new LoaderHelper(201, this);

	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Hidden until onLoaderSuccess or onLoaderError shows it.
		setGridViewShown(false);
		mAdapter = new SubscriptionsListAdapter(getActivity());
		getGridView().setAdapter(mAdapter);
		getGridView().setOnItemClickListener(this);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Frees the loader with the same id so the activity's loader manager does not keep it
		// after this fragment is gone.
		getActivity().getSupportLoaderManager().destroyLoader(201);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		TutorialManager tm = TutorialManager.getManagerNoException(getActivity());
		if (tm != null){
			tm.unregisterListener(this);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getActivity().setTitle(DrawerSection.SUBSCRIPTIONS.getTitle());
		// An empty adapter means no data yet, so the first page is loaded; otherwise the existing
		// data is refreshed.
		if (mAdapter.isEmpty()){
			mLoader.loadFirstPage(getActivity(), null);
		} else {
			mLoader.refresh(getActivity(), null);
		}		

		// Registered here and unregistered in onPause, so tutorial events arrive only while the
		// fragment is resumed.
		TutorialManager tm = TutorialManager.getManagerNoException(getActivity());
		if (tm != null){
			tm.registerListener(this);
		}
	}

	@Override
	public int getGridViewLayoutId() {
		return R.layout.view_subscription_grid;
	}

	@Override
	public int getNumColumns() {
		return DEFAULT_NUM_COLUMNS;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Loading needs the activity, so nothing happens when the fragment has none.
		if (getActivity() != null){
			if (mAdapter.isEmpty()){
				mLoader.loadFirstPage(getActivity(), null);
			} else {
				mLoader.refresh(getActivity(), null);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Subscription s = (Subscription) parent.getItemAtPosition(position);
	
		// The channel id is taken from the snippet's resource id, not from the subscription's own
		// id.
		ChannelPageFragment fragment = ChannelPageFragment.newInstance(s.getSnippet().getResourceId().getChannelId(), s.getSnippet().getTitle(), true);
		// The channel page replaces content_frame and goes on the back stack, so Back returns to
		// this grid.
		getActivity().getSupportFragmentManager().beginTransaction()
			.replace(R.id.content_frame, fragment)
			.addToBackStack(null)
			.commit();
	}

	@Override
	public void tutorialDismissed() {
		// Pushes any data held back while the tutorial was showing.
		mAdapter.notifyDataSetChanged();
		
	}


	@Override
	public void onLoaderError(Loader<BaseLoader.LoaderResult<List<Subscription>>> loader, Exception e) {
		// The grid is shown only if its view still exists, since the result can come after the
		// view is gone.
		if (ViewUtil.isGridViewCreated(this)){
			setGridViewShown(true);
		}
		YouTubeAPIHelper.handleException(getActivity(), e);
		
	}


	@Override
	public void onLoaderSuccess(Loader<BaseLoader.LoaderResult<List<Subscription>>> loader, BaseLoader.LoaderResult<List<Subscription>> results) {
		if (ViewUtil.isGridViewCreated(this)){
			setGridViewShown(true);
		}
		if (results.getData() != null){							
			if (results.isFirstPage()){
				if (mAdapter.setItems(results.getData())){
					TutorialManager tm = TutorialManager.getManagerNoException(getActivity());
					// A null tutorial manager counts as no active tutorial, so the grid is
					// notified.
					if (tm == null || tm.getActiveTutorial() == null){
						mAdapter.notifyDataSetChanged();
					}
				}
				// Example: an empty first page with the grid created inflates the empty view once,
				// and a non-null getEmptyView() stops a second inflation on later empty results.
				if (results.getData().isEmpty() && ViewUtil.isGridViewCreated(this) && getEmptyView() == null){
					TextView txt = (TextView)inflateEmptyView(R.layout.empty_view);
					txt.setText(R.string.str_no_subscriptions);
				}
			} else {			
				mAdapter.addItems(results.getData());				
				TutorialManager tm = TutorialManager.getManagerNoException(getActivity());
				if (tm == null || tm.getActiveTutorial() == null){					
					mAdapter.notifyDataSetChanged();					
				}			
			}			
		}
	}


	@Override
	public Loader<BaseLoader.LoaderResult<List<Subscription>>> createLoader() {
		return new SubscriptionsLoader(getActivity());
	}
	
	
}
