/*
 * Fetches the signed-in user's news feed through one blocking Graph API GET on the active session
 * and turns each video post into a FacebookFeedVideoItem. A request error is logged, stored in
 * mFacebookServerResultMessage and gives an empty list. Otherwise the posts in the response's data
 * array are filtered and mapped in feed order through a single reused builder.
 */
package com.eldalia.facebooksupport;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the user's Facebook news feed with the active session and keeps the video posts. Runs
 * the Graph request on the calling thread.
 */
public class FacebookFeedFetcher {

    private static final String FEED_PATH = "me/home";
    private static final String FEED_FIELDS = "id,type,link,source,name,from,created_time";

    private final Context mContext;
    /**
     * Holds the message of the most recent failed request; a successful fetch leaves it unchanged,
     * and it is null until a request fails.
     */
    private String mFacebookServerResultMessage;

    public FacebookFeedFetcher(Context context) {
        mContext = context;
    }

    /**
     * Never null: an error or a feed without videos gives an empty list, and an error message from
     * the server is kept for getFacebookServerResultMessage.
     */
    public List<FacebookFeedVideoItem> loadInBackground() {
        List<FacebookFeedVideoItem> items = new ArrayList<FacebookFeedVideoItem>();

        Bundle parameters = new Bundle();
        parameters.putString("fields", FEED_FIELDS);
        Response response = new Request(Session.getActiveSession(), FEED_PATH, parameters, HttpMethod.GET).executeAndWait();

        FacebookRequestError error = response.getError();
        if (error != null) {
            mFacebookServerResultMessage = error.getErrorMessage();
            Log.w("FacebookFeedFetcher", "Facebook feed request failed: " + mFacebookServerResultMessage);
            return items;
        }

        GraphObject graphObject = response.getGraphObject();
        // A response without a graph object or without a data array gives an empty list.
        JSONArray posts = graphObject == null ? null : graphObject.getInnerJSONObject().optJSONArray("data");
        if (posts == null) {
            return items;
        }

        // Created per call because SimpleDateFormat is not thread-safe; a value such as
        // 2015-03-02T10:15:00+0000 parses with this pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        FacebookFeedVideoItem.Builder builder = new FacebookFeedVideoItem.Builder();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.optJSONObject(i);
            // optString gives an empty string for a missing type, so such posts are skipped, like
            // entries that are not objects.
            if (post == null || !"video".equals(post.optString("type"))) {
                continue;
            }
            // Videos uploaded to Facebook itself carry their CDN address as the source.
            String url = post.optString("link", post.optString("source"));
            String cdnId = FacebookURLHelper.extractId(post.optString("source", null));
            JSONObject from = post.optJSONObject("from");

            // Stays 0 when created_time is missing or unparseable, since parsing an empty string
            // throws ParseException too.
            long publicationTime = 0;
            try {
                publicationTime = dateFormat.parse(post.optString("created_time")).getTime();
            } catch (ParseException e) {
                Log.w("FacebookFeedFetcher", "Bad created_time in post " + post.optString("id"));
            }

            // Every setter is called for each post, so nothing from the previous post carries over
            // through the shared builder. The id is the CDN id when one is extracted from source,
            // else the Graph post id.
            items.add(builder.id(cdnId != null ? cdnId : post.optString("id"))
                    .url(url)
                    .title(post.optString("name"))
                    .posterName(from == null ? "" : from.optString("name"))
                    .sourceId(from == null ? "" : from.optString("id"))
                    .publicationTime(publicationTime)
                    .build());
        }
        Log.d("FacebookFeedFetcher", items.size() + " video posts in " + posts.length() + " feed posts");
        return items;
    }

    public String getFacebookServerResultMessage() {
        return mFacebookServerResultMessage;
    }
}
