// Stand-in for Twitter Kit's UrlEntity model: a URL in a tweet.
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

public class UrlEntity {

    @SerializedName("expanded_url")
    public String expandedUrl;
}
