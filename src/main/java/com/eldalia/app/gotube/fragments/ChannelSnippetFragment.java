/*
 * Shows a compact channel card with the title, formatted subscriber count, icon and subscribe
 * button, for a channel id supplied after the view exists. setChannelId stores the id, starts the
 * loader and wires the subscribe button. createLoader later reads the stored id, so loading
 * depends on setChannelId having run. Results fill the card in onLoaderSuccess, and load errors
 * are ignored.
 */
package com.eldalia.app.gotube.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Channel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldalia.app.gotube.loaders.ChannelSnippetLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.loaders.base.LoaderHelper;
import com.eldalia.app.gotube.util.YouTubeUtils;
import com.eldalia.app.gotube.views.SubscribeButton;
import com.turbotube.app.R;

public class ChannelSnippetFragment extends Fragment implements LoaderHelper.LoaderCallbacks<Channel> {

    /**
     * The fixed id 100 is shared by every instance of this fragment.
     */
    private LoaderHelper mLoader = new LoaderHelper(100, this);
    private String mChannelId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_snippet, container, false);
    }

    /**
     * Looks up the button through getView(), so it needs onCreateView to have run first. The id is
     * stored before loading starts, so createLoader can read it.
     */
    public void setChannelId(String channelId) {
        mChannelId = channelId;
        // The id also goes into the load arguments, although createLoader builds its loader from
        // mChannelId.
        Bundle args = new Bundle(1);
        args.putString("channelId", mChannelId);
        mLoader.loadFirstPage(getActivity(), args);
        SubscribeButton button = (SubscribeButton) getView().findViewById(R.id.fragment_channel_snippet_subscribe_button);
        button.init(getActivity(), channelId);
    }

    /**
     * On error the card keeps whatever it already shows, and no message appears.
     */
    @Override
    public void onLoaderError(Loader<BaseLoader.LoaderResult<Channel>> loader, Exception e) {
    }

    @Override
    public void onLoaderSuccess(Loader<BaseLoader.LoaderResult<Channel>> loader, BaseLoader.LoaderResult<Channel> data) {
        TextView channelTitle = (TextView) getView().findViewById(R.id.fragment_channel_snippet_title);
        Channel channel = data.getData();
        // A null channel keeps any title shown from an earlier load. The error text appears only
        // when the title is still empty.
        if (channel != null) {
            channelTitle.setText(channel.getSnippet().getTitle());
            TextView channelSubscribers = (TextView) getView().findViewById(R.id.fragment_channel_snippet_subscribers);
            // The raw subscriber count is formatted by YouTubeUtils and then placed into the
            // subscribers format string.
            channelSubscribers.setText(getString(R.string.str_format_subscribers, YouTubeUtils.getFormattedCount(channel.getStatistics().getSubscriberCount())));
            ImageView channelIcon = (ImageView) getView().findViewById(R.id.fragment_channel_snippet_icon);
            // The icon uses the URL of the channel's default-size thumbnail.
            ImageLoader.getInstance().displayImage(channel.getSnippet().getThumbnails().getDefault().getUrl(), channelIcon);
        }
        else if (channelTitle.getText() == null || channelTitle.getText().length() == 0) {
            channelTitle.setText(R.string.error_channel_info);
        }
    }

    @Override
    public Loader<BaseLoader.LoaderResult<Channel>> createLoader() {
        return new ChannelSnippetLoader(getActivity(), mChannelId);
    }
}
