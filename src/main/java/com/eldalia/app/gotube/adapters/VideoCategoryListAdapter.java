/*
 * Lists YouTube video categories by title in a one-line list item, treating two lists as the same
 * when their category ids match in order.
 */
package com.eldalia.app.gotube.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.api.services.youtube.model.VideoCategory;
import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.util.ScreenUtil;
import com.turbotube.app.R;

public class VideoCategoryListAdapter extends SmartBaseAdapter<VideoCategory> {

    public VideoCategoryListAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Only ids are compared, so a renamed category with the same id does not count as a change.
     */
    @Override
    protected boolean areItemsEqual(VideoCategory a, VideoCategory b) {
        return a.getId().equals(b.getId());
    }

    @Override
    public View createView(int position, int itemType, ViewGroup parent) {
        // The text colour is set once when the row is inflated, while bindView sets the title and
        // typeface on every bind.
        View v = getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) v.findViewById(android.R.id.text1))
                .setTextColor(AppResources.getColor(R.color.default_text_color));
        return v;
    }

    @Override
    public void bindView(int position, View view, int itemType) {
        VideoCategory category = mItems.get(position);
        TextView text = (TextView) view.findViewById(android.R.id.text1);
        text.setText(category.getSnippet().getTitle());
        text.setTypeface(ScreenUtil.getTypeface(getActivity(), 0));
    }
}
