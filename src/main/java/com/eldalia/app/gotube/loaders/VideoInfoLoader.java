/*
 * Loads one video's details by ID, showing the copy stored in GoTubeDatabase first when there is
 * one and then the fresh copy from the API, which is written back to the database. The ID given to
 * the constructor drives the request, the cache lookup and the preferences key.
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.loaders.base.CachingLoader;
import com.eldalia.app.gotube.util.Utils;

public class VideoInfoLoader extends CachingLoader<Video> {

    private String mVideoId;

    public VideoInfoLoader(Activity context, String videoId) {
        super(context);
        mVideoId = videoId;
    }

    @Override
    public Video getResults() throws Exception {
        Video video = null;
        YouTube.Videos.List list = getYouTube().videos().list("id,snippet,statistics,contentDetails,status");
        list.setId(mVideoId);
        list.setRegionCode(Utils.getISO3166Alpha2CountryCode(getContext()));
        // The part list names every part whose fields are selected here; the fields mask trims the
        // response to title, channel, dates, description, category, duration, region restriction,
        // counts and status.
        list.setFields(
                "etag,nextPageToken,"
                        + "items("
                        + "id,"
                        + "snippet/title,"
                        + "snippet/channelTitle,"
                        + "snippet/channelId,"
                        + "snippet/publishedAt,"
                        + "snippet/description,"
                        + "snippet/categoryId,"
                        + "contentDetails/duration,"
                        + "contentDetails/regionRestriction,"
                        + "statistics/viewCount,"
                        + "statistics/likeCount,"
                        + "statistics/dislikeCount,"
                        + "status"
                        + ")"
        );
        VideoListResponse res = list.execute();
        // An ID that matches no video yields no items, so null is returned.
        if (!res.getItems().isEmpty()) {
            video = res.getItems().get(0);
        }
        return video;
    }

    @Override
    public Video getCachedResults() {
        return GoTubeDatabase.INSTANCE.getVideo(mVideoId);
    }

    public int getLoaderKey() {
        // The key is the ID's hash, so the ETag and page-token entries kept by BaseLoader are per
        // video ID.
        return mVideoId.hashCode();
    }

    @Override
    public boolean isValid(Video data) {
        return data != null;
    }

    @Override
    public void cacheResults(Video data) {
        GoTubeDatabase.INSTANCE.putVideo(data);
    }
}
