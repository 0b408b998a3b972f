/*
 * Shows a feed of videos tagged with a social source and poster name, each as a social video card
 * with source icon, thumbnail, title, duration, view count, channel and cache badge. Every list
 * passed to setItems is reordered so videos that are smart-streamable from the NetRover cache come
 * first, each group newest first, before SmartBaseAdapter decides whether it differs from the
 * current list. bindView records each video's cache state on the Video under the key "cached", and
 * areItemsEqual later compares that record with the current state, so a change in cache state
 * alone counts as a list change.
 */
package com.eldalia.app.gotube.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Video;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.util.CacheState;
import com.eldalia.app.gotube.util.ImageUtils;
import com.eldalia.app.gotube.util.ScreenUtil;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.app.gotube.util.YouTubeUtils;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.NetRover;
import com.turbotube.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class SocialFeedAdapter extends SmartBaseAdapter<Video> {

    public SocialFeedAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public boolean setItems(List<Video> items) {
        return super.setItems(sortVideosCachedFirst(items));
    }

    /**
     * Splits by whether the cache entry for the video id passes Utils.isSmartStreamable, sorts
     * each part with mComp, then joins them into a new list holding the same videos. The input
     * list must not be null.
     */
    private List<Video> sortVideosCachedFirst(List<Video> videos) {
        List<Video> cachedVideos = new ArrayList<>();
        List<Video> otherVideos = new ArrayList<>();
        for(Video v : videos) {
            CacheEntry entry = NetRover.getCacheManager().getEntry(v.getId());
            if(Utils.isSmartStreamable(entry)) {
                cachedVideos.add(v);
            } else {
                otherVideos.add(v);
            }
        }

        List<Video> result = new ArrayList<>();
        Collections.sort(cachedVideos, mComp);
        Collections.sort(otherVideos, mComp);
        result.addAll(cachedVideos);
        result.addAll(otherVideos);
        return result;
    }

    /**
     * Orders by the Long stored under publishedAt, larger values first: with times 100 and 200 the
     * video with 200 comes first because rhs is compared to lhs. Each video must carry a non-null
     * Long under that key for the cast and compareTo to succeed.
     */
    private Comparator<Video> mComp = new Comparator<Video>() {
        @Override
        public int compare(Video lhs, Video rhs) {
            Long lhsTime = (Long) lhs.get("publishedAt");
            Long rhsTime = (Long) rhs.get("publishedAt");
            return rhsTime.compareTo(lhsTime);
        }
    };

    /**
     * SmartBaseAdapter passes an item of the current list as first and the incoming one as second,
     * so first holds the state recorded when it was last bound while second's state is looked up
     * now. A video never bound has no recorded state and compares unequal unless the lookup also
     * returns null.
     */
    @Override
    protected boolean areItemsEqual(Video first, Video second) {
        boolean equal = false;
        boolean idEqual = first.getId().equals(second.getId());
        if(idEqual) {
            //Compare cache states as well
            CacheState aState = (CacheState) first.get("cached");
            CacheState bState = CacheState.getCacheState(second.getId());
            if(aState == bState) {
                equal = true;
            }
        }
        return equal;
    }

    @Override
    public View createView(int position, int itemType, ViewGroup parent) {
        return getLayoutInflater().inflate(R.layout.card_video_social, parent, false);
    }

    @Override
    public void bindView(int position, View view, int itemType) {
        Video video = mItems.get(position);

        TextView username = (TextView) view.findViewById(R.id.card_video_social_username);
        BasicSource src = (BasicSource) video.get("socialSource");
        // Only Facebook and Twitter set a start drawable; for any other source the username's
        // drawables are not touched.
        if(src == BasicSource.FACEBOOK) {
            username.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_facebook, 0, 0, 0);
        } else if(src == BasicSource.TWITTER) {
            username.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_twitter, 0, 0, 0);
        }
        // Five density-independent pixels converted to pixels for the gap between icon and name.
        username.setCompoundDrawablePadding(ScreenUtil.dpToPx(5.0F));
        username.setText((String)video.get("posterName"));

        ImageView image = (ImageView) view.findViewById(R.id.card_video_social_image);
        String url = YouTubeUtils.getThumbnailURL(getActivity(), video.getId(),
                ImageUtils.ImageSize.SMALL);
        ImageLoader.getInstance().displayImage(url, image,
                ImageUtils.createImageOptions(getActivity(), ImageUtils.ImageSize.SMALL));

        TextView title = (TextView) view.findViewById(R.id.card_video_social_title);
        title.setText(video.getSnippet().getTitle());

        TextView duration = (TextView) view.findViewById(R.id.card_video_social_info_video_duration);
        duration.setText(YouTubeUtils.getFormattedDuration(video.getContentDetails().getDuration()));

        TextView info = (TextView) view.findViewById(R.id.card_video_social_info_meta);
        String channelTitle = video.getSnippet().getChannelTitle();
        // View count formatted by YouTubeUtils plus the channel title upper-cased in the default
        // locale; a null title is passed on as null.
        String infoText = getActivity().getString(R.string.str_format_video_meta_short,
                YouTubeUtils.getFormattedCount(video.getStatistics().getViewCount()),
                (channelTitle == null) ? null : channelTitle.toUpperCase(Locale.getDefault()));
        info.setText(infoText);

        ImageView cacheIcon = (ImageView) view.findViewById(R.id.card_video_social_cache_icon);
        // The state returned here is the one areItemsEqual compares against on the next setItems
        // call.
        CacheState state = Utils.setPrecacheLevelIcon(cacheIcon, video.getId());
        video.set("cached", state); //Save off cache state as it may be refreshed later
        Utils.initCacheIcon(getActivity(), state, cacheIcon, video.getId(), Categories.SOCIAL_FEED.getName());
    }
}
