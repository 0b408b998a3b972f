/*
 * Shows subscribed channels as small channel cards with title and default-size thumbnail, and
 * marks with an earmark each channel found among the YouTube sources held by
 * BackgroundSyncManager's source editor.
 */
package com.eldalia.app.gotube.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Subscription;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.sync.VideoSource;
import com.eldalia.app.gotube.util.ImageUtils;
import com.turbotube.app.R;

public class SubscriptionsListAdapter extends BaseItemAdapter<Subscription> {

    public SubscriptionsListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View createView(int position, int itemType, ViewGroup parent) {
        return getLayoutInflater().inflate(R.layout.card_channel_small, parent, false);
    }

    @Override
    public void bindView(int position, View view, int itemType) {
        Subscription subscription = mItems.get(position);

        TextView title = (TextView) view.findViewById(R.id.channel_card_title);
        title.setText(subscription.getSnippet().getTitle());

        ImageView icon = (ImageView) view.findViewById(R.id.channel_card_thumbnail);
        String url = subscription.getSnippet().getThumbnails().getDefault().getUrl();
        ImageLoader.getInstance().displayImage(url, icon,
                ImageUtils.createImageOptions(getActivity(), ImageUtils.ImageSize.SMALL));

        ImageView earmark = (ImageView) view.findViewById(R.id.channel_card_earmark);
        // Builds a CHANNEL VideoSource carrying only the subscribed channel's id for the lookup,
        // so whether it matches depends on how the editor compares sources.
        VideoSource vs = new VideoSource(BasicSource.CHANNEL);
        vs.setChannelId(subscription.getSnippet().getResourceId().getChannelId());
        // Both branches set the visibility, so the earmark never keeps a state left over from an
        // earlier binding of the same view.
        if(BackgroundSyncManager.INSTANCE.getYouTubeSourceEditor().contains(vs)) {
            earmark.setVisibility(View.VISIBLE);
        } else {
            earmark.setVisibility(View.GONE);
        }
    }
}
