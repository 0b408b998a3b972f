package com.eldalia.app.gotube.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.google.api.services.youtube.model.Playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's playlists, each checked while the video is to be in it. AddVideoToPlaylistLoader
 * tags each playlist with "videoInPlaylist" (the state on the server) and "videoNowInPlaylist"
 * (the state chosen here), which a tap toggles.
 */
public class AddToPlaylistAdapter extends BaseItemAdapter<Playlist> implements AdapterView.OnItemClickListener {

    public AddToPlaylistAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View createView(int position, int itemType, ViewGroup parent) {
        return getLayoutInflater().inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
    }

    @Override
    public void bindView(int position, View view, int itemType) {
        Playlist playlist = mItems.get(position);
        CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
        text.setText(playlist.getSnippet().getTitle());
        text.setChecked(Boolean.TRUE.equals(playlist.get("videoNowInPlaylist")));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Playlist playlist = (Playlist) parent.getItemAtPosition(position);
        playlist.put("videoNowInPlaylist", !Boolean.TRUE.equals(playlist.get("videoNowInPlaylist")));
        notifyDataSetChanged();
    }

    /**
     * The playlists whose chosen state differs from the state on the server.
     */
    public List<Playlist> getResults() {
        List<Playlist> changed = new ArrayList<Playlist>();
        if (mItems != null) {
            for (Playlist p : mItems) {
                boolean now = Boolean.TRUE.equals(p.get("videoNowInPlaylist"));
                if (now != Boolean.TRUE.equals(p.get("videoInPlaylist"))) {
                    changed.add(p);
                }
            }
        }
        return changed;
    }
}
