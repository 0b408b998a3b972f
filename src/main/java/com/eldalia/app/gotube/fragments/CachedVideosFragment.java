/*
 * Lists downloaded videos in one column. The loader is reloaded on every resume and whenever a
 * local broadcast arrives while the fragment is resumed. A tap plays the video, and a long press
 * opens a removal dialog. The first non-empty load or dismissal of the green-badge tutorial sets
 * the AppSettings flag "WatchItNowFragment.key_content_shown_once", and that flag chooses which
 * empty-list text appears later. A global layout listener shows that tutorial once items exist and
 * the drawer is closed.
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.eldalia.app.gotube.AppModeManager;
import com.eldalia.app.gotube.AppSettings;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.TutorialManager;
import com.eldalia.app.gotube.activities.DrawerActionBarActivity;
import com.eldalia.app.gotube.activities.YouTubeExoPlayerActivity;
import com.eldalia.app.gotube.adapters.CachedVideoAdapter;
import com.eldalia.app.gotube.fragments.dialog.RemoveVideoDialogFragment;
import com.eldalia.app.gotube.loaders.CachedVideosLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.loaders.base.LoaderHelper;
import com.eldalia.app.gotube.util.ScreenUtil;
import com.eldalia.app.gotube.util.ViewUtil;
import com.turbotube.app.R;

import java.util.List;

public class CachedVideosFragment extends GridFragment implements AdapterView.OnItemClickListener,
                                                         AdapterView.OnItemLongClickListener,
                                                         TutorialManager.TutorialEventListener,
                                                         LoaderHelper.LoaderCallbacks<List<Video>> {

    private CachedVideoAdapter mAdapter;
    /**
     * Registered in onResume and unregistered in onPause, so refreshes happen only while the
     * fragment is resumed.
     */
    private NewContentReceiver mReceiver = new NewContentReceiver();
    /**
     * Loader id 200, with this fragment receiving onLoaderSuccess and onLoaderError.
     */
    private LoaderHelper mLoader = new LoaderHelper(200, this);

    @Override
    public void onResume() {
        super.onResume();

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, GoTubeApplication.INTENT_FILTER_ICON);
        getActivity().setTitle(DrawerSection.WATCH_IT_NOW.getTitle());

        // Reloads on every resume, so videos downloaded while the fragment was away appear.
        mLoader.loadFirstPage(getActivity(), null);

        // The manager can be null, so each use is guarded.
        TutorialManager manager = TutorialManager.getManagerNoException(getActivity());

        if (manager != null) {
            manager.registerListener(this);
        }

    } // onResume

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        TutorialManager manager = TutorialManager.getManagerNoException(getActivity());

        if (manager != null) {
            manager.unregisterListener(this);
        }
    } // onPause

    @Override
    public int getNumColumns() {
        return 1;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Hidden until the loader reports back; both the success and the error paths show it
        // again.
        setGridViewShown(false);

        mAdapter = new CachedVideoAdapter(getActivity());

        getGridView().setAdapter(mAdapter);
        getGridView().setVerticalSpacing(ScreenUtil.dpToPx(10));
        // With these arguments, image loading keeps running during a slow scroll and pauses only
        // during a fling.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        getGridView().setOnScrollListener(listener);
        getGridView().setOnItemClickListener(this);
        getGridView().setOnItemLongClickListener(this);
        // Runs on every layout pass. The tutorial is shown only when there are items, the fragment
        // is visible, the activity is still running and the drawer is closed. The cast requires
        // the host to be a DrawerActionBarActivity.
        getGridView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mAdapter.getCount() > 0 && getUserVisibleHint()) {
                    TutorialManager manager = TutorialManager.getManagerNoException(getActivity());

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        boolean isDrawerOpen = ((DrawerActionBarActivity)getActivity()).isDrawerOpen();

                        if (manager != null && !isDrawerOpen) {
                            manager.showTutorial(R.id.card_video_large_cache_icon, TutorialManager.Tutorial.GREEN_BADGE);
                        }
                    }
                }
            }
        });

    } // onViewCreated

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Adapter items are Video objects, so the cast holds for any row.
        Video video = (Video)parent.getItemAtPosition(position);

        YouTubeExoPlayerActivity.playVideo(Categories.CACHED_VIDEOS.getName(), getActivity(), video);
    }

    @Override
    public void tutorialDismissed() {
        // Applies any item update that onLoaderSuccess held back while the tutorial was active.
        mAdapter.notifyDataSetChanged();

        if (mAdapter.getCount() > 0) {
            AppSettings.putBoolean("WatchItNowFragment.key_content_shown_once", true);
        }
    }

    @Override
    public void onLoaderError(Loader<BaseLoader.LoaderResult<List<Video>>> loader, Exception exception) {
        if (ViewUtil.isGridViewCreated(this)) {
            setGridViewShown(true);
        }
    }

    @Override
    public void onLoaderSuccess(Loader<BaseLoader.LoaderResult<List<Video>>> loader, BaseLoader.LoaderResult<List<Video>> result) {
        if (ViewUtil.isGridViewCreated(this)) {
            setGridViewShown(true);
        }

        if (result.getData() != null) {
            // The grid is refreshed only when setItems returns true, and only when no tutorial is
            // active; otherwise the refresh waits for tutorialDismissed.
            if (mAdapter.setItems(result.getData())) {
                TutorialManager manager = TutorialManager.getManagerNoException(getActivity());

                if (manager == null || manager.getActiveTutorial() == null) {
                    mAdapter.notifyDataSetChanged();

                    if (result.getData().size() > 0) {
                        AppSettings.putBoolean("WatchItNowFragment.key_content_shown_once", true);
                    }
                }
            }

            // The default text says the feed is populating. If content has never been shown, the
            // first-load text is used instead, with a Wi-Fi variant in LIMITED mode.
            if (result.getData().isEmpty() && ViewUtil.isGridViewCreated(this)) {
                String emptyText = getString(R.string.str_feed_currently_populating_ellipsize);

                if (!AppSettings.getBoolean("WatchItNowFragment.key_content_shown_once", false)) {
                    if (AppModeManager.INSTANCE.getMode() == AppModeManager.Mode.LIMITED) {
                        emptyText = getString(R.string.str_first_feed_load_wifi);
                    }
                    else {
                        emptyText = getString(R.string.str_first_feed_load);
                    }
                }

                // The empty_view layout's root must be a TextView for this cast.
                TextView containerView = (TextView) inflateEmptyView(R.layout.empty_view);
                containerView.setText(emptyText);
                ViewUtil.styleEmptyText(containerView, R.drawable.empty_feed_drawable);
            }
        }
    } // onLoaderSuccess

    @Override
    public Loader<BaseLoader.LoaderResult<List<Video>>> createLoader() {
        return new CachedVideosLoader(getActivity());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        Video video = (Video)parent.getItemAtPosition(position);
        RemoveVideoDialogFragment frag = new RemoveVideoDialogFragment();
        // Only the video id is passed to the dialog, which does the removal.
        frag.setVideoId(video.getId());
        frag.showStateless(getActivity());
        // Consumed, so the press does not also play the video.
        return true;
    }

    /**
     * Reloads through the enclosing fragment's loader. The activity check skips broadcasts that
     * arrive after the fragment is detached.
     */
    private class NewContentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            GoTubeLogger.debug("NewContentReceiver", "Video download completed. Refreshing...");

            if (getActivity() != null) {
                mLoader.loadFirstPage(getActivity(), null);
            }
        }
    }
}
