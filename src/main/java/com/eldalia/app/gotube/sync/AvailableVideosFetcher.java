/*
 * Gathers candidate video ids from each requested source into one AvailableVideosResult. Sources
 * backed by the YouTube Data API are not run at once: each queues a request with a callback onto a
 * single shared batch, and those callbacks add items to the result only when the batch executes at
 * the end of fetchAvailableVideos. Reddit, trending, Twitter and Facebook sources are fetched
 * synchronously inside the loop, so their items are already in the result before the batch runs.
 * The result object is passed to every helper and filled in place, and each item is tagged with
 * the VideoSource that produced it.
 */
package com.eldalia.app.gotube.sync;

import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.googleapis.batch.BatchRequest;
import com.google.api.client.googleapis.batch.json.JsonBatchCallback;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.http.HttpHeaders;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Activity;
import com.google.api.services.youtube.model.ActivityContentDetails;
import com.google.api.services.youtube.model.ActivityListResponse;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.RedditVideoFetcher;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.YouTubeTrendsFetcher;
import com.eldalia.app.gotube.util.TwitterUtil;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.facebooksupport.FacebookFeedManager;
import com.eldalia.facebooksupport.FacebookFeedVideoItem;
import com.eldalia.youtubesupport.YouTubeVideoHelper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class AvailableVideosFetcher {
	
	/**
	 * Passed to the Reddit and trending fetchers and used to look up the region code for the
	 * popular and channel searches.
	 */
	private Context mContext;
	
	public AvailableVideosFetcher(Context context) {
		mContext = context;
	}

	/**
	 * All network work runs on the calling thread and the method returns only after the
	 * synchronous fetches and the batch are done. A source whose basic type has no case adds
	 * nothing, leaving its list empty in the result.
	 */
	public AvailableVideosResult fetchAvailableVideos(Set<VideoSource> sources) {
		// Registers every source up front, so each one has a list in the result even if its fetch
		// fails or returns nothing.
		AvailableVideosResult result = new AvailableVideosResult(sources);

		final YouTube youtube = YouTubeAPIHelper.INSTANCE.getYouTube();
		// One batch collects all queued YouTube requests so they are sent together in a single
		// call.
		BatchRequest videosBatch = youtube.batch();
		for (final VideoSource source : sources) {
			GoTubeLogger.debug("AvailableVideosFetcher", "Fetching videos: " + source);
			switch (source.getBasicSource()) {
				case ALL_ACTIVITY:
					queueAllActivityVideosRequest(youtube, videosBatch, result, source);
					break;
				case RECOMMENDED:
					queueRecommendedVideosRequest(youtube, videosBatch, result, source);
					break;
				case RECENT_UPLOADS:
					queueRecentUploadsVideosRequest(youtube, videosBatch, result, source);
					break;
				case REDDIT:
					fetchRedditVideos(result, source);
					break;
				case POPULAR:
					queuePopularVideosRequest(youtube, videosBatch, result, source);
					break;
				case TRENDING:
					fetchTrendingVideos(result, source);
					break;
				case CHANNEL:
					queueSubscriptionVideosRequest(youtube, videosBatch, result, source);
					break;
				case WATCH_IT_LATER:
					queueWatchItLaterVideosRequest(youtube, videosBatch, result, source);
					break;
				case TWITTER:
					fetchTwitterVideos(result, source);
					break;
				case FACEBOOK:
					fetchFacebookVideos(result, source);
					break;
				default:

			}
		}

		// Skipped when only non-YouTube sources were requested, since nothing was queued.
		if (videosBatch.size() > 0) {
			// Callbacks run during execute and add items to result; if execute throws, the
			// exception is logged and the result is still returned, already holding the items from
			// the synchronous sources.
			try {
				videosBatch.execute();
			} catch (IOException e) {
				GoTubeLogger.warning("AvailableVideosFetcher", e.getMessage(), e);
			}
			catch (NullPointerException npe) {
				GoTubeLogger.warning("AvailableVideosFetcher", npe.getMessage(), npe);
				Crashlytics.logException(npe);
			}
		}

		return result;
	}
	
	
	/**
	 * Turns each feed entry whose URL YouTubeVideoHelper can reduce to a video id into an item
	 * carrying the poster's id, name and publication time; entries without an id are skipped.
	 * Returns false only when the feed fetch yields null.
	 */
	private boolean fetchFacebookVideos(AvailableVideosResult result, VideoSource source) {
		boolean success = true;
		final List<FacebookFeedVideoItem> facebookVideos = FacebookFeedManager.fetchSynchronously();
		if (facebookVideos != null) {
			for (FacebookFeedVideoItem i: facebookVideos) {
				String videoId = YouTubeVideoHelper.extractId(i.getUrl());
				if (videoId != null) {
					VideoItem vi = new VideoItem(videoId, source);
					vi.setSocialSourceId(i.getSourceId());
					vi.setSocialPosterName(i.getPosterName());
					vi.setPublishedAt(i.getPublicationTime());
					result.put(vi);
				}
			}
		}
		else {
			success = false;
		}
		
		return success;
	}
	
	
	/**
	 * Copies each video with its poster id, name and publication time. An empty list is treated as
	 * failure, so a fetch that finds no videos also returns false.
	 */
	private boolean fetchTwitterVideos(AvailableVideosResult result, VideoSource source) {
		boolean success = true;
		final List<TwitterUtil.TwitterVideoItem> videos = TwitterUtil.fetchTwitterVideos();
		if (!videos.isEmpty()) {
			for (TwitterUtil.TwitterVideoItem v: videos) {
				VideoItem item = new VideoItem(v.mId, source);
				item.setSocialSourceId(v.mPosterId);
				item.setSocialPosterName(v.mPosterName);
				item.setPublishedAt(v.mPublicationTime);
				result.put(item);
			}
		}
		else {
			success = false;
		}
		
		return success;
	}


	/**
	 * Reads the playlist id stored under the key watch_it_later and queues a request for up to
	 * five of its entries, asking only for each entry's video id. Returns true when the user info
	 * or the playlist id is missing even though nothing is queued; false only when building or
	 * queueing the request throws.
	 */
	private boolean queueWatchItLaterVideosRequest(final YouTube youtube,
			final BatchRequest batch, final AvailableVideosResult result,
			final VideoSource source) {
		boolean success;
		try {
			SharedPreferences userInfo = YouTubeAPIHelper.INSTANCE.getCurrentUserInfo();
			if (userInfo != null) {		
				String watchItLaterPlaylistId = userInfo.getString("watch_it_later", null);
				if (watchItLaterPlaylistId != null) {						
					YouTube.PlaylistItems.List watchItLater = youtube.playlistItems().list("snippet");
					watchItLater.setFields("items(snippet/resourceId/videoId)");
					watchItLater.setMaxResults(5L);
					watchItLater.setPlaylistId(watchItLaterPlaylistId);
					watchItLater.queue(batch, new JsonBatchCallback<PlaylistItemListResponse>() {
						@Override
						public void onSuccess(PlaylistItemListResponse response,
								HttpHeaders headers) throws IOException {							
							// Reverses the response list in place, so items enter the result in
							// the opposite order from the API response: entries A, B, C are put as
							// C, B, A.
							Collections.reverse(response.getItems());	
							for (PlaylistItem i: response.getItems()) {
								VideoItem item = new VideoItem(i.getSnippet().getResourceId().getVideoId(), source);
								result.put(item);
							}
						}
						
						@Override
						public void onFailure(GoogleJsonError err, HttpHeaders headers)
								throws IOException {
							// A per-request error is only logged; the other requests in the batch
							// still deliver their items.
							GoTubeLogger.warning("AvailableVideosFetcher", err.toPrettyString());
						}
					});
				}
			}
			success = true;
		} catch (IOException e) {
			GoTubeLogger.warning("AvailableVideosFetcher", e.getMessage(), e);
			success = false;
		}

		return success;
	}
	
	
	/**
	 * Requires a signed-in user, otherwise returns false without queueing. Queues one request for
	 * ten activities of the user's home feed, with a field mask that trims the response to the
	 * activity type and the resource ids of the listed content kinds.
	 */
	private boolean queueAllActivityVideosRequest(final YouTube youtube,
			final BatchRequest batch, final AvailableVideosResult result,
			final VideoSource source) {
		boolean success = true;
		try {
			if (YouTubeAPIHelper.INSTANCE.isLoggedIn()) {
				final YouTube.Activities.List homeFeedRequest = youtube.activities().list("snippet,contentDetails");
				homeFeedRequest.setFields(
						"etag,nextPageToken,items(contentDetails(upload/videoId,like/resourceId,"
								+ "playlistItem/resourceId,bulletin/resourceId,"
								+ "recommendation/resourceId/videoId),snippet/type)");

				homeFeedRequest.setHome(true);
				homeFeedRequest.setMaxResults(10L);
				homeFeedRequest.queue(batch, new
						JsonBatchCallback<ActivityListResponse>() {
							
							@Override
							public void onSuccess(ActivityListResponse response,
									HttpHeaders headers) throws IOException {
								
								// Each activity type keeps its target in a different details
								// member, so the chain below picks the member matching the type;
								// uploads give a video id directly, the other types give a
								// ResourceId that is checked afterwards.
								for (final Activity a : response.getItems()) {
									String type = a.getSnippet().getType();
									ActivityContentDetails details = a.getContentDetails();
									// Activities lacking a type or content details are skipped
									// rather than ending the whole callback.
									if (type == null || details == null) {
										continue;
									}
									
									// Stays null for uploads and for types not listed, so those
									// entries add nothing in the check below.
									ResourceId r = null;
									if (type.equals("upload")) {
										if (details.getUpload() != null) {
											String videoId = details.getUpload().getVideoId();
											if (videoId != null) {
												result.put(new VideoItem(videoId, source));
											}
										}
									}
									else if (type.equals("like")) {
										if (details.getLike() != null) {
											r = details.getLike().getResourceId();
										}
									}
									else if (type.equals("playlistItem")) {
										if (details.getPlaylistItem() != null) {
											r = details.getPlaylistItem().getResourceId();
										}
									}
									else if (type.equals("bulletin")) {
										if (details.getBulletin() != null) {
											r = details.getBulletin().getResourceId();
										}
									}
									else if (type.equals("channelItem")) {
										if (details.getChannelItem() != null) {
											r = details.getChannelItem().getResourceId();
										}
									}
									else if (type.equals("comment")) {
										if (details.getComment() != null) {
											r = details.getComment().getResourceId();
										}
									}
									else if (type.equals("favorite")) {
										if (details.getFavorite() != null) {
											r = details.getFavorite().getResourceId();
										}
									}
									else if (type.equals("social")) {
										if (details.getSocial() != null) {
											r = details.getSocial().getResourceId();
										}
									}
									
									// Only resources of kind youtube#video become items: a like
									// whose resource has that kind and video id X yields
									// VideoItem(X, source), while a resource of any other kind is
									// dropped.
									if (r != null) {
										if (r.getKind() != null && r.getKind().equals("youtube#video")) {
											result.put(new VideoItem(r.getVideoId(), source));
										}
									}
								}								
							}
							
							@Override
							public void onFailure(GoogleJsonError err,
									HttpHeaders headers) throws IOException {
								GoTubeLogger.warning("AvailableVideosFetcher", err.toPrettyString());
							}
							
						});					
			}
			else {
				success = false;
			}
		} catch (IOException e) {
			GoTubeLogger.warning("AvailableVideosFetcher", e.getMessage(), e);
			success = false;
		}

		return success;
	}
	
	
	/**
	 * Same login rule as the activity request. Asks for up to thirty home-feed activities and
	 * keeps only each entry's recommendation resource id.
	 */
	private boolean queueRecommendedVideosRequest(final YouTube youtube,
			final BatchRequest batch, final AvailableVideosResult result,
			final VideoSource source) {
		boolean success = true;
		try {
			if (YouTubeAPIHelper.INSTANCE.isLoggedIn()) {		
				final YouTube.Activities.List homeFeedRequest = youtube.activities().list("contentDetails");
				homeFeedRequest.setFields("etag,nextPageToken,items(contentDetails/recommendation/resourceId)");

				homeFeedRequest.setHome(true);
				homeFeedRequest.setMaxResults(30L);
				homeFeedRequest.queue(batch, new
						JsonBatchCallback<ActivityListResponse>() {
							
							@Override
							public void onSuccess(ActivityListResponse response,
									HttpHeaders headers) throws IOException {
								
								for (Activity a : response.getItems()) {
									VideoItem item = null;
									
									ActivityContentDetails details = a.getContentDetails();
									// activities that are not recommendations carry no recommendation details
									if (details == null || details.getRecommendation() == null) {
										continue;
									}
									ResourceId resource = details.getRecommendation().getResourceId();
									// item stays null when the recommended resource is not a
									// video; AvailableVideosResult.put ignores null, so such
									// entries add nothing.
									if (resource != null && "youtube#video".equals(resource.getKind())) {
										item = new VideoItem(resource.getVideoId(), source);
									}

									result.put(item);
								}								
							}
							
							@Override
							public void onFailure(GoogleJsonError err,
									HttpHeaders headers) throws IOException {
								GoTubeLogger.warning("AvailableVideosFetcher", err.toPrettyString());
							}
							
						});					
			}
			else {
				success = false;
			}
		} catch (IOException e) {
			GoTubeLogger.warning("AvailableVideosFetcher", e.getMessage(), e);
			success = false;
		}

		return success;
	}
	
	
	/**
	 * Same login rule. Takes up to thirty home-feed activities and keeps only those that are
	 * uploads, using their video id.
	 */
	private boolean queueRecentUploadsVideosRequest(final YouTube youtube,
			final BatchRequest batch, final AvailableVideosResult result,
			final VideoSource source) {
		boolean success = true;
		try {
			if (YouTubeAPIHelper.INSTANCE.isLoggedIn()) {
				final YouTube.Activities.List homeFeedRequest = youtube.activities().list("snippet,contentDetails");
				homeFeedRequest.setFields(
						"nextPageToken,items(contentDetails(upload/videoId))");

				homeFeedRequest.setHome(true);
				homeFeedRequest.setMaxResults(30L);
				homeFeedRequest.queue(batch, new JsonBatchCallback<ActivityListResponse>() {		
					@Override
					public void onSuccess(ActivityListResponse response,
							HttpHeaders headers) throws IOException {
						
						for (final Activity a : response.getItems()) {
							ActivityContentDetails details = a.getContentDetails();
							// only upload activities carry upload details
							if (details == null || details.getUpload() == null) {
								continue;
							}
							String videoId = details.getUpload().getVideoId();		
							if (videoId != null) {
								result.put(new VideoItem(videoId, source));
							}
						}								
					}
					
					@Override
					public void onFailure(GoogleJsonError err,
							HttpHeaders headers) throws IOException {
						GoTubeLogger.warning("AvailableVideosFetcher", err.toPrettyString());
					}
					
				});					
			}
			else {
				success = false;
			}
		} catch (IOException e) {
			GoTubeLogger.warning("AvailableVideosFetcher", e.getMessage(), e);
			success = false;
		}

		return success;
	}
	
	
	
	/**
	 * Fetches synchronously; any exception is printed and yields false, but items put before the
	 * exception stay in the result.
	 */
	private boolean fetchRedditVideos(AvailableVideosResult result, VideoSource source) {
		boolean success;
		try {
			RedditVideoFetcher.RedditVideoResult redditVideos = RedditVideoFetcher.fetch(mContext, null);
			for (String videoId : redditVideos.getData()) {
				final VideoItem item = new VideoItem(videoId, source);
				result.put(item);
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		return success;
	}
	
	
	/**
	 * Synchronous like the Reddit fetch, with the same handling: any exception returns false and
	 * keeps items already added.
	 */
	private boolean fetchTrendingVideos(AvailableVideosResult result, VideoSource source) {
		boolean success;
		try {
			List<String> videoIds = YouTubeTrendsFetcher.fetch(mContext);
			for (String videoId : videoIds) {
				final VideoItem item = new VideoItem(videoId, source);
				result.put(item);
			}
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}

		return success;
	}
	
	
	/**
	 * Needs no signed-in user. Queues a request for the fifteen most popular videos in the region
	 * code returned by Utils, returning only their ids; true means the request was queued, not
	 * that it succeeded.
	 */
	private boolean queuePopularVideosRequest(final YouTube youtube, final BatchRequest batch,
			final AvailableVideosResult result, final VideoSource source) {
		boolean success;
		try {
			YouTube.Videos.List popular
			= youtube.videos().list("id");
			popular.setMaxResults(15L);
			popular.setChart("mostPopular");
			popular.setFields("items(id)");
			popular.setRegionCode(Utils.getISO3166Alpha2CountryCode(mContext)); 

			popular.queue(batch, new JsonBatchCallback<VideoListResponse>() {
				
				@Override
				public void onSuccess(VideoListResponse response, HttpHeaders headers)
						throws IOException {
					for (final Video v : response.getItems()) {
						VideoItem item = new VideoItem(v.getId(), source);					
						result.put(item);
					}
				}

				@Override
				public void onFailure(GoogleJsonError err, HttpHeaders headers)
						throws IOException {
					GoTubeLogger.warning("AvailableVideosFetcher", err.toPrettyString());
				}
			});

			success = true;
		} catch (IOException e) {
			GoTubeLogger.warning("AvailableVideosFetcher", e.getMessage(), e);
			success = false;
		}

		return success;
	}

	/**
	 * Searches the channel given by source.getChannelId() for its five newest videos, ordered by
	 * date and restricted to the video type so each result carries a video id. Returns true once
	 * the request is queued; search errors surface later through onFailure.
	 */
	private boolean queueSubscriptionVideosRequest(final YouTube youtube,
			final BatchRequest batch, final AvailableVideosResult result, final VideoSource source) {
		boolean success;
		try {
			YouTube.Search.List request = youtube.search().list("id");

			request.setMaxResults(5L);
			request.setRegionCode(Utils.getISO3166Alpha2CountryCode(mContext)); 
			request.setChannelId(source.getChannelId());
			request.setType("video");
			request.setOrder("date");
			request.setFields("items(id/videoId)");
			request.queue(batch, new JsonBatchCallback<SearchListResponse>() {
				
				@Override
				public void onSuccess(SearchListResponse response, HttpHeaders headers)
						throws IOException {				
					for (final SearchResult v : response.getItems()) {
						VideoItem item = new VideoItem(v.getId().getVideoId(), source);
						result.put(item);
					}				
				}

				@Override
				public void onFailure(GoogleJsonError err, HttpHeaders headers)
						throws IOException {
					GoTubeLogger.warning("AvailableVideosFetcher", err.toPrettyString());
				}
			});

			success = true;
		} catch (IOException e) {
			GoTubeLogger.warning("AvailableVideosFetcher", e.getMessage(), e);
			success = false;
		}

		return success;
	}




}
