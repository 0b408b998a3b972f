package com.eldalia.app.gotube.adapters;

import android.app.Activity;

/**
 * Video rows of a playlist or of the related list. They are bound like VideoCardAdapter's cards,
 * with the given category tagging each cache badge.
 */
public class PlaylistItemAdapter extends VideoCardAdapter {

    public PlaylistItemAdapter(Activity activity, String category) {
        super(activity, category);
    }
}
