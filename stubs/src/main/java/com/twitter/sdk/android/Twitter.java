// Stand-in for the Twitter kit of the Fabric SDK (com.twitter.sdk.android.Twitter): the kit passed
// to Fabric.with; it carries the TwitterCore built from the app's consumer key and secret.
package com.twitter.sdk.android;

import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;

import io.fabric.sdk.android.Kit;

public class Twitter extends Kit {

    public final TwitterCore core;

    public Twitter(TwitterAuthConfig authConfig) {
        core = new TwitterCore(authConfig);
    }
}
