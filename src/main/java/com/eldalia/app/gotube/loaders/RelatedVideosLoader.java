/*
 * Loads videos related to one video in two requests, without paging or caching. A search
 * restricted to videos related to the given id returns only ids; these are comma-joined into one
 * videos.list call for details, and the mobile-playable filter decides the final list.
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;
import android.text.TextUtils;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.app.gotube.util.YouTubeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RelatedVideosLoader extends BaseLoader<List<Video>> {
	
	private String mVideoId;

	public RelatedVideosLoader(Activity activity, String videoId) {
		super(activity);
		
		mVideoId = videoId;
	}

	@Override
	public List<Video> getResults() throws Exception {	
		// Stays null when the details response has no items, so callers get null rather than an
		// empty list in that case; a non-empty response whose videos all fail the filter gives an
		// empty list.
		List<Video> videos = null;
		
		YouTube.Search.List search = getYouTube().search().list("id");	
		search.setRelatedToVideoId(mVideoId);
		search.setType("video");
		search.setRegionCode(Utils.getISO3166Alpha2CountryCode(getContext()));
		// Only the video id of each hit is requested, since the details come from the second call.
		search.setFields("items(id/videoId)");
		
		SearchListResponse response = search.execute();
	
		List<String> videoIds = new LinkedList<String>();
		for (SearchResult r : response.getItems())
			videoIds.add(r.getId().getVideoId());
		
		String ids = TextUtils.join(",", videoIds);
		
		YouTube.Videos.List videoRequest = getYouTube().videos()
				.list("id,snippet,statistics,contentDetails,status");
		
		videoRequest.setId(ids);
		videoRequest.setRegionCode(Utils.getISO3166Alpha2CountryCode(getContext()));
		
		videoRequest.setFields("etag,nextPageToken,items(id,snippet/title,snippet/channelTitle,snippet/channelId,snippet/publishedAt,snippet/description,snippet/categoryId,contentDetails/duration,contentDetails/regionRestriction,statistics/viewCount,statistics/likeCount,statistics/dislikeCount,status)");
		
		VideoListResponse videoResponse = videoRequest.execute();
		
		List<Video> ytVideos = videoResponse.getItems();
		
		if (ytVideos.size() > 0) {
			videos = new ArrayList<Video>();
			for (Video v : ytVideos) {
				if (YouTubeUtils.filterMobilePlayableVideo(v, getContext()))
					videos.add(v);
			}
		}
		
		return videos;
	}

	@Override
	public int getLoaderKey() {
		// Fixed key 0, independent of the loader id.
		return 0;
	}

}
