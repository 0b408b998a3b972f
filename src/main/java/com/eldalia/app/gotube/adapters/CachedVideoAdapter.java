package com.eldalia.app.gotube.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.eldalia.app.gotube.Categories;
import com.turbotube.app.R;

/**
 * Large cards of cached videos for the single-column Watch It Now list. The binding is
 * VideoCardAdapter's: card_video_large holds the same view ids as card_video_small, and its badge
 * sits inside card_video_large_cache_icon, the GREEN_BADGE tutorial target.
 */
public class CachedVideoAdapter extends VideoCardAdapter {

    public CachedVideoAdapter(Activity activity) {
        super(activity, Categories.CACHED_VIDEOS.getName());
    }

    @Override
    public View createView(int position, int itemType, ViewGroup parent) {
        return getLayoutInflater().inflate(R.layout.card_video_large, parent, false);
    }
}
