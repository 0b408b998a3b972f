/*
 * Shows a loading spinner or a video list in one relative layout. The constructor inflates a
 * shared list layout and fills its content stub with the video list. setListViewShown switches
 * between the spinner and the list. The adapter, click listener and empty view are passed straight
 * to the inner ListView.
 */
package com.eldalia.app.gotube.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.turbotube.app.R;

public class VideoListView extends RelativeLayout {
    private ProgressBar mSpinner;
    private ListView mListView;

    public VideoListView(Context context) {
        this(context, null);
    }

    public VideoListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with attachToRoot true makes this view the parent, so the findViewById calls
        // below find the inflated children.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.fragment_list, this, true);

        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSpinner = (ProgressBar) findViewById(R.id.fragment_list_spinner);

        ViewStub stub = (ViewStub) findViewById(R.id.fragment_list_content_stub);
        stub.setLayoutResource(R.layout.view_video_list);
        // ViewStub.inflate replaces the stub with its layout and returns that layout's root, which
        // the cast requires to be a ListView.
        mListView = (ListView)stub.inflate();
    }

    /**
     * Passing true hides the spinner and shows the list, and false does the reverse; each
     * visibility is written only when it differs from the wanted state.
     */
    public void setListViewShown(boolean shown) {
        if (shown) {
            if (mSpinner.getVisibility() != GONE) {
                mSpinner.setVisibility(GONE);
            }
            if (mListView.getVisibility() != VISIBLE) {
                mListView.setVisibility(VISIBLE);
            }
        } else {
            if (mSpinner.getVisibility() != VISIBLE) {
                mSpinner.setVisibility(VISIBLE);
            }
            if (mListView.getVisibility() != GONE) {
                mListView.setVisibility(GONE);
            }
        }
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public ListAdapter getAdapter() {
        return mListView.getAdapter();
    }

    public View getEmptyView() {
        return mListView.getEmptyView();
    }

    public View inflateEmptyView(int layoutResource) {
        // Call this at most once: inflating removes the stub from the hierarchy, so a later lookup
        // by this id no longer finds it.
        ViewStub stub = (ViewStub) findViewById(R.id.fragment_list_empty_view_stub);
        stub.setLayoutResource(layoutResource);
        View emptyView = stub.inflate();

        // Once registered, the ListView hides itself and shows this view whenever its adapter is
        // empty.
        mListView.setEmptyView(emptyView);
        return emptyView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }
}
