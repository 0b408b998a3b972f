/*
 * Like/dislike control for one video. It shows a spinner until setRating supplies the current
 * rating, then toggles the rating on each click by running a RateVideoTask and showing its result.
 * Callers must call setVideoId before a click can rate anything, and setFragmentManager so that a
 * logged-out click can open the Google login dialog. A static map, locked on every access, lets
 * fetched ratings be cached per video id and shared by all instances.
 */
package com.eldalia.app.gotube.views;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.fragments.dialog.GoogleLoginDialogFragment;
import com.eldalia.app.gotube.tasks.RateVideoTask;
import com.eldalia.app.gotube.util.Rating;
import com.turbotube.app.R;

import java.util.HashMap;

public class RatingView extends RelativeLayout implements View.OnClickListener {

    //static cache of video ratings, keyed by video id

    private static final HashMap<String, Rating> sCachedRatings = new HashMap<String, Rating>();

    /**
     * Returns null when no rating has been cached for the id.
     */
    public static Rating getRating(String videoId) {

        synchronized (sCachedRatings) {
            return sCachedRatings.get(videoId);
        }
    }

    /**
     * Overwrites any earlier rating for the same id. Every access locks the map, so get, put and
     * clear calls from different threads see a consistent map.
     */
    public static void cacheRating(String videoId, Rating rating) {

        synchronized (sCachedRatings) {
            sCachedRatings.put(videoId, rating);
        }
    }

    public static void clearRatings() {

        synchronized (sCachedRatings) {
            sCachedRatings.clear();
        }
    }

    private ProgressBar mSpinner;
    private ImageView mLike;
    private ImageView mDislike;
    private Rating mRating;
    private String mVideoId;
    private RateVideoTask mTask;
    private FragmentManager mManager;

    public RatingView(Activity activity) {
        this(activity, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor nothing is inflated, and the view fields stay null.
        if (!isInEditMode()) {

            inflate(getContext(), R.layout.view_rating, this);

            mLike = (ImageView) findViewById(R.id.view_rating_like);
            mLike.setOnClickListener(this);

            mDislike = (ImageView) findViewById(R.id.view_rating_dislike);
            mDislike.setOnClickListener(this);

            mSpinner = (ProgressBar) findViewById(R.id.view_rating_spinner);

            // Starts at NONE and in the loading state until setRating supplies the real value.
            mRating = Rating.NONE;

            setLoading();
        }
    }

    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    public void setFragmentManager(FragmentManager manager) {
        mManager = manager;
    }

    public void setLoading() {
        mLike.setVisibility(View.GONE);
        mDislike.setVisibility(View.GONE);
        mSpinner.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the rating, then shows both icons and hides the spinner. onClick reads mRating to
     * choose the next state.
     */
    public void setRating(Rating rating) {

        mRating = rating;

        setRatingState(mRating);

        mLike.setVisibility(View.VISIBLE);
        mDislike.setVisibility(View.VISIBLE);
        mSpinner.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        if (YouTubeAPIHelper.INSTANCE.isLoggedIn()) {

            // A click on anything other than the like icon counts as a dislike.
            boolean like = v.getId() == mLike.getId();

            Rating newRating = Rating.NONE;

            // Clicking the selected icon clears the rating, and clicking the other icon switches
            // to it. For example, LIKE plus a like click gives NONE, and LIKE plus a dislike click
            // gives DISLIKE.
            switch (mRating) {
                case DISLIKE:
                    if (like)
                        newRating = Rating.LIKE;
                    else
                        newRating = Rating.NONE;
                    break;
                case LIKE:
                    if (like)
                        newRating = Rating.NONE;
                    else
                        newRating = Rating.DISLIKE;
                    break;
                case NONE:
                    if (like)
                        newRating = Rating.LIKE;
                    else
                        newRating = Rating.DISLIKE;
                    break;
            }

            // The context is cast to Activity, so this view must be created with an Activity
            // context for rating to work.
            mTask = new RateVideoTask((Activity) getContext(), newRating, mVideoId) {
                @Override
                protected void onPostExecute(YouTubeAPIHelper.TaskResult<Void> result) {

                    super.onPostExecute(result);

                    //on error, set the rating back to what it was before.
                    if (result.getException() != null) {
                        // mRating has not been changed yet, so this redraws the old icons and
                        // leaves the loading state.
                        RatingView.this.setRating(RatingView.this.mRating);
                    } else {
                        // The no-argument getRating here belongs to the task, not to the static
                        // cache lookup. On success its rating is shown and becomes mRating.
                        RatingView.this.setRating(getRating());
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    // Hides both icons while the request runs, so no second click can start
                    // another task.
                    RatingView.this.setLoading();
                }
            };

            mTask.execute();
        } else if (mManager != null) {        /*show the login dialog*/
            GoogleLoginDialogFragment frag = new GoogleLoginDialogFragment();
            frag.show(mManager, "GoogleLoginDialogFragment");
        } else {
            GoTubeLogger.error("RatingView", "Fragment Manager needs to be passed into the ratings before we can show this dialog");
        }
    }



    /**
     * Only swaps the icon images. Visibility is left to setRating and setLoading.
     */
    private void setRatingState(Rating rating) {
        switch(rating) {
            case DISLIKE:
                mLike.setImageResource(R.drawable.ic_like_unselected);
                mDislike.setImageResource(R.drawable.ic_dislike_selected);
                break;
            case LIKE:
                mLike.setImageResource(R.drawable.ic_like_selected);
                mDislike.setImageResource(R.drawable.ic_dislike_unselected);
                break;
            case NONE:
                mLike.setImageResource(R.drawable.ic_like_unselected);
                mDislike.setImageResource(R.drawable.ic_dislike_unselected);
                break;
        }
    }
}
