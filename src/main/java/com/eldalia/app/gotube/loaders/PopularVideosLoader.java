/*
 * Loads one page of the region's most-popular video chart, either overall or for one category, and
 * mirrors it to the local database. getResults builds a videos.list request, sends the stored ETag
 * only for the first page so an unchanged chart can be answered without a body, then records the
 * new ETag and the next-page token. Only videos that pass the mobile-playable filter are returned.
 * The category id set before loading decides both the request and which cache slot
 * getCachedResults and cacheResults use.
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;

import com.google.api.client.http.HttpHeaders;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.loaders.base.PagingCachingLoader;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.app.gotube.util.YouTubeUtils;

import java.util.ArrayList;
import java.util.List;

public class PopularVideosLoader extends PagingCachingLoader<List<Video>> {
	
	/**
	 * "0" selects the overall chart; any other value is sent as the category id and switches
	 * caching to the per-category table.
	 */
	private String mVideoCategoryId = "0";
	
	/**
	 * Returns this so it can be chained after the constructor; set it before the load runs, since
	 * both the request and the cache key read it.
	 */
	public PopularVideosLoader setVideoCategoryId(String videoCategoryId) {
		mVideoCategoryId = videoCategoryId;
		return this;
	}
	
	public PopularVideosLoader(Activity activity) {
		super(activity);
	}

	@Override
	protected List<Video> getResults(String pagingKey) throws Exception {
		
		// An empty chart (a category without videos) gives an empty list, which can be cached.
		List<Video> result = new ArrayList<Video>();
		
		YouTube.Videos.List request = getYouTube().videos()
				.list("id,snippet,statistics,contentDetails,status");
		
		request.setMaxResults(20L);
		request.setChart("mostPopular");
		request.setVideoCategoryId(mVideoCategoryId);
		request.setRegionCode(Utils.getISO3166Alpha2CountryCode(getContext()));
		
		// The fields mask trims the response to these paths, so any field read elsewhere from
		// these videos must be listed here.
		request.setFields("etag,nextPageToken,items(id,snippet/title,snippet/channelTitle,snippet/channelId,snippet/publishedAt,snippet/description,snippet/categoryId,contentDetails/duration,contentDetails/regionRestriction,statistics/viewCount,statistics/likeCount,statistics/dislikeCount,status)");
		
		// A null paging key means the first page: only then is If-None-Match sent, since the ETag
		// stored by cacheETag belongs to the first page.
		if (pagingKey != null)
			request.setPageToken(pagingKey);
		else {
			HttpHeaders headers = request.getRequestHeaders();
			headers.setIfNoneMatch(getEtag());
			request.setRequestHeaders(headers);
		}
		
		VideoListResponse response = request.execute();
	
		if (pagingKey == null)
			cacheETag(response.getEtag());
		
		setNextPageToken(response.getNextPageToken());
		
		List<Video> ytVideos = response.getItems();
		if (ytVideos.size() > 0) {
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
		return (!mVideoCategoryId.equals("0")) ? 
				GoTubeDatabase.INSTANCE.getCategoryVideos(mVideoCategoryId) :
				GoTubeDatabase.INSTANCE.getVideos("popular_videos");
	}

	@Override
	public int getLoaderKey() {
		return getId();
	}

	@Override
	public boolean isValid(List<Video> result) {
		// An empty list is not accepted as a valid result.
		return !result.isEmpty();
	}

	@Override
	public void cacheResults(List<Video> data) {
		if (!mVideoCategoryId.equals("0"))
			GoTubeDatabase.INSTANCE.putCategoryVideos(mVideoCategoryId, data);
		else
			GoTubeDatabase.INSTANCE.putVideos("popular_videos", data);
	}

}
