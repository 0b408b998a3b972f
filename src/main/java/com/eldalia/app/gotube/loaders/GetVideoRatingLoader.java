/*
 * Gets the current user's rating of one video. A rating already held by RatingView is returned
 * without a request. Otherwise, and only while the user is logged in, the rating is fetched from
 * the API, converted with Rating.getRating and stored back in RatingView. With no held rating and
 * no login the result is null.
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.VideoGetRatingResponse;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.util.Rating;
import com.eldalia.app.gotube.views.RatingView;

public class GetVideoRatingLoader extends BaseLoader<Rating> {

    private String mVideoId;

    public GetVideoRatingLoader(Activity activity, String videoId) {
        super(activity);

        mVideoId = videoId;
    }

    @Override
    public Rating getResults() throws Exception {

        Rating rating = RatingView.getRating(mVideoId);
        if (rating == null && YouTubeAPIHelper.INSTANCE.isLoggedIn()) {
            YouTube yt = YouTubeAPIHelper.INSTANCE.getYouTube();
            YouTube.Videos.GetRating getRatingCommand = yt.videos().getRating(mVideoId);
            VideoGetRatingResponse resp = getRatingCommand.execute();
            // One video id is requested, so the first item is the only one read.
            rating = Rating.getRating(resp.getItems().get(0).getRating());
            RatingView.cacheRating(mVideoId, rating);
        }

        return rating;
    }

    @Override
    public int getLoaderKey() {
        // Every instance returns the same key, whatever the video id.
        return 0;
    }
}
