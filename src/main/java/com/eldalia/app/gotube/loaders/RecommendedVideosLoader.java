/*
 * Turns the recommendation entries of the signed-in user's home activity feed into a page of
 * videos. The activities request carries the cached ETag on the first page, stores the new one and
 * keeps the next-page token. It collects the video id of every recommendation whose resource kind
 * is a video. The details lookup is handed to YouTubeUtils.getVideos, and results are cached under
 * "recommended_videos".
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;

import com.google.api.client.http.HttpHeaders;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ActivityListResponse;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.loaders.base.PagingCachingLoader;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.app.gotube.util.YouTubeUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendedVideosLoader extends PagingCachingLoader<List<Video>> {
	
	public RecommendedVideosLoader(Activity activity) {
		super(activity);
	}

	@Override
	protected List<Video> getResults(String pagingKey) throws Exception {
		
		List<String> videoIds = new ArrayList<String>();
		YouTube.Activities.List request = getYouTube().activities().list("contentDetails");
		request.setHome(true);
		request.setMaxResults(50L);
		request.setRegionCode(Utils.getISO3166Alpha2CountryCode(getContext()));
		
		// Only the recommendation's resource id is requested, which is enough to tell videos apart
		// from other resource kinds below.
		request.setFields("etag,nextPageToken,items(contentDetails/recommendation/resourceId)");
		
		if (pagingKey != null)
			request.setPageToken(pagingKey);
		else {
			HttpHeaders headers = request.getRequestHeaders();
			headers.setIfNoneMatch(getEtag());
			request.setRequestHeaders(headers);
		}
		
		ActivityListResponse response = request.execute();
		
		if (pagingKey == null)
			cacheETag(response.getEtag());
		
		setNextPageToken(response.getNextPageToken());

		for (com.google.api.services.youtube.model.Activity act : response.getItems()) {
			// only recommendation activities carry a recommended resource
			if (act.getContentDetails() == null || act.getContentDetails().getRecommendation() == null)
				continue;
			ResourceId resource = act.getContentDetails().getRecommendation().getResourceId();
			// Recommended channels and playlists are skipped, so a page of 50 activities can yield
			// fewer than 50 ids, or none.
			if (resource.getKind().equals("youtube#video"))
				videoIds.add(resource.getVideoId());
		}
		
		// The returned list is whatever getVideos builds from these ids; this loader adds no
		// filtering of its own.
		return YouTubeUtils.getVideos(getContext(), getYouTube(), videoIds);
	}
	
	@Override
	public List<Video> getCachedResults() {
		return GoTubeDatabase.INSTANCE.getVideos("recommended_videos");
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
		GoTubeDatabase.INSTANCE.putVideos("recommended_videos", data);
	}

}
