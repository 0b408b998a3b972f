/*
 * Shows a mixed list of YouTube search results, where each entry is a Video, Playlist or Channel,
 * using one of three card layouts per entry. getItemViewType classifies each item through ItemType
 * and reports the constant's ordinal. createView and bindView turn that ordinal back into the enum
 * to pick the layout to inflate and the matching bind method. The ordinal order of ItemType
 * therefore links the view type number, the inflated layout and the cast made in each bind method.
 */
package com.eldalia.app.gotube.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.ChannelStatistics;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.Video;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.util.CacheState;
import com.eldalia.app.gotube.util.ImageUtils;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.app.gotube.util.YouTubeUtils;
import com.turbotube.app.R;

public class SearchResultsAdapter extends BaseItemAdapter<Object> {

    public SearchResultsAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Classifies result objects; its ordinals 0, 1 and 2 serve as the adapter's view type numbers,
     * so reordering the constants changes which number each kind of result receives.
     */
    private enum ItemType {
        VIDEO, PLAYLIST, CHANNEL;

        /**
         * Tests Video, then Playlist, then Channel; any other object, including null, falls
         * through to VIDEO. For example a Playlist gives PLAYLIST, whose ordinal 1 later selects
         * the card_playlist layout.
         */
        public static ItemType getType(Object obj) {
            return obj instanceof Video ? VIDEO
                    : (obj instanceof Playlist ? PLAYLIST :
                    (obj instanceof Channel ? CHANNEL : VIDEO));
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = mItems.get(position);
        ItemType type = ItemType.getType(obj);
        return type.ordinal();
    }

    /**
     * Three, one per ItemType constant, so every ordinal returned by getItemViewType lies in the
     * range 0 to 2.
     */
    @Override
    public int getViewTypeCount() {
        return ItemType.values().length;
    }

    /**
     * Uses the row position as the id, so an id names a slot in the list rather than a particular
     * result.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills a large channel card with the medium snippet thumbnail, loaded through the shared
     * ImageLoader, the title, and a line built from the video count and the subscriber count
     * formatted by YouTubeUtils. A null item leaves the card unchanged.
     */
    private void bindChannelView(View view, int position) {
        Channel channel = (Channel) mItems.get(position);
        if(channel != null) {
            ImageView image = (ImageView) view.findViewById(R.id.card_channel_large_image);
            String url = channel.getSnippet().getThumbnails().getMedium().getUrl();
            ImageLoader.getInstance().displayImage(url, image,
                    ImageUtils.createImageOptions(getActivity(),
                            ImageUtils.ImageSize.MEDIUM));

            TextView title = (TextView) view.findViewById(R.id.card_channel_large_title);
            title.setText(channel.getSnippet().getTitle());

            TextView channelInfo = (TextView) view.findViewById(R.id.card_channel_large_info);
            ChannelStatistics stat = channel.getStatistics();
            channelInfo.setText(AppResources.getString(R.string.str_format_videos_subscribers,
                    stat.getVideoCount(),
                    YouTubeUtils.getFormattedCount(stat.getSubscriberCount())));
        }
    }

    /**
     * Fills a medium video card; the thumbnail URL is built from the video id at SMALL size rather
     * than taken from the snippet thumbnails.
     */
    private void bindVideoView(View view, int position) {
        Video video = (Video) mItems.get(position);
        if(video != null) {
            ImageView image = (ImageView) view.findViewById(R.id.card_video_medium_image);
            String url = YouTubeUtils.getThumbnailURL(getActivity(), video.getId(),
                    ImageUtils.ImageSize.SMALL);
            ImageLoader.getInstance().displayImage(url, image,
                    ImageUtils.createImageOptions(getActivity(), ImageUtils.ImageSize.SMALL));

            TextView title = (TextView) view.findViewById(R.id.card_video_medium_title);
            title.setText(video.getSnippet().getTitle());

            TextView duration = (TextView) view.findViewById(R.id.card_video_medium_video_duration);
            duration.setText(YouTubeUtils.getFormattedDuration(video.getContentDetails().getDuration()));

            TextView info = (TextView) view.findViewById(R.id.card_video_medium_info_meta);
            // Two lines, each indented by two spaces: how long ago the video was published,
            // computed from the raw publish time value, then the channel title.
            info.setText("  "+ YouTubeUtils.getFormattedPublishedAgo(video.getSnippet().getPublishedAt().getValue()) +
                    "\n  " + video.getSnippet().getChannelTitle());

            ImageView cacheIcon = (ImageView) view.findViewById(R.id.card_video_medium_cache_icon);
            // setPrecacheLevelIcon sets the badge and returns the cache state it used; that same
            // state goes to initCacheIcon together with the search results category name.
            CacheState state = Utils.setPrecacheLevelIcon(cacheIcon, video.getId());
            Utils.initCacheIcon(getActivity(), state, cacheIcon, video.getId(), Categories.SEARCH_RESULTS.getName());
        }
    }

    /**
     * Fills a playlist card from the snippet's medium thumbnail, title and channel title and from
     * the content details item count.
     */
    private void bindPlaylistView(View view, int position) {
        Playlist playlist = (Playlist) mItems.get(position);
        if(playlist != null) {
            ImageView image = (ImageView) view.findViewById(R.id.card_playlist_image);
            String url = playlist.getSnippet().getThumbnails().getMedium().getUrl();
            ImageLoader.getInstance().displayImage(url, image,
                    ImageUtils.createImageOptions(getActivity(),
                            ImageUtils.ImageSize.MEDIUM));

            TextView numVideos = (TextView) view.findViewById(R.id.card_playlist_num_videos);
            // The item count appears twice: alone here, and again with the channel title in the
            // info line below.
            numVideos.setText(playlist.getContentDetails().getItemCount().toString().trim());

            TextView title = (TextView) view.findViewById(R.id.card_playlist_title);
            title.setText(playlist.getSnippet().getTitle());

            TextView info = (TextView) view.findViewById(R.id.card_playlist_info);
            info.setText(AppResources.getString(R.string.str_format_videos,
                    playlist.getSnippet().getChannelTitle(),
                    playlist.getContentDetails().getItemCount()));
        }
    }


    @Override
    public View createView(int position, int itemType, ViewGroup parent) {
        View view = null;
        // Turns the view type number back into its ItemType; a number outside 0 to 2 would throw
        // ArrayIndexOutOfBoundsException.
        ItemType type = ItemType.values()[itemType];
        switch (type) {
            case CHANNEL:
                view = getLayoutInflater().inflate(R.layout.card_channel_large, parent, false);
                break;
            case PLAYLIST:
                view = getLayoutInflater().inflate(R.layout.card_playlist, parent, false);
                break;
            case VIDEO:
                view = getLayoutInflater().inflate(R.layout.card_video_medium, parent, false);
                break;
        }
        return view;
    }

    @Override
    public void bindView(int position, View view, int itemType) {
        // Maps the type number the same way as createView, so a view inflated for a given number
        // is bound by the method that expects that layout's ids.
        ItemType type = ItemType.values()[itemType];
        switch (type) {
            case CHANNEL:
                bindChannelView(view, position);
                break;
            case PLAYLIST:
                bindPlaylistView(view, position);
                break;
            case VIDEO:
                bindVideoView(view, position);
                break;
            // Every ItemType constant has a case, so this runs only if a constant is added without
            // a matching case.
            default:
                throw new IllegalStateException("This shouldn't happen");
        }
    }
}
