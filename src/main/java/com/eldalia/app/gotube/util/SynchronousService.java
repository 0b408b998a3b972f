/*
 * Retrofit interface for the home timeline. The method has a return value and no callback, so each
 * call blocks until the response arrives.
 */
package com.eldalia.app.gotube.util;

import com.twitter.sdk.android.core.models.Tweet;

import java.util.List;

import retrofit.http.GET;

interface SynchronousService {
    @GET("/1.1/statuses/home_timeline.json")
    List<Tweet> homeTimeline();
}
