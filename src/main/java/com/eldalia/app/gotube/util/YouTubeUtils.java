/*
 * Formats YouTube data for display as relative dates, grouped counts and trimmed durations, builds
 * watch, playlist and thumbnail URLs, and wraps the YouTube Data API for video lookups and the
 * signed-in user's subscriptions. getVideos is the central lookup. It trims and joins the ids,
 * requests selected fields for the device's region, and keeps only the items that
 * filterMobilePlayableVideo accepts. fetchChannelVideosFromWebPage scrapes candidate ids from a
 * channel's public videos page and passes them through getVideos, so a scraped id is returned only
 * if the API reports a playable video. Every member is static, and the only shared value is
 * VIDEO_LIMIT.
 */
package com.eldalia.app.gotube.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.api.client.util.Joiner;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.common.HTTPClient;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class YouTubeUtils {

    /**
     * Upper bound on ids per videos.list call: getVideos trims its input to this size and also
     * sends it as the request's maxResults.
     */
    private static final int VIDEO_LIMIT = 50;

    /** Returns a relative date and time string */
    public static String getFormattedPublishedDate(Context context, long millis){
        // Seconds are the finest unit, and past one year the absolute date is shown instead of a
        // relative phrase.
        return DateUtils.getRelativeDateTimeString(context, millis, DateUtils.SECOND_IN_MILLIS, DateUtils.YEAR_IN_MILLIS, 0).toString();
    }

    /** Returns a String Date in the form of "5 days ago" */
    public static String getFormattedPublishedAgo(long millis){
        // Measured against the current clock. FORMAT_ABBREV_RELATIVE shortens the units, giving
        // for example "5 mins. ago" instead of "5 minutes ago".
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    /** Returns a formatted big int of the form "18,938" */
    public static String getFormattedCount(BigInteger count){
    	String num = "";
    	try {
    		// Grouping follows the default locale, so 18938 becomes "18,938" under US settings.
    		// Any formatting exception is printed and an empty string is returned.
    		num = NumberFormat.getInstance().format(count);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

        return num;
    }

    /** Returns a video length in the form of X:ss or X:mm:ss */
    public static String getFormattedDuration(String length){
        String duration = "";
        try {
            // formatElapsedTime pads minutes to two digits below an hour, so 65 seconds gives
            // "01:05", which the leading-zero strip turns into "1:05". Above an hour the hours are
            // not padded, so 3725 gives "1:02:05" and nothing is stripped. If parsing fails, the
            // empty string is returned.
            duration = DateUtils.formatElapsedTime(ISO8601DurationUtil.getSeconds(length));
            if(duration.charAt(0) == '0'){
                duration = duration.substring(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public static String getWatchUri(String videoId){
        return "https://www.youtube.com/watch?v=" + videoId;
    }

    public static String getPlaylistUri(String playlistId){
        return "https://www.youtube.com/playlist?list=" + playlistId;
    }

    public static String getThumbnailURL(Context context, String videoID, ImageUtils.ImageSize size) {

        // The requested size is first adjusted for the device. After that, MEDIUM maps to
        // mqdefault.jpg, LARGE to hqdefault.jpg and any other size to default.jpg.
        size = ImageUtils.resolveForDeviceSize(context, size);
        final String[] thumbnailURLs = new String[1];
        switch (size){
            default:
                thumbnailURLs[0] = getDefaultThumbnailURL(videoID);
                break;
            case MEDIUM:
                thumbnailURLs[0] = getMediumThumbnailURL(videoID);
                break;
            case LARGE:
                thumbnailURLs[0] = getHighThumbnailURL(videoID);
                break;
        }

        return thumbnailURLs[0];
    }


    private static String getMediumThumbnailURL(String videoID) {
        return String.format(Locale.US, "http://img.youtube.com/vi/%s/mqdefault.jpg", videoID);
    }

    private static String getHighThumbnailURL(String videoID) {
        return String.format(Locale.US, "http://img.youtube.com/vi/%s/hqdefault.jpg", videoID);
    }

    private static String getDefaultThumbnailURL(String videoID) {
        return String.format(Locale.US, "http://img.youtube.com/vi/%s/default.jpg", videoID);
    }

    /**
     * Fetches video data for provided {@code videoIds} from YouTube and returns the videos that are playable
     * on this device. Fails if an exception is thrown by the YouTube API.
     *
     * @param videoIds Ids of the videos to fetch; trimmed to at most 50 entries.
     * @throws java.io.IOException if the request fails.
     */
    public static List<Video> getVideos(Context context, YouTube youtube, Collection<String> videoIds) throws IOException {

        List<Video> videoList;

        // Ids are removed from the front of the caller's own collection, in iteration order, until
        // 50 remain, so the collection must support Iterator.remove and the caller sees it shrink.
        // With 53 ids, the first three are dropped and logged. Nulls count toward the limit
        // because they are removed only afterwards.
        if (videoIds.size() > VIDEO_LIMIT) {
            GoTubeLogger.warning("YouTubeUtils", "Trying too fetch too many (" + videoIds.size() + ") videos. Trimming...");
            Iterator<String> iterator = videoIds.iterator();
            while (videoIds.size() > VIDEO_LIMIT) {
                String string = iterator.next();
                GoTubeLogger.warning("YouTubeUtils", "Removing: " + string);
                iterator.remove();
            }
        }

        // An empty input skips the network call and returns an immutable empty list.
        if (videoIds.isEmpty()) {
            //if there are no video ids then put empty list
            videoList = Collections.emptyList();
        } else {

            //remove invalid ids;
            videoIds.removeAll(Collections.singleton(null));

            String ids = Joiner.on(',').join(videoIds);

            // Request video details for each video.
            YouTube.Videos.List listVideosRequest = youtube.videos().list("id,snippet,statistics,contentDetails,status");
            listVideosRequest.setId(ids);

            // The region code and the fields below feed filterMobilePlayableVideo, which checks
            // status, region restrictions and duration against the same device country code.
            listVideosRequest.setRegionCode(Utils.getISO3166Alpha2CountryCode(context));

            listVideosRequest.setMaxResults((long) VIDEO_LIMIT);

            listVideosRequest.setFields("etag,nextPageToken,items(id,snippet/title,snippet/channelTitle,snippet/channelId,snippet/publishedAt,snippet/description,snippet/categoryId,contentDetails/duration,contentDetails/regionRestriction,statistics/viewCount,statistics/likeCount,statistics/dislikeCount,status)");

            VideoListResponse listResponse = listVideosRequest.execute();
            videoList = new ArrayList<Video>();

            for (Video videoItem : listResponse.getItems()) {
                if (filterMobilePlayableVideo(videoItem, context)){
                    videoList.add(videoItem);
                }
            }
        }
        return videoList;
    }

    public static List<Subscription> getAllSubscriptions(YouTube youtube) throws IOException{
        List<Subscription> subscriptionsList = new ArrayList<Subscription>();

        // Lists only the authenticated user's own subscriptions, in alphabetical order and 50 per
        // page, with each item reduced to its title, channel id and default thumbnail URL.
        YouTube.Subscriptions.List request = youtube.subscriptions().list("snippet");
        request.setMine(true);
        request.setOrder("alphabetical");
        request.setMaxResults((long)50);
        request.setFields("nextPageToken,items(snippet/title,snippet/resourceId/channelId,snippet/thumbnails/default/url)");

        // The loop follows nextPageToken until the API returns none and appends the pages in
        // order. For example, 120 subscriptions take three calls returning 50, 50 and 20.
        String nextToken = "";

        // Call the API one or more times to retrieve all results.
        do {
            request.setPageToken(nextToken);
            SubscriptionListResponse returnedSubscriptions = request.execute();
            subscriptionsList.addAll(returnedSubscriptions.getItems());
            nextToken = returnedSubscriptions.getNextPageToken();
        } while (nextToken != null);

        return subscriptionsList;
    }

    /**
     * Returns true if the video can be played: it is not deleted, failed or rejected, it is embeddable,
     * it is not restricted in the current region and it has a positive duration.
     */
    public static boolean filterMobilePlayableVideo(Video video, Context context){

        // Each check below can only clear this flag and none returns early, so one failing check
        // is enough to reject the video. When status or contentDetails is missing, its checks are
        // skipped and count as passed.
        boolean playable = true;

        if (video.getStatus() != null){
            if (video.getStatus().getUploadStatus() != null){
                if (video.getStatus().getUploadStatus().equalsIgnoreCase("deleted")){
                    playable = false;
                } else if (video.getStatus().getUploadStatus().equalsIgnoreCase("failed")){
                    playable = false;
                } else if (video.getStatus().getUploadStatus().equalsIgnoreCase("rejected")){
                    playable = false;
                }
            }

            if (!video.getStatus().getEmbeddable()){
                playable = false;
            }
        }

        if (video.getContentDetails() != null){
            if (video.getContentDetails().getRegionRestriction() != null){
                // The device country code is compared case-insensitively with both lists, so "gb"
                // matches "GB".
                String country = Utils.getISO3166Alpha2CountryCode(context);

                List<String> blockedList = video.getContentDetails().getRegionRestriction().getBlocked();

                if ((blockedList != null) && (blockedList.size() > 0)) {
                    for (String blockedCountry : blockedList)
                        if (country.equalsIgnoreCase(blockedCountry)) {
                            playable = false;
                        }
                }

                List<String> allowedList = video.getContentDetails().getRegionRestriction().getAllowed();
                // A non-empty allow list acts as a whitelist: with allowed ["US","CA"] and country
                // "GB" the video is rejected. An empty or absent list imposes no limit.
                if ((allowedList != null) && (allowedList.size() > 0)) {

                    boolean exists = false;

                    for (String allowedCountry : allowedList)
                        if (country.equalsIgnoreCase(allowedCountry)) {
                            exists = true;
                        }

                    if (!exists){
                        playable = false;
                    }
                }
            }

            if (video.getContentDetails().getDuration() != null) {
                int seconds = ISO8601DurationUtil.getSeconds(video.getContentDetails().getDuration());

                if (seconds <= 0){
                    playable = false;
                }
            }
        }


        return playable;
    }


    public static List<String> fetchChannelVideosFromWebPage(Context context, String channelId) throws IOException {

        // Text that precedes each video id in the page's links; its 8 characters are skipped to
        // reach the id.
        final String VIDEODELIMITER = "watch?v=";

        //get the page
        String url = String.format(Locale.US, "https://www.youtube.com/channel/%s/videos", channelId);

        ByteArrayOutputStream httpResponse = new ByteArrayOutputStream();

        // Create request headers
        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:8.0.1)");
        OkHttpClient okHttpClient = HTTPClient.getClient(0);
        Request httpRequest = HTTPClient.newRequest(url, requestHeaders);
        Call call = okHttpClient.newCall(httpRequest);
        Response response = call.execute();

        List<String> videosInBody = new ArrayList<String> ();

        if (response.isSuccessful()){

            String body = response.body().string();

            // Collect up to 20 distinct 11-character video ids following the delimiter
            int index = 0;
            // Each match takes the 11 characters after the marker, so "watch?v=abcdefghijkL"
            // yields "abcdefghijk". The search then resumes after that id, which stops a match
            // from being counted twice.
            while ((index = body.indexOf(VIDEODELIMITER, index)) != -1 && videosInBody.size() < 20){
                int idStart = index + VIDEODELIMITER.length();
                int idEnd = idStart + 11;
                String videoId = body.substring(idStart, idEnd);
                if (!videosInBody.contains(videoId)) {
                    videosInBody.add(videoId);
                }
                index = idEnd;
            }

            YouTube youTube = YouTubeAPIHelper.INSTANCE.getYouTube();
            List<String> filteredVideoIDs = new ArrayList<String>();


            // getVideos fetches details for the scraped ids and drops unplayable videos. The
            // returned ids can therefore be fewer than those scraped, and they follow the API
            // response order.
            List<Video> filteredVideos = YouTubeUtils.getVideos(context, youTube, videosInBody);

            for (Video video : filteredVideos){
                filteredVideoIDs.add(video.getId());
            }

            return filteredVideoIDs;
        }

        // A failed HTTP status returns an empty list with no API call, after the body is closed.
        response.body().close();
        return new ArrayList<String>();
    }


}
