/*
 * Loads a channel's videos, newest first, 20 per page, through the paging base class.
 * doInBackground first resolves the channel from the database or from the API, storing a fetched
 * channel, because the cache is keyed by the channel's uploads playlist id. When no channel is
 * found it returns an empty single page marked as both first and last, and no search is made. Each
 * page comes from a channel-scoped search of video ids ordered by date. The first page is sent
 * with the stored ETag, and an empty first page falls back to ids scraped from the channel's web
 * page. The ids are then resolved with YouTubeUtils.getVideos.
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;

import com.google.api.client.http.HttpHeaders;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelListResponse;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.loaders.base.PagingCachingLoader;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.app.gotube.util.YouTubeUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChannelVideosLoader extends PagingCachingLoader<List<Video>> {

    private String mChannelId;
    /**
     * Set by doInBackground before any paging; the cache methods read its uploads playlist id.
     */
    private Channel mChannel;

    public ChannelVideosLoader(Activity activity, String channelId) {
        super(activity);
        mChannelId = channelId;
    }

    @Override
    protected List<Video> getResults(String nextPageToken) throws Exception {
        List<String> videoIds = new ArrayList<>();
        List<Video> videos = null;

        YouTube.Search.List request = getYouTube().search().list("id");
        // The search returns ids only; full details come from the later getVideos call.
        request.setMaxResults(20L);
        request.setChannelId(mChannelId);

        request.setRegionCode(Utils.getISO3166Alpha2CountryCode(getContext()));
        request.setType("video");
        request.setOrder("date");

        request.setFields("etag,nextPageToken,items(id/videoId)");

        // As in the other paging loaders, only the first page carries If-None-Match and refreshes
        // the ETag.
        if (nextPageToken != null) {
            request.setPageToken(nextPageToken);
        } else {
            getEtag();
            HttpHeaders headers = request.getRequestHeaders();
            headers.setIfNoneMatch(getEtag());
            request.setRequestHeaders(headers);
        }

        SearchListResponse response = request.execute();
        setNextPageToken(response.getNextPageToken());

        if (nextPageToken == null) {
            cacheETag(response.getEtag());
        }

        // Fall back to the channel's web page when search returns nothing
        if (nextPageToken == null && response.getItems().size() == 0) {
            // The fallback runs only for the first page; an empty later page simply yields an
            // empty list.
            videoIds = YouTubeUtils.fetchChannelVideosFromWebPage(getContext(), mChannelId);
        } else {
            for (SearchResult result : response.getItems()) {
                videoIds.add(result.getId().getVideoId());
            }
        }

        // Resolves the collected ids into full Video objects in one step, whether they came from
        // the search or from the web page.
        videos = YouTubeUtils.getVideos(getContext(), getYouTube(), videoIds);

        return videos;
    }

    @Override
    public List<Video> getCachedResults() {
        // The same GoTubeDatabase entry as PlaylistItemsLoader uses for the channel's uploads
        // playlist, so both loaders share cached videos.
        return GoTubeDatabase.INSTANCE.getPlaylistVideos(mChannel.getContentDetails().getRelatedPlaylists().getUploads());
    }

    @Override
    public int getLoaderKey() {
        // The prefix keeps this key distinct from ChannelSnippetLoader's key for the same channel.
        return ("channel_videos" + mChannelId).hashCode();
    }

    @Override
    public boolean isValid(List<Video> result) {
        return !result.isEmpty();
    }

    @Override
    public void cacheResults(List<Video> result) {
        GoTubeDatabase.INSTANCE.putPlaylistVideos(mChannel.getContentDetails().getRelatedPlaylists().getUploads(), result);
    }

    @Override
    public BaseLoader.LoaderResult<List<Video>> doInBackground() throws Exception {
        // The channel must be known before super.doInBackground runs, since the cache read and
        // write dereference mChannel.
        mChannel = fetchChannel();
        BaseLoader.LoaderResult<List<Video>> result;
        if (mChannel == null) {
            result = new BaseLoader.LoaderResult<>();
            result.setData(Collections.<Video>emptyList());
            result.setFirstPage(true);
            result.setLastPage(true);
        } else {
            result = super.doInBackground();
        }

        return result;
    }

    /**
     * Prefers the stored channel; otherwise it requests the same fields as ChannelSnippetLoader
     * and stores any channel it finds, so later loads skip the request.
     */
    private Channel fetchChannel() throws IOException {
        Channel channel = GoTubeDatabase.INSTANCE.getChannel(mChannelId);
        if (channel == null) {
            YouTube.Channels.List channelRequest = getYouTube().channels()
                    .list("id,snippet,statistics,brandingSettings,contentDetails");

            channelRequest
                    .setFields("nextPageToken,items(id,snippet/title,snippet/thumbnails/default/url,statistics/subscriberCount,brandingSettings/image/bannerMobileImageUrl,contentDetails/relatedPlaylists/uploads)");
            channelRequest.setId(mChannelId);
            ChannelListResponse response = channelRequest.execute();
            if (!response.getItems().isEmpty()) {
                channel = response.getItems().get(0);
            }

            if (channel != null) {
                GoTubeDatabase.INSTANCE.putChannel(channel);
            }
        }
        return channel;
    }

    /**
     * Null until doInBackground has run, and also when the channel could not be found.
     */
    public Channel getChannel() {
        return mChannel;
    }

}
