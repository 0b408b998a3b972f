/*
 * Lists the kinds of place videos are synced from, each with a display title. Titles start empty
 * and are filled with localized strings by init. Constant names are also written to preferences as
 * source keys and read back with valueOf, so renaming a constant makes previously saved sources
 * unreadable.
 */
package com.eldalia.app.gotube.sync;

import android.content.Context;

import com.turbotube.app.R;

public enum BasicSource {

    CHANNEL(""),
    SUBSCRIPTIONS(""),
    POPULAR(""),
    FACEBOOK(""),
    TWITTER(""),
    TRENDING(""),
    WATCH_IT_LATER(""),
    USER_SELECTED(""),
    ALL_ACTIVITY(""),
    RECOMMENDED(""),
    RECENT_UPLOADS(""),
    REDDIT("");

    /**
     * Stays empty until init runs. VideoItem uses this title as a learning feature name, so items
     * built before init all share the empty title.
     */
    private String mTitle;

    private BasicSource(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }
    private void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Fills in all twelve constants, so every getTitle call after this returns a localized string.
     */
    public static void init(Context context) {
        // Load the localized titles.
        USER_SELECTED.setTitle(context.getString(R.string.cache_feed_title));
        CHANNEL.setTitle(context.getString(R.string.str_channels));
        SUBSCRIPTIONS.setTitle(context.getString(R.string.str_subscriptions));
        POPULAR.setTitle(context.getString(R.string.str_popular));
        FACEBOOK.setTitle(context.getString(R.string.str_facebook));
        TWITTER.setTitle(context.getString(R.string.str_twitter));
        TRENDING.setTitle(context.getString(R.string.str_trending));
        WATCH_IT_LATER.setTitle(context.getString(R.string.str_watch_it_later));
        ALL_ACTIVITY.setTitle(context.getString(R.string.str_all_activity));
        RECENT_UPLOADS.setTitle(context.getString(R.string.str_recent_uploads));
        REDDIT.setTitle(context.getString(R.string.str_reddit));
        RECOMMENDED.setTitle(context.getString(R.string.str_recommended));
    }
}
