/*
 * Lists the navigation drawer sections and holds a display title for each. Every title starts as
 * the constant's own name, and init replaces most of them with localized strings; LOGIN and LOGO
 * keep their names. Titles are mutable state shared across the app, so init must run before titles
 * are shown. GoTubeApplication runs it again on configuration changes. The nested enums store
 * string resource ids, resolved on each getTitle call, plus fixed loader ids.
 */
package com.eldalia.app.gotube;

import android.content.Context;

import com.turbotube.app.R;

public enum DrawerSection {

    LOGIN,
    LOGO,
    USER,
    WATCH_IT_NOW,
    SOCIAL_FEED,
    REDDIT,
    SUBSCRIPTIONS,
    PLAYLISTS,
    LIKED,
    FAVORITES,
    RECOMMENDED,
    TRENDING,
    POPULAR,
    CATEGORIES,
    QUEUE,
    ;

    /**
     * Shared by every user of the constant, because enum constants are single instances.
     */
    private String mTitle;

    DrawerSection() {
        // For example, LOGIN's title is "LOGIN" until something sets it.
        mTitle = name();
    }

    /**
     * Reads strings straight from the given context, so it does not depend on AppResources being
     * initialized.
     */
    public static void init(Context context) {
        USER.setTitle(context.getString(R.string.str_your_feeds));
        WATCH_IT_NOW.setTitle(context.getString(R.string.cache_feed_title));
        QUEUE.setTitle(context.getString(R.string.queue_title));
        SOCIAL_FEED.setTitle(context.getString(R.string.str_social_feed));
        REDDIT.setTitle(context.getString(R.string.str_reddit));
        SUBSCRIPTIONS.setTitle(context.getString(R.string.str_my_subscriptions));
        PLAYLISTS.setTitle(context.getString(R.string.str_playlists));
        LIKED.setTitle(context.getString(R.string.str_liked));
        FAVORITES.setTitle(context.getString(R.string.str_favorites));
        RECOMMENDED.setTitle(context.getString(R.string.str_recommended));
        TRENDING.setTitle(context.getString(R.string.str_trending));
        POPULAR.setTitle(context.getString(R.string.str_popular));
        CATEGORIES.setTitle(context.getString(R.string.str_categories));
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * Any caller can overwrite a title, and the next init call replaces the value again.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public enum UserSection {

        /**
         * Loader ids 199, 198, 197, 220, 221 and 201 are all distinct across both nested enums; a
         * new constant needs an id not already in use.
         */
        WATCH_IT_LATER(R.string.str_watch_it_later, "watch_it_later", 199),
        WATCH_HISTORY(R.string.str_watch_history, "watch_history", 198),
        UPLOADS(R.string.str_uploads, "uploads", 197),
        ;

        /**
         * Holds a string resource id, not text.
         */
        private final int mTitle;
        private final String mPlaylistKey;
        private final int mLoaderId;

        UserSection(int title, String playlistKey, int loaderId) {
            mTitle = title;
            mPlaylistKey = playlistKey;
            mLoaderId = loaderId;
        }

        /**
         * Resolved on every call through AppResources, so it needs AppResources.init to have run
         * and picks up the current language without re-initialization.
         */
        public String getTitle() {
            return AppResources.getString(mTitle);
        }

        public String getPlaylistKey() {
            return mPlaylistKey;
        }

        public int getLoaderId() {
            return mLoaderId;
        }
    }

    public enum SubscriptionSection {

        ALL_ACTIVITY(R.string.str_all_activity, 220),
        RECENT_UPLOADS(R.string.str_recent_uploads, 221),
        CHANNELS(R.string.str_channels, 201),
        ;

        private final int mTitle;
        private final int mLoaderId;

        SubscriptionSection(int title, int loaderId) {
            mTitle = title;
            mLoaderId = loaderId;
        }

        public String getTitle() {
            return AppResources.getString(mTitle);
        }
    }
}
