// Stand-in for Twitter Kit's Tweet model (a status of the Twitter REST API, read by Gson).
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class Tweet {

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("entities")
    public TweetEntities entities;

    @SerializedName("user")
    public User user;
}
