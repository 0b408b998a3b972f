/*
 * Lists the feed categories, each carrying a name string. Most names are fixed text, while
 * CACHED_VIDEOS and CACHED_QUEUE take theirs from string resources when init runs.
 */
package com.eldalia.app.gotube;

import android.content.Context;

import com.turbotube.app.R;

public enum Categories {
	USER("USER"),
	SOCIAL_FEED("SOCIAL"),
	SUBSCRIPTION("SUBSCRIPTION"),
	PLAYLISTS("PLAYLISTS"),
	LIKED("LIKED"),
	FAVORITES("FAVORITES"),
	TRENDING("TRENDING"),
	POPULAR("POPULAR"),
	CATEGORIES("CATEGORIES"),
	SEARCH_RESULTS("SEARCH_RESULTS"),
	CHANNEL("CHANNEL"),
	REDDIT("REDDIT"),
	CACHED_VIDEOS(""),
	CACHED_QUEUE(""),
	RELATED("RELATED"),
	EXTERNAL_LINK("EXTERNAL_LINK"),
	RECOMMENDED("RECOMMENDED"),
	ALL_ACTIVITY("ALL_ACTIVITY"),
	RECENT_UPLOADS("RECENT_UPLOADS");
	
	private String mName;
	/**
	 * Call this with a Context before reading the two cached categories' names; until then they
	 * return the value given in their constructor. setName changes the shared enum constant for
	 * the whole process.
	 */
	public static void init(Context context) {
		CACHED_VIDEOS.setName(context.getString(R.string.cache_feed_category_name));
		CACHED_QUEUE.setName(context.getString(R.string.queue_category_name));
	}
	private Categories(String name) {
		mName = name;
	}

	public void setName(String name) {
		mName = name;
	}
	public String getName() {
		return mName;
	}
}
