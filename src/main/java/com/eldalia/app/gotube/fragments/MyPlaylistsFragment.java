/*
 * Lists the signed-in user's playlists in a one-column grid with an add-playlist header and a
 * load-more footer. Paging goes through a LoaderHelper with the fixed id 208: the first page
 * replaces the adapter's items, later pages append, and a footer click asks for the next page.
 * Resuming, dismissing the add dialog and an OK activity result all load the first page when the
 * list is empty and refresh it otherwise. Tapping a playlist opens its screen in the content frame
 * on the back stack. The loader is destroyed together with the fragment.
 */
package com.eldalia.app.gotube.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.api.services.youtube.model.Playlist;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.TutorialManager;
import com.eldalia.app.gotube.adapters.PlaylistListAdapter;
import com.eldalia.app.gotube.fragments.dialog.AddPlaylistDialogFragment;
import com.eldalia.app.gotube.loaders.PlaylistLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.loaders.base.LoaderHelper;
import com.eldalia.app.gotube.util.ScreenUtil;
import com.eldalia.app.gotube.util.ViewUtil;
import com.eldalia.app.gotube.views.LoadMoreView;
import com.turbotube.app.R;

import java.util.List;

public class MyPlaylistsFragment extends GridFragment implements AdapterView.OnItemClickListener, LoaderHelper.LoaderCallbacks<List<Playlist>> {

    private PlaylistListAdapter mAdapter;

    private LoadMoreView mFooter;

    /**
     * Id 208 is repeated in onDestroy to destroy this same loader.
     */
    private LoaderHelper mLoader = new LoaderHelper(208, this);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The spinner stays up until the first loader callback shows the grid.
        setGridViewShown(false);
        getGridView().addHeaderView(getHeaderView(savedInstanceState));
        mAdapter = new PlaylistListAdapter(getActivity());
        mFooter = new LoadMoreView(getActivity());
        mFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null arguments are enough, because createLoader builds a PlaylistLoader from the
                // activity alone.
                mLoader.loadNextPage(getActivity(), null);
                mFooter.startLoading();
            }
        });
        // Added as non-selectable so the grid does not treat it as a playlist; its own click
        // listener drives paging.
        getGridView().addFooterView(mFooter, null, false);
        getGridView().setAdapter(mAdapter);
        getGridView().setVerticalSpacing(ScreenUtil.dpToPx(10.0F));
        // Image loading keeps running during normal scrolling and pauses only during flings.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        getGridView().setOnScrollListener(listener);
        getGridView().setOnItemClickListener(this);
    }

    private View getHeaderView(Bundle savedInstanceState) {
        View v = getLayoutInflater(savedInstanceState).inflate(R.layout.view_add_playlist_button_header, null, false);
        Button b = (Button) v.findViewById(R.id.view_add_playlist_button);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This anonymous subclass reloads whenever the dialog closes, by any route. An
                // empty list gets its first page; otherwise the list is refreshed.
                AddPlaylistDialogFragment newFragment = new AddPlaylistDialogFragment() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (mAdapter.isEmpty()) {
                            mLoader.loadFirstPage(getActivity(), null);
                        } else {
                            mLoader.refresh(getActivity(), null);
                        }
                        super.onDismiss(dialog);
                    }
                };
                newFragment.setTargetFragment(MyPlaylistsFragment.this, 0);
                newFragment.showStateless(getActivity());
            }
        });
        return v;
    }

    @Override
    public int getNumColumns() {
        // One column in portrait, and two in landscape through GridFragment's rule.
        return 1;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes loader 208 from the activity's loader manager so it does not outlive this
        // fragment.
        getActivity().getSupportLoaderManager().destroyLoader(208);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(DrawerSection.PLAYLISTS.getTitle());
        // Safe to read here because mAdapter is set in onViewCreated, which runs before onResume.
        // The footer is put in its last-page state while the first page loads.
        if (mAdapter.isEmpty()) {
            mFooter.setState(true);
            mLoader.loadFirstPage(getActivity(), null);
        }
        else {
            mLoader.refresh(getActivity(), null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Playlist p = (Playlist) parent.getItemAtPosition(position);
        // Passes the tapped playlist's id, medium thumbnail URL and title. addToBackStack lets
        // Back return to this list.
        PlaylistFragment frag = PlaylistFragment.newInstance(p.getId(), p.getSnippet().getThumbnails().getMedium().getUrl(), p.getSnippet().getTitle());
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, frag)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The getActivity() check skips reloading when the result arrives after the fragment has
        // left its activity.
        if (resultCode == Activity.RESULT_OK && getActivity() != null) {
            if (mAdapter.isEmpty()) {
                mFooter.setState(true);
                mLoader.loadFirstPage(getActivity(), null);
            } else {
                mLoader.refresh(getActivity(), null);
            }
        }
    }

    @Override
    public void onLoaderError(Loader<BaseLoader.LoaderResult<List<Playlist>>> loader, Exception e) {
        // The grid is touched only when ViewUtil reports it created, because callbacks can arrive
        // without a view.
        if (ViewUtil.isGridViewCreated(this)) {
            setGridViewShown(true);
        }
        // With items already shown, the footer is set to the not-last state so paging can be tried
        // again.
        if (!mAdapter.isEmpty()) {
            mFooter.setState(false);
        }
    }

    @Override
    public void onLoaderSuccess(Loader<BaseLoader.LoaderResult<List<Playlist>>> loader, BaseLoader.LoaderResult<List<Playlist>> result) {
        if (ViewUtil.isGridViewCreated(this)) {
            setGridViewShown(true);
        }
        // Null data skips the paging logic and falls through to the empty view in the final
        // branch.
        if (result.getData() != null) {
            // Follows isLastPage: true gives the same footer state that onResume sets before the
            // first load.
            mFooter.setState(result.isLastPage());
            if (result.isFirstPage()) {
                // Redraws only when setItems reports a change, and not while a tutorial is active.
                if (mAdapter.setItems(result.getData())) {
                    TutorialManager manager = TutorialManager.getManagerNoException(getActivity());
                    if (manager == null || manager.getActiveTutorial() == null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                if (result.getData().isEmpty()) {
                    // The getEmptyView() check ensures the empty-view stub is inflated at most
                    // once.
                    if (ViewUtil.isGridViewCreated(this) && getEmptyView() == null) {
                        TextView emptyText = (TextView) inflateEmptyView(R.layout.empty_view);
                        emptyText.setText(R.string.str_no_playlists);
                        ViewUtil.styleEmptyText(emptyText, R.drawable.empty_feed_drawable);
                    }
                }
            } else {
                // Later pages are appended to the existing items and never replace them.
                mAdapter.addItems(result.getData());
                TutorialManager manager = TutorialManager.getManagerNoException(getActivity());
                if (manager == null || manager.getActiveTutorial() == null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else if (ViewUtil.isGridViewCreated(this) && getEmptyView() == null) {
            TextView emptyText = (TextView) inflateEmptyView(R.layout.empty_view);
            emptyText.setText(R.string.str_no_playlists);
            ViewUtil.styleEmptyText(emptyText, R.drawable.empty_feed_drawable);
        }
    }

    @Override
    public Loader<BaseLoader.LoaderResult<List<Playlist>>> createLoader() {
        return new PlaylistLoader(getActivity());
    }
}
