/*
 * Builds a page of recent uploads from the signed-in user's home activity feed in two requests.
 * The first lists up to 50 activities, sending the ETag on the first page and keeping the
 * next-page token for paging, and only upload activities with a video id contribute ids. The
 * second fetches full details for those ids in one comma-joined videos.list call, and the
 * mobile-playable filter decides what is returned. Results are cached under the
 * "recent_uploads_videos" key.
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;
import android.text.TextUtils;

import com.google.api.client.http.HttpHeaders;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ActivityListResponse;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.loaders.base.PagingCachingLoader;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.app.gotube.util.YouTubeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecentUploadsVideosLoader extends PagingCachingLoader<List<Video>> {
	
	public RecentUploadsVideosLoader(Activity activity) {
		super(activity);
	}

	@Override
	protected List<Video> getResults(String pagingKey) throws Exception {		
		
		List<Video> result = new ArrayList<Video>();
		
		YouTube.Activities.List activities = getYouTube().activities()
				.list("snippet,contentDetails");
		
		// Paging follows the activity feed, so one page holds at most 50 activities and therefore
		// at most 50 video ids for the second request.
		activities.setMaxResults(50L);
		activities.setHome(true);
		activities.setRegionCode(Utils.getISO3166Alpha2CountryCode(getContext()));
		
		// Only the upload video id is requested per activity, which is all the loop below reads.
		activities.setFields("etag,pageInfo/totalResults,nextPageToken," + 
				"items(contentDetails(upload/videoId))");
		
		if (pagingKey != null) 
			activities.setPageToken(pagingKey);
		else {
			HttpHeaders headers = activities.getRequestHeaders();
			headers.setIfNoneMatch(getEtag());
			activities.setRequestHeaders(headers);
		}
						
		ActivityListResponse response = activities.execute();
		
		// Only the first page's ETag is stored; paged requests never send or update it.
		if (pagingKey == null)
			cacheETag(response.getEtag());
		
		setNextPageToken(response.getNextPageToken());
		
		List<String> videoIds = new LinkedList<String>();
		
		for (com.google.api.services.youtube.model.Activity a : response.getItems()) {
			// only upload activities carry a video id
			if (a.getContentDetails() == null || a.getContentDetails().getUpload() == null)
				continue;
			String videoId = a.getContentDetails().getUpload().getVideoId();
			if (videoId != null)
				videoIds.add(videoId);
		}
		
		// With no upload activities on this page, for example a page holding only other activity
		// types, the video lookup is skipped and an empty list is returned.
		if (videoIds.isEmpty())
			return result;
		
		// Example: ids "a1" and "b2" become "a1,b2", the single id parameter of one videos.list
		// call.
		String ids = TextUtils.join(",", videoIds);
		
		YouTube.Videos.List videoRequest = getYouTube().videos()
				.list("id,snippet,statistics,contentDetails,status");
		
		videoRequest.setId(ids);
		videoRequest.setRegionCode(Utils.getISO3166Alpha2CountryCode(getContext()));
		
		videoRequest.setFields("etag,nextPageToken,items(id,snippet/title,snippet/channelTitle,snippet/channelId,snippet/publishedAt,snippet/description,snippet/categoryId,contentDetails/duration,contentDetails/regionRestriction,statistics/viewCount,statistics/likeCount,statistics/dislikeCount,status)");
		
		VideoListResponse videoResponse = videoRequest.execute();
		
		List<Video> ytVideos = videoResponse.getItems();
		
		// The details response may carry no items at all, in which case the empty list is
		// returned.
		if (ytVideos != null && ytVideos.size() > 0) {
			result = new ArrayList<Video>();
			for (Video v : ytVideos) {
				if (YouTubeUtils.filterMobilePlayableVideo(v, getContext()))
					result.add(v);
			}
		}
		
		return result;
	}
	
	@Override
	public List<Video> getCachedResults() {
		return GoTubeDatabase.INSTANCE.getVideos("recent_uploads_videos");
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
		GoTubeDatabase.INSTANCE.putVideos("recent_uploads_videos", data);
	}

}
