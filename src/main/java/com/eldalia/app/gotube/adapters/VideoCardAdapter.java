/*
 * Shows videos as small cards with thumbnail, title, duration, view count, channel and cache
 * badge, reporting list changes through SmartBaseAdapter. bindView records each video's cache
 * state under "cached", and areItemsEqual compares that record with the current state, so a list
 * with the same videos whose cache states moved is treated as changed. The category given at
 * construction is passed to the cache badge setup of every card.
 */
package com.eldalia.app.gotube.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.api.services.youtube.model.Video;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eldalia.app.gotube.TutorialManager;
import com.eldalia.app.gotube.util.CacheState;
import com.eldalia.app.gotube.util.ImageUtils;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.app.gotube.util.YouTubeUtils;
import com.turbotube.app.R;

import java.util.Locale;

public class VideoCardAdapter extends SmartBaseAdapter<Video> {

    /**
     * Category name handed to Utils.initCacheIcon for every card.
     */
    private String mCategory;

    public VideoCardAdapter(Activity activity, String category) {
        super(activity);
        mCategory = category;
    }

    /**
     * first comes from the current list and carries the state saved by bindView, while second's
     * state is read fresh by id. Equal ids with NONE saved and a fresh state other than NONE, for
     * example, make the lists differ.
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
        return getLayoutInflater().inflate(R.layout.card_video_small, parent, false);
    }

    @Override
    public void bindView(int position, View view, int itemType) {
        Video video = mItems.get(position);

        ImageView image = (ImageView) view.findViewById(R.id.card_video_small_image);
        String url = YouTubeUtils.getThumbnailURL(getActivity(), video.getId(), ImageUtils.ImageSize.SMALL);
        ImageLoader.getInstance().displayImage(url, image,
                ImageUtils.createImageOptions(getActivity(), ImageUtils.ImageSize.SMALL));

        TextView title = (TextView) view.findViewById(R.id.card_video_small_title);
        title.setText(video.getSnippet().getTitle());

        TextView duration = (TextView) view.findViewById(R.id.card_video_small_info_video_duration);
        duration.setText(YouTubeUtils.getFormattedDuration(video.getContentDetails().getDuration()));

        TextView info = (TextView) view.findViewById(R.id.card_video_small_info_meta);
        String channelTitle = video.getSnippet().getChannelTitle();
        // A null channel title is passed on as null rather than upper-cased.
        String infoText = getActivity().getString(R.string.str_format_video_meta_short,
                YouTubeUtils.getFormattedCount(video.getStatistics().getViewCount()),
                (channelTitle == null) ? null : channelTitle.toUpperCase(Locale.getDefault()));
        info.setText(infoText);

        ImageView cacheIcon = (ImageView) view.findViewById(R.id.card_video_small_cache_icon);
        CacheState state = Utils.setPrecacheLevelIcon(cacheIcon, video.getId());
        video.set("cached", state); //Save off cache state as it may be refreshed later
        // Only when the returned state is NONE and CacheState.isNone also holds for the id does
        // the icon get the hash of the GREY_BADGE tutorial key as its tag; otherwise this method
        // sets no tag.
        if(state == CacheState.NONE && CacheState.isNone(video.getId())) {
            cacheIcon.setTag(TutorialManager.Tutorial.GREY_BADGE.getKey().hashCode());
        }
        Utils.initCacheIcon(getActivity(), state, cacheIcon, video.getId(), mCategory);
    }
}
