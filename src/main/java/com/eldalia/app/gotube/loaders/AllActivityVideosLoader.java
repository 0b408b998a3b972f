/*
 * Turns one page of the user's home activity feed into a list of playable videos. Each page of up
 * to 50 activities is reduced to video ids according to the activity type. Those ids are resolved
 * in one videos lookup, and only videos that YouTubeUtils.filterMobilePlayableVideo accepts are
 * kept. The first page is sent with the stored ETag in If-None-Match and refreshes that ETag.
 * Results are cached in GoTubeDatabase under the key "all_activity_videos".
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;
import android.text.TextUtils;

import com.google.api.client.http.HttpHeaders;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ActivityListResponse;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.loaders.base.PagingCachingLoader;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.app.gotube.util.YouTubeUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AllActivityVideosLoader extends PagingCachingLoader<List<Video>> {
    public AllActivityVideosLoader(Activity activity) {
        super(activity);
    }

    @Override
    protected List<Video> getResults(String nextPageToken) throws Exception {

        // Only snippet (for the activity type) and contentDetails (for the referenced resource)
        // are needed to find a video id.
        YouTube.Activities.List activities =
                getYouTube().activities().list("snippet,contentDetails");
        activities.setMaxResults(50L);
        activities.setHome(true);
        activities.setRegionCode(Utils.getISO3166Alpha2CountryCode(getContext()));
        // The mask lists one resourceId path per activity kind, so getVideoId can read whichever
        // one applies.
        activities.setFields("etag,nextPageToken,items(contentDetails(upload/videoId,like/resourceId,playlistItem/resourceId,channelItem/resourceId,comment/resourceId,favorite/resourceId,social/resourceId,bulletin/resourceId/videoId,recommendation/resourceId/videoId),snippet/type)");

        // Only the first page is conditional; later pages are fetched by token without an ETag.
        if (nextPageToken != null) {
            activities.setPageToken(nextPageToken);
        } else {
            getEtag();
            HttpHeaders headers = activities.getRequestHeaders();
            headers.setIfNoneMatch(getEtag());
            activities.setRequestHeaders(headers);
        }

        ActivityListResponse response = activities.execute();

        // Stored for the paging base class; a null token marks this as the last page.
        setNextPageToken(response.getNextPageToken());
        if (nextPageToken == null) {
            // The ETag is refreshed only from first-page responses, matching the header sent
            // above.
            cacheETag(response.getEtag());
        }

        // Activities that map to no video id are skipped, so 50 activities can yield fewer ids.
        List<String> videoIds = new LinkedList<>();
        for (com.google.api.services.youtube.model.Activity a : response.getItems()) {
            String videoId = getVideoId(a);
            if (!TextUtils.isEmpty(videoId)) {
                videoIds.add(videoId);
            }
        }
        // The ids are joined into one comma-separated string, e.g. "a,b,c", so all of them are
        // resolved in a single videos call.
        String ids = TextUtils.join(",", videoIds);

        YouTube.Videos.List videoRequest = getYouTube().videos().list("id,snippet,statistics,contentDetails,status");
        videoRequest.setId(ids);
        videoRequest.setRegionCode(Utils.getISO3166Alpha2CountryCode(getContext()));
        videoRequest.setFields("etag,nextPageToken,items(id,snippet/title,snippet/channelTitle,snippet/channelId,snippet/publishedAt,snippet/description,snippet/categoryId,contentDetails/duration,contentDetails/regionRestriction,statistics/viewCount,statistics/likeCount,statistics/dislikeCount,status)");

        VideoListResponse videoResponse = videoRequest.execute();

        List<Video> ytVideos = videoResponse.getItems();
        // An empty list when the lookup returns no videos or none pass the playable filter.
        List<Video> videos = new ArrayList<>();
        // A returned video is kept only if it passes the mobile-playable filter for this device's
        // context.
        if (ytVideos.size() > 0) {
            for(Video v : ytVideos) {
                if(YouTubeUtils.filterMobilePlayableVideo(v, getContext())) {
                    videos.add(v);
                }
            }
        }

        return videos;
    }

    @Override
    public List<Video> getCachedResults() {
        return GoTubeDatabase.INSTANCE.getVideos("all_activity_videos");
    }

    @Override
    public int getLoaderKey() {
        return getId();
    }

    @Override
    public boolean isValid(List<Video> result) {
        // An empty page is treated as invalid.
        return !result.isEmpty();
    }

    @Override
    public void cacheResults(List<Video> result) {
        GoTubeDatabase.INSTANCE.putVideos("all_activity_videos", result);
    }

    /**
     * Maps an activity to the video it concerns, or null. For "upload" the upload's video id is
     * used. For like, playlistItem, channelItem, comment, favorite and social, the resourceId
     * counts only when its kind is "youtube#video". For example, a like of a channel has kind
     * "youtube#channel" and returns null, while a like with kind "youtube#video" and video id X
     * returns X.
     */
    private String getVideoId(com.google.api.services.youtube.model.Activity a) {
        String type = a.getSnippet().getType();
        if (type == null) {
            return null;
        }

        if (type.equals("upload")) {
            String videoId = a.getContentDetails().getUpload().getVideoId();
            // An upload with no video id falls through with r still null and ends up returning
            // null.
            if (videoId != null) {
                return videoId;
            }
        }

        ResourceId r = null;

        if (type.equals("like")) {
            r = a.getContentDetails().getLike().getResourceId();
        } else if (type.equals("playlistItem")) {
            r = a.getContentDetails().getPlaylistItem().getResourceId();
        } else if (type.equals("channelItem")) {
            r = a.getContentDetails().getChannelItem().getResourceId();
        } else if (type.equals("comment")) {
            r = a.getContentDetails().getComment().getResourceId();
        } else if (type.equals("favorite")) {
            r = a.getContentDetails().getFavorite().getResourceId();
        } else if (type.equals("social")) {
            r = a.getContentDetails().getSocial().getResourceId();
        }

        // Any other type leaves r null and returns null here.
        if (r != null && r.getKind() != null && r.getKind().equals("youtube#video")) {
            String videoId = r.getVideoId();
            if (videoId != null) {
                return videoId;
            }
        }

        return null;
    }
}
