// Stand-in for Twitter Kit's TweetEntities model: the entities of a tweet (its URLs).
package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TweetEntities {

    @SerializedName("urls")
    public List<UrlEntity> urls = new ArrayList<>();
}
