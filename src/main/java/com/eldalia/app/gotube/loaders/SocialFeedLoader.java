/*
 * Refreshes videos shared on the user's connected Facebook and Twitter feeds and returns the
 * combined social list from the database. For each service that is logged in, feed items are
 * reduced to YouTube video ids, details are fetched in one batch, each video is tagged with its
 * poster, source and post time, and the batch is written to the database. getResults then reads
 * the list back from the database, so it also includes videos stored by earlier runs.
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.loaders.base.CachingLoader;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.util.TwitterUtil;
import com.eldalia.app.gotube.util.YouTubeUtils;
import com.eldalia.facebooksupport.FacebookFeedManager;
import com.eldalia.facebooksupport.FacebookFeedVideoItem;
import com.eldalia.youtubesupport.YouTubeVideoHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SocialFeedLoader extends CachingLoader<List<Video>> {

	public SocialFeedLoader(Activity context) {
		super(context);
	}

	@Override
	public List<Video> getResults() throws Exception {
		
		// A service that is not logged in is skipped, and its previously stored videos still
		// appear in the returned list.
		if (FacebookFeedManager.isLoggedIn())
			GoTubeDatabase.INSTANCE.putFacebookVideos(getNewFacebookVideos());
		
		if (TwitterUtil.isLoggedIn())
			GoTubeDatabase.INSTANCE.putTwitterVideos(getNewTwitterVideos());
		
		return GoTubeDatabase.INSTANCE.getSocialVideos();
	}

	@Override
	public int getLoaderKey() {
		// A fixed key rather than the loader id.
		return 205;
	}

	@Override
	public List<Video> getCachedResults() {
		return GoTubeDatabase.INSTANCE.getSocialVideos();
	}

	@Override
	public boolean isValid(List<Video> result) {
		return !result.isEmpty();
	}

	@Override
	public void cacheResults(List<Video> data) {}
	
	private List<Video> getNewFacebookVideos() throws IOException {
		
		// Keyed by video id, so several posts linking the same video keep only the last post's
		// item.
		Map<String, FacebookFeedVideoItem> videoIdsToSync = 
				new HashMap<String, FacebookFeedVideoItem>();
		
		List<FacebookFeedVideoItem> facebookItems = 
				FacebookFeedManager.fetchSynchronously();
		
		if (facebookItems != null) {
			for (FacebookFeedVideoItem feedItem : facebookItems) {
				String videoId = YouTubeVideoHelper.extractId(feedItem.getUrl());
				
				// Links that yield no YouTube id are dropped.
				if (videoId != null)
					videoIdsToSync.put(videoId, feedItem);
			}
		}
		
		List<Video> facebookVideos = YouTubeUtils.getVideos(
				getContext(), getYouTube(), videoIdsToSync.keySet());
		
		for (Video v: facebookVideos) {
			FacebookFeedVideoItem feedItem = videoIdsToSync.get(v.getId());
			
			// The post's metadata is attached as extra keys on the Video object; each returned
			// video is matched back to its post through its id.
			v.put("posterName", feedItem.getPosterName());
			v.put("socialSource", BasicSource.FACEBOOK);
			v.put("publishedAt", Long.valueOf(feedItem.getPublicationTime()));
		}
		
		return facebookVideos;		
	}
	
	private List<Video> getNewTwitterVideos() throws IOException {
		
		Map<String, TwitterUtil.TwitterVideoItem> videoIdsToSync = 
				new HashMap<String, TwitterUtil.TwitterVideoItem>();
		
		List<TwitterUtil.TwitterVideoItem> twitterItems = TwitterUtil.fetchTwitterVideos();
		
		// Keyed by the item's id, so duplicate ids keep only the last item.
		for (TwitterUtil.TwitterVideoItem item : twitterItems)
			videoIdsToSync.put(item.mId, item);
		
		List<Video> twitterVideos = YouTubeUtils.getVideos(
				getContext(), getYouTube(), videoIdsToSync.keySet());
		
		for (Video v: twitterVideos) {
			TwitterUtil.TwitterVideoItem twitterItem = videoIdsToSync.get(v.getId());
			
			v.put("posterName", twitterItem.mPosterId);
			v.put("socialSource", BasicSource.TWITTER);
			v.put("publishedAt", Long.valueOf(twitterItem.mPublicationTime));
		}
		
		return twitterVideos;		
	}

}
