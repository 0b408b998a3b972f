/*
 * Pages through video ids gathered by RedditVideoFetcher and turns them into YouTube video
 * details. The paging key goes straight to the fetcher, and its next-page token becomes this
 * loader's next page; no ETag is involved. Results are cached under "reddit_videos", and an empty
 * list is not accepted as valid.
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.RedditVideoFetcher;
import com.eldalia.app.gotube.loaders.base.PagingCachingLoader;
import com.eldalia.app.gotube.util.YouTubeUtils;

import java.util.List;

public class RedditVideosLoader extends PagingCachingLoader<List<Video>> {
	
	public RedditVideosLoader(Activity activity) {
		super(activity);
	}

	@Override
	protected List<Video> getResults(String pagingKey) throws Exception {
		
		RedditVideoFetcher.RedditVideoResult redditResult = 
				RedditVideoFetcher.fetch(getContext(), pagingKey);
		
		List<Video> result = YouTubeUtils.getVideos(getContext(), getYouTube(), redditResult.getData());
		
		// Details are fetched before the token is stored, so a lookup that throws leaves the
		// previous token in place.
		setNextPageToken(redditResult.getNextPageToken());
		
		return result;
	}	

	@Override
	public List<Video> getCachedResults() {
		return GoTubeDatabase.INSTANCE.getVideos("reddit_videos");
	}

	@Override
	public int getLoaderKey() {
		return getId();
	}

	@Override
	public boolean isValid(List<Video> result) {
		return !result.isEmpty();
	}

	@Override
	public void cacheResults(List<Video> data) {
		GoTubeDatabase.INSTANCE.putVideos("reddit_videos", data);
	}

}
