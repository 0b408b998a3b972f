/*
 * Loads one playlist's videos, 20 per page, through the paging base class. Each page lists
 * playlist items, collects their video ids and resolves them with YouTubeUtils.getVideos. The
 * matching playlist item id is attached to each video under "playlistItemId". The first page is
 * sent with the stored ETag and refreshes it. A 404 from the API returns an empty list instead of
 * an error. Pages are cached in GoTubeDatabase under the playlist id.
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpHeaders;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.loaders.base.PagingCachingLoader;
import com.eldalia.app.gotube.util.YouTubeUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PlaylistItemsLoader extends PagingCachingLoader<List<Video>> {

    /**
     * Playlist id that keys the request, the loader key and the database entry.
     */
    private String mPlayListId;

    public PlaylistItemsLoader(Activity activity, String playListId) {
        super(activity);

        mPlayListId = playListId;
    }

    @Override
    protected List<Video> getResults(String nextPageToken) throws Exception {

        final YouTube.PlaylistItems.List playlistRequest = getYouTube().playlistItems().list("id,contentDetails");
        playlistRequest.setPlaylistId(mPlayListId);
        playlistRequest.setMaxResults(20L);
        // Only the video id and item id of each entry are requested; full video data comes from
        // getVideos.
        playlistRequest.setFields("etag,nextPageToken,items(id,contentDetails/videoId)");
        List<Video> result;
        // Later pages go by token; only the first page is conditional on the ETag.
        if (nextPageToken != null) {
            playlistRequest.setPageToken(nextPageToken);
        } else {
            HttpHeaders headers = playlistRequest.getRequestHeaders();
            headers.setIfNoneMatch(getEtag());
            playlistRequest.setRequestHeaders(headers);
        }
        try {
            PlaylistItemListResponse playlistResponse = playlistRequest.execute();
            if (nextPageToken == null) {
                cacheETag(playlistResponse.getEtag());
            }
            setNextPageToken(playlistResponse.getNextPageToken());

            List<String> ids = new LinkedList<>();
            // Playlist item ids by video id, since getVideos drops videos and keeps the response
            // order.
            Map<String, String> itemIds = new HashMap<>();
            for (PlaylistItem pi : playlistResponse.getItems()) {
                ids.add(pi.getContentDetails().getVideoId());
                // If a playlist holds the same video twice, the later item id overwrites the
                // earlier one here.
                itemIds.put(pi.getContentDetails().getVideoId(), pi.getId());
            }
            result = YouTubeUtils.getVideos(getContext(), getYouTube(), ids);

            for (Video v : result) {
                // The item id is looked up by video id, so it stays correct even when getVideos
                // returns fewer videos than ids.
                v.put("playlistItemId", itemIds.get(v.getId()));
            }
        } catch (GoogleJsonResponseException e) {
            // A missing playlist yields an empty list
            if (e.getStatusCode() != 404) {
                throw e;
            }

            // An empty list is invalid per isValid, so it is not written to the cache.
            result = Collections.emptyList();
        }
        return result;
    }

    @Override
    public List<Video> getCachedResults() {
        return GoTubeDatabase.INSTANCE.getPlaylistVideos(mPlayListId);
    }

    @Override
    public int getLoaderKey() {
        // Keyed only by the playlist id, so each playlist gets its own loader key.
        return mPlayListId.hashCode();
    }

    @Override
    public boolean isValid(List<Video> result) {
        return !result.isEmpty();
    }

    @Override
    public void cacheResults(List<Video> result) {
        GoTubeDatabase.INSTANCE.putPlaylistVideos(mPlayListId, result);
    }
}
