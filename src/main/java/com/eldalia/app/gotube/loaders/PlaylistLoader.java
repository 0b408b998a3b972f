/*
 * Loads the signed-in user's playlists in one request of up to 50, with title, channel title,
 * medium thumbnail and item count. Results are read from and written to GoTubeDatabase's playlist
 * store. An empty list is rejected by isValid and is not cached.
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.loaders.base.CachingLoader;

import java.util.List;

public class PlaylistLoader extends CachingLoader<List<Playlist>> {

    public PlaylistLoader(Activity activity) {
        super(activity);

    }

    @Override
    protected List<Playlist> getResults() throws Exception {

        YouTube.Playlists.List playListsRequest = getYouTube().playlists().list("id,snippet,contentDetails");

        playListsRequest.setMaxResults(50L);
        playListsRequest.setMine(true);
        playListsRequest.setFields("nextPageToken,items(id, snippet/title,snippet/channelTitle," +
                "snippet/thumbnails/medium/url,contentDetails/itemCount)");

        PlaylistListResponse response = playListsRequest.execute();
        // Only this first response is returned; the page token in it is not followed, so at most
        // 50 playlists come back.
        return response.getItems();
    }

    @Override
    public List<Playlist> getCachedResults() {
        return GoTubeDatabase.INSTANCE.getPlaylists();
    }

    @Override
    public int getLoaderKey() {
        return getId();
    }

    @Override
    public boolean isValid(List<Playlist> result) {
        // An empty list is invalid, so a user with no playlists never overwrites the stored list.
        return !result.isEmpty();
    }

    @Override
    public void cacheResults(List<Playlist> result) {
        // Replaces the stored playlists that getCachedResults reads back.
        GoTubeDatabase.INSTANCE.putPlaylists(result);
    }
}
