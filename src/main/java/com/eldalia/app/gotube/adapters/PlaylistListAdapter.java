package com.eldalia.app.gotube.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Playlist;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.util.ImageUtils;
import com.turbotube.app.R;

/**
 * The user's playlists as playlist cards, bound as in SearchResultsAdapter.
 */
public class PlaylistListAdapter extends BaseItemAdapter<Playlist> {

    public PlaylistListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View createView(int position, int itemType, ViewGroup parent) {
        return getLayoutInflater().inflate(R.layout.card_playlist, parent, false);
    }

    @Override
    public void bindView(int position, View view, int itemType) {
        Playlist playlist = mItems.get(position);

        ImageView image = (ImageView) view.findViewById(R.id.card_playlist_image);
        String url = playlist.getSnippet().getThumbnails().getMedium().getUrl();
        ImageLoader.getInstance().displayImage(url, image,
                ImageUtils.createImageOptions(getActivity(), ImageUtils.ImageSize.MEDIUM));

        TextView numVideos = (TextView) view.findViewById(R.id.card_playlist_num_videos);
        numVideos.setText(playlist.getContentDetails().getItemCount().toString().trim());

        TextView title = (TextView) view.findViewById(R.id.card_playlist_title);
        title.setText(playlist.getSnippet().getTitle());

        TextView info = (TextView) view.findViewById(R.id.card_playlist_info);
        info.setText(AppResources.getString(R.string.str_format_videos,
                playlist.getSnippet().getChannelTitle(),
                playlist.getContentDetails().getItemCount()));
    }
}
