/*
 * Reads the watch-history playlist id from the current user's info. It then builds a playlist item
 * that points at the first video id and inserts it through the shared YouTube client off the main
 * thread; a failed request is only logged.
 */
package com.eldalia.app.gotube.tasks;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemSnippet;
import com.google.api.services.youtube.model.ResourceId;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.YouTubeAPIHelper;

import java.io.IOException;

/**
 * Inserts the given video into the signed-in user's watch-history playlist, whose id the user
 * info holds under "watch_history". Without user info or that id nothing is sent.
 */
public class AddToWatchHistoryTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... videoIds) {
        SharedPreferences userInfo = YouTubeAPIHelper.INSTANCE.getCurrentUserInfo();
        // Read on each run, so the account signed in when the task executes decides the playlist.
        String playlistId = (userInfo == null) ? null : userInfo.getString("watch_history", null);
        if (playlistId != null) {
            ResourceId resourceId = new ResourceId();
            // The kind and videoId identify the item's target. Only videoIds[0] is used; an empty
            // call throws here once a playlist id exists.
            resourceId.setKind("youtube#video");
            resourceId.setVideoId(videoIds[0]);
            PlaylistItemSnippet snippet = new PlaylistItemSnippet();
            snippet.setPlaylistId(playlistId);
            snippet.setResourceId(resourceId);
            PlaylistItem item = new PlaylistItem();
            item.setSnippet(snippet);
            try {
                // Only the snippet part is sent, and the returned item is discarded.
                YouTubeAPIHelper.INSTANCE.getYouTube().playlistItems().insert("snippet", item).execute();
            } catch (IOException e) {
                // The IOException is logged and swallowed, so the task ends normally and the
                // caller gets no sign of the failure.
                GoTubeLogger.warning("AddToWatchHistoryTask", "Failed to add " + videoIds[0] + " to the watch history", e);
            }
        }
        return null;
    }
}
