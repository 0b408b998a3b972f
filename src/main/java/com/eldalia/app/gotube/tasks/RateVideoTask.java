package com.eldalia.app.gotube.tasks;

import android.app.Activity;

import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.util.Rating;
import com.eldalia.app.gotube.views.RatingView;

import java.io.IOException;

/**
 * Rates a video for the signed-in user and, once YouTube accepts it, caches the rating in
 * RatingView.
 */
public class RateVideoTask extends YouTubeAPIHelper.YouTubeAPITask<Void, Void, Void> {

    private final Rating mRating;
    private final String mVideoId;

    public RateVideoTask(Activity activity, Rating newRating, String videoId) {
        super(activity);
        mRating = newRating;
        mVideoId = videoId;
    }

    /**
     * The rating this task sets.
     */
    public Rating getRating() {
        return mRating;
    }

    @Override
    public Void loadInBackground(Void... args) throws IOException {
        getYouTube().videos().rate(mVideoId, mRating.getRating()).execute();
        RatingView.cacheRating(mVideoId, mRating);
        return null;
    }
}
