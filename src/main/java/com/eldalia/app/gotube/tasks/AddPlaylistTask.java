/*
 * Builds a playlist whose only part is a snippet with the title, and inserts it on the task's
 * background path.
 */
package com.eldalia.app.gotube.tasks;

import android.app.Activity;

import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistSnippet;
import com.eldalia.app.gotube.YouTubeAPIHelper;

import java.io.IOException;

/**
 * Creates a playlist of the signed-in user with the given title and returns it.
 */
public class AddPlaylistTask extends YouTubeAPIHelper.YouTubeAPITask<String, Void, Playlist> {

    public AddPlaylistTask(Activity activity) {
        super(activity);
    }

    @Override
    public Playlist loadInBackground(String... args) throws IOException {
        PlaylistSnippet snippet = new PlaylistSnippet();
        // args[0] is the title; calling with no argument throws, and extra arguments are ignored.
        snippet.setTitle(args[0]);
        Playlist playlist = new Playlist();
        playlist.setSnippet(snippet);
        // "snippet" names the part that is sent and returned; an IOException from execute passes
        // to the task base.
        return getYouTube().playlists().insert("snippet", playlist).execute();
    }
}
