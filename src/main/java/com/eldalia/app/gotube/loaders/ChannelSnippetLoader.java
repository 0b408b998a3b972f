/*
 * Loads one channel's id, title, default thumbnail, subscriber count, mobile banner URL and
 * uploads playlist id. The cached copy is read from and written to GoTubeDatabase by channel id. A
 * null result, from an unknown id, is rejected by isValid and is never cached.
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.loaders.base.CachingLoader;

public class ChannelSnippetLoader extends CachingLoader<Channel> {

    /**
     * Channel id that keys both the API request and the database entry.
     */
    private String mChannelId;

    public ChannelSnippetLoader(Activity activity, String channelId) {
        super(activity);

        mChannelId = channelId;
    }

    @Override
    public Channel getResults() throws Exception {
        Channel result = null;
        YouTube.Channels.List channelRequest = getYouTube().channels()
                .list("id,snippet,statistics,brandingSettings,contentDetails");
        channelRequest.setId(mChannelId);

        channelRequest.setFields("nextPageToken,items(id,snippet/title," + "snippet/thumbnails/default/url,statistics/subscriberCount,brandingSettings/image/bannerMobileImageUrl,contentDetails/relatedPlaylists/uploads)");
        ChannelListResponse response = channelRequest.execute();
        // A single id yields at most one item; an empty response leaves the result null.
        if (!response.getItems().isEmpty()) {
            result = response.getItems().get(0);
        }

        return result;
    }

    @Override
    public Channel getCachedResults() {
        return GoTubeDatabase.INSTANCE.getChannel(mChannelId);
    }

    @Override
    public int getLoaderKey() {
        // Mixing a fixed prefix with the channel id gives each channel its own loader key.
        return ("channel_snippet" + mChannelId).hashCode();
    }

    @Override
    public boolean isValid(Channel result) {
        return result != null;
    }

    @Override
    public void cacheResults(Channel result) {
        // Only results that passed isValid reach here, so a null channel is never stored.
        GoTubeDatabase.INSTANCE.putChannel(result);
    }


}
