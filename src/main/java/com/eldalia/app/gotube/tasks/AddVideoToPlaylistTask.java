/*
 * Brings one video's membership in a list of playlists into line with two flags set on each
 * Playlist. The caller wraps the playlists and the video id in an AddToPlaylistInfo and passes it
 * as the only task argument. loadInBackground then walks the list and, for each playlist whose
 * flags differ, calls the YouTube API first and updates GoTubeDatabase second.
 */
package com.eldalia.app.gotube.tasks;

import android.app.Activity;

import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemSnippet;
import com.google.api.services.youtube.model.ResourceId;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.YouTubeAPIHelper;

import java.io.IOException;
import java.util.List;

/**
 * Applies the playlist choices of AddToPlaylistAdapter: the video is inserted into each playlist
 * now marked "videoNowInPlaylist" that did not hold it, and its item is deleted from each one that
 * did and is no longer marked. The local playlist items follow, so the cached state stays true.
 */
public class AddVideoToPlaylistTask extends YouTubeAPIHelper.YouTubeAPITask<AddVideoToPlaylistTask.AddToPlaylistInfo, Void, Void> {

    /**
     * Argument holder; only the first instance passed to the task is read.
     */
    public static class AddToPlaylistInfo {
        private final List<Playlist> mPlaylists;
        private final String mVideoId;

        public AddToPlaylistInfo(List<Playlist> playlists, String videoId) {
            mPlaylists = playlists;
            mVideoId = videoId;
        }
    }

    public AddVideoToPlaylistTask(Activity activity) {
        super(activity);
    }

    @Override
    public Void loadInBackground(AddToPlaylistInfo... args) throws IOException {
        String videoId = args[0].mVideoId;
        // An IOException from any execute call ends this loop, leaving earlier playlists changed
        // and later ones untouched.
        for (Playlist p : args[0].mPlaylists) {
            // Boolean.TRUE.equals reads a missing or null flag as false, so a playlist with
            // neither flag set is left alone.
            boolean was = Boolean.TRUE.equals(p.get("videoInPlaylist"));
            boolean now = Boolean.TRUE.equals(p.get("videoNowInPlaylist"));
            if (now && !was) {
                ResourceId resourceId = new ResourceId();
                resourceId.setKind("youtube#video");
                resourceId.setVideoId(videoId);
                PlaylistItemSnippet snippet = new PlaylistItemSnippet();
                snippet.setPlaylistId(p.getId());
                snippet.setResourceId(resourceId);
                PlaylistItem item = new PlaylistItem();
                item.setSnippet(snippet);
                // The item returned by the server, not the one sent, carries the new playlist item
                // id that is stored on the next line.
                item = getYouTube().playlistItems().insert("snippet", item).execute();
                GoTubeDatabase.INSTANCE.putVideoReferenceInPlaylist(p.getId(), videoId, item.getId());
            } else if (was && !now) {
                String playlistItemId = (String) p.get("playlistItemId");
                // Without a known item id only the local reference is dropped, and the server copy
                // of the item stays.
                if (playlistItemId != null) {
                    getYouTube().playlistItems().delete(playlistItemId).execute();
                }
                GoTubeDatabase.INSTANCE.removeVideoReferenceFromPlaylist(p.getId(), videoId);
            }
        }
        return null;
    }
}
