/*
 * Builds the signed-in user's playlist list, with each playlist tagged by whether one given video
 * is already in it. The tags are stored on each Playlist as the keys "videoInPlaylist",
 * "videoNowInPlaylist" and, when present, "playlistItemId". The cached path reads playlists from
 * GoTubeDatabase and asks it for the item id of the video in each one. The network path pages
 * through every playlist and then checks them all for the video in a single batched request.
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;

import com.google.api.client.googleapis.batch.BatchRequest;
import com.google.api.client.googleapis.batch.json.JsonBatchCallback;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.http.HttpHeaders;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.loaders.base.CachingLoader;

import java.io.IOException;
import java.util.List;

public class AddVideoToPlaylistLoader extends CachingLoader<List<Playlist>> {

    /**
     * Video id tested against every playlist, on both the cached and the network path.
     */
    private String mVideoId;

    public AddVideoToPlaylistLoader(Activity activity, String videoId) {
        super(activity);

        mVideoId = videoId;
    }

    @Override
    public int getLoaderKey() {
        return getId();
    }

    @Override
    public List<Playlist> getCachedResults() {
        // The playlists come from the database unmarked, so each one is tagged here with one
        // lookup per playlist; a null list is passed through untouched.
        List<Playlist> playlists = GoTubeDatabase.INSTANCE.getPlaylists();
        if(playlists != null) {
            for(Playlist p : playlists) {
                String playlistItemId = GoTubeDatabase.INSTANCE.getPlaylistItemId(p.getId(), mVideoId);
                if(playlistItemId == null) {
                    // Both flags start out equal; a playlist without the video gets no
                    // "playlistItemId" key at all.
                    p.put("videoInPlaylist", false);
                    p.put("videoNowInPlaylist", false);
                }
                else {
                    p.put("videoInPlaylist", true);
                    p.put("videoNowInPlaylist", true);
                    // The playlist item id is kept so the specific entry holding the video can be
                    // addressed later.
                    p.put("playlistItemId", playlistItemId);
                }
            }
        }
        return playlists;
    }

    @Override
    public List<Playlist> getResults() throws Exception {

            YouTube.Playlists.List playListsRequest = getYouTube().playlists().list("id,snippet,contentDetails");

            // Fifty per page; the loop below follows nextPageToken, so 120 playlists take three
            // calls returning 50, 50 and 20.
            playListsRequest.setMaxResults(50L);
            playListsRequest.setMine(true);
            // nextPageToken must stay in the field mask, or the paging loop would stop after the
            // first page.
            playListsRequest.setFields("nextPageToken,items(id, snippet/title,snippet/channelTitle," +
                    "snippet/thumbnails/medium/url,contentDetails/itemCount)");

            PlaylistListResponse response = playListsRequest.execute();
            List<Playlist> result = response.getItems();

            while (response.getNextPageToken() != null) {
                playListsRequest.setPageToken(response.getNextPageToken());
                response = playListsRequest.execute();
                // Later pages are appended to the list returned by the first response, which
                // becomes the result.
                result.addAll(response.getItems());
            }

            // Check every playlist for the video in one batched call
            BatchRequest batchRequest = getYouTube().batch();
            // One playlistItems lookup per playlist, filtered by video id, is queued rather than
            // sent, so N playlists cost one HTTP round trip.
            for(final Playlist p : result) {
                YouTube.PlaylistItems.List playlistRequest = getYouTube().playlistItems().list("id");
                playlistRequest.setPlaylistId(p.getId());
                playlistRequest.setVideoId(mVideoId);
                // A single match is enough to prove membership.
                playlistRequest.setMaxResults(1L);
                playlistRequest.setFields("items(id)");

                playlistRequest.queue(batchRequest, new JsonBatchCallback<PlaylistItemListResponse>() {
                    @Override
                    public void onSuccess(PlaylistItemListResponse playlistResponse,
                                          HttpHeaders responseHeaders)
                            throws IOException {
                        // The callbacks run inside batchRequest.execute(), so every playlist is
                        // tagged by the time result is returned.
                        if(!playlistResponse.getItems().isEmpty()) {
                            PlaylistItem pi = playlistResponse.getItems().get(0);
                            p.put("videoInPlaylist", true);
                            p.put("videoNowInPlaylist", true);
                            p.put("playlistItemId", pi.getId());
                        }
                        else {
                            p.put("videoInPlaylist", false);
                            p.put("videoNowInPlaylist", false);
                        }
                    }

                    // A failed lookup for one playlist is treated as "not in playlist" and does
                    // not abort the rest of the batch.
                    @Override
                    public void onFailure(GoogleJsonError err, HttpHeaders responseHeaders)
                            throws IOException {
                        p.put("videoInPlaylist", false);
                        p.put("videoNowInPlaylist", false);
                    }
                });
            }

            // The batch runs only when at least one lookup was queued, so a user with no playlists
            // gets the empty list back without a batch call.
            if(batchRequest.size() > 0) {
                batchRequest.execute();
            }
            return result;
    }


    @Override
    public boolean isValid(List<Playlist> result) {
        // Both a null list and an empty one count as invalid.
        return result != null && !result.isEmpty();
    }

    @Override
    public void cacheResults(List<Playlist> result) {

    }
}
