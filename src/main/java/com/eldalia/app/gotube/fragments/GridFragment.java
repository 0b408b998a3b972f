/*
 * Base for fragments that show a header grid with a loading spinner. onCreateView inflates the
 * outer layout, fills its content stub with the grid layout and applies the column count.
 * Subclasses can replace the outer layout, the grid layout and the base column count.
 * setGridViewShown switches between spinner and grid, and inflateEmptyView fills the empty-view
 * stub the first time it is needed.
 */
package com.eldalia.app.gotube.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ProgressBar;

import com.eldalia.app.gotube.views.HeaderGridView;
import com.turbotube.app.R;

public abstract class GridFragment extends Fragment {

    private HeaderGridView mGridView;
    private ProgressBar mSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = createView(inflater, container);
        ViewStub stub = (ViewStub) v.findViewById(R.id.fragment_grid_content_stub);
        stub.setLayoutResource(getGridViewLayoutId());
        // The grid exists only after this stub is inflated, so getGridView throws before
        // onCreateView has run.
        mGridView = (HeaderGridView) stub.inflate();
        updateNumColumns(getResources().getConfiguration());
        // Looked up in the outer view, so the outer layout must contain the spinner id.
        mSpinner = (ProgressBar) v.findViewById(R.id.fragment_grid_spinner);
        return v;
    }

    /**
     * Base column count; landscape adds one, so 2 becomes 3.
     */
    public int getNumColumns() {
        return 2;
    }

    private void updateNumColumns(Configuration config) {
        int newColumns = getNumColumns();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            newColumns++;
        }
        mGridView.setNumColumns(newColumns);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the column rule for the new orientation without inflating the grid again.
        updateNumColumns(newConfig);
    }

    protected View createView(final LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.fragment_grid, container, false);
    }

    protected int getGridViewLayoutId() {
        return R.layout.view_video_grid;
    }

    public HeaderGridView getGridView() {
        if (mGridView == null) {
            throw new IllegalStateException("GridView not yet created");
        }
        return mGridView;
    }

    /**
     * Null until inflateEmptyView has run, unless a subclass sets one directly on the grid.
     */
    public View getEmptyView() {
        return mGridView.getEmptyView();
    }

    /**
     * A ViewStub can be inflated only once, and the null check prevents a second attempt. Later
     * calls ignore the layout argument and return the first empty view.
     */
    public View inflateEmptyView(int layout) {
        if (mGridView.getEmptyView() == null) {
            ViewStub stub = (ViewStub) getView().findViewById(R.id.fragment_grid_empty_view_stub);
            stub.setLayoutResource(layout);
            View emptyView = stub.inflate();
            mGridView.setEmptyView(emptyView);
        }
        return getEmptyView();
    }

    /**
     * Leaves exactly one of spinner and grid visible. Each check skips setVisibility when the view
     * is already in the wanted state.
     */
    public void setGridViewShown(boolean shown) {
        if (shown) {
            if (mSpinner.getVisibility() != View.GONE) {
                mSpinner.setVisibility(View.GONE);
            }
            if (mGridView.getVisibility() != View.VISIBLE) {
                mGridView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mSpinner.getVisibility() != View.VISIBLE) {
                mSpinner.setVisibility(View.VISIBLE);
            }
            if (mGridView.getVisibility() != View.GONE) {
                mGridView.setVisibility(View.GONE);
            }
        }
    }
}
