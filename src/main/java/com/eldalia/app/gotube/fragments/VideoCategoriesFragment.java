/*
 * Shows the list of video categories fetched through a LoaderHelper. A tap swaps a
 * VideoCategoryItemsFragment for that category into the activity's content frame and adds it to
 * the back stack. Category fragments are cached by id, so a repeat tap reuses the same instance.
 * Each resume loads the first page when the adapter is empty, otherwise it refreshes while the old
 * list stays visible. While a tutorial is active, adapter updates are held back and then issued
 * from tutorialDismissed, which is why the fragment listens to the TutorialManager between
 * onResume and onPause.
 */
package com.eldalia.app.gotube.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;

import com.google.api.services.youtube.model.VideoCategory;
import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.TutorialManager;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.adapters.VideoCategoryListAdapter;
import com.eldalia.app.gotube.loaders.VideoCategoriesLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.loaders.base.LoaderHelper;
import com.eldalia.app.gotube.util.ViewUtil;
import com.turbotube.app.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link android.support.v4.app.ListFragment} that displays a list
 * of {@link com.google.api.services.youtube.model.VideoCategory} entities.
 */
public class VideoCategoriesFragment extends ListFragment
	implements AdapterView.OnItemClickListener, TutorialManager.TutorialEventListener,
	LoaderHelper.LoaderCallbacks<List<VideoCategory>> {

	/**
	 * Category screens keyed by category id. The map is recreated empty in onViewCreated, so the
	 * cache lasts only as long as the current view.
	 */
	private Map<String, VideoCategoryItemsFragment> mFragments;
	/**
	 * Built at field initialisation with this fragment as callbacks, so createLoader and the
	 * success and error hooks below drive every load.
	 */
	private LoaderHelper mLoader = new LoaderHelper(207, this);
	private VideoCategoryListAdapter mAdapter;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mFragments = new HashMap<String, VideoCategoryItemsFragment>();
		mAdapter = new VideoCategoryListAdapter(getActivity());

		setListAdapter(mAdapter);

		getListView().setOnItemClickListener(this);

		if (AppResources.getBool(R.bool.setting_use_mobily_views)) {
			getListView().setDivider(new ColorDrawable(getResources().getColor(R.color.drawer_divider_color)));
			getListView().setDividerHeight(1);
		}

		// Starts in the loading state. The list is shown once the loader reports either success or
		// an error.
		setListShownNoAnimation(false);
	}

	@Override
	public void onPause() {
		super.onPause();

		final TutorialManager tutorialManager = TutorialManager.getManagerNoException(getActivity());
		if (tutorialManager != null)
			tutorialManager.unregisterListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		getActivity().setTitle(DrawerSection.CATEGORIES.getTitle());
		// onViewCreated runs before onResume, so mAdapter is already set when it is checked here.
		if (mAdapter.isEmpty())
			mLoader.loadFirstPage(getActivity(), null);
		else
			mLoader.refresh(getActivity(), null); //we show the old list whilst we load

		final TutorialManager tutorialManager = TutorialManager.getManagerNoException(getActivity());
		if (tutorialManager != null)
			tutorialManager.registerListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final VideoCategory category = (VideoCategory) parent.getItemAtPosition(position);

		// Each category id maps to one fragment instance for the lifetime of this view, created on
		// the first tap.
		VideoCategoryItemsFragment fragment = mFragments.get(category.getId());
		if (fragment == null) {
			fragment = VideoCategoryItemsFragment.newInstance(category.getId(), category.getSnippet().getTitle());
			mFragments.put(category.getId(), fragment);
		}

		// commitAllowingStateLoss lets the click take effect even after the activity has saved its
		// state. The trade-off is that the transaction can be lost if the activity is later
		// restored.
		getActivity().getSupportFragmentManager().beginTransaction()
			.replace(R.id.content_frame, fragment)
			.addToBackStack(fragment.getClass().getName())
			.commitAllowingStateLoss();
	}

	@Override
	public void tutorialDismissed() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onLoaderError(Loader<BaseLoader.LoaderResult<List<VideoCategory>>> loader, Exception e) {
		// A load can finish after the list view is gone, so the list is shown only if it still
		// exists.
		if (ViewUtil.isListViewCreated(this))
			setListShownNoAnimation(true);

		YouTubeAPIHelper.handleException(getActivity(), e);
	}

	@Override
	public void onLoaderSuccess(Loader<BaseLoader.LoaderResult<List<VideoCategory>>> loader, BaseLoader.LoaderResult<List<VideoCategory>> data) {
		if (ViewUtil.isListViewCreated(this))
			setListShownNoAnimation(true);

		// The adapter is notified only when setItems returns true and no tutorial is showing. With
		// a tutorial active, the refresh waits for tutorialDismissed.
		if (data.getData() != null && mAdapter.setItems(data.getData())) {
			TutorialManager tutorialManager = TutorialManager.getManagerNoException(getActivity());
			if (tutorialManager == null || tutorialManager.getActiveTutorial() == null)
				mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public Loader<BaseLoader.LoaderResult<List<VideoCategory>>> createLoader() {
		return new VideoCategoriesLoader(getActivity());
	}

}
