/*
 * Fetches one page of hot posts from the r/videos Reddit JSON listing, pulls a YouTube video id
 * out of each post's URL, and returns the ids with the token for the next page. Callers page
 * through the listing by passing the previous result's token back into fetch. A null token means
 * the first page on input, and on output means either the last page was reached or the request
 * failed.
 */
package com.eldalia.app.gotube;

import android.content.Context;

import com.eldalia.common.HTTPClient;
import com.eldalia.youtubesupport.YouTubeVideoHelper;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedditVideoFetcher {

    /**
     * Blocks on the network call, so it must not run on the main thread; network and JSON errors
     * reach the caller as exceptions.
     */
    public static RedditVideoResult fetch(Context context, String nextPageToken) throws Exception {
        List<String> videoIds = new ArrayList<>();
        RedditVideoResult result = new RedditVideoResult();
        // The User-Agent is the app's package name, a slash and a fixed version string.
        String userAgent = String.format(Locale.US, "%s/%s", context.getPackageName(), "1.01.09");
        String s = "https://www.reddit.com/r/videos/hot.json?limit=20";
        if (nextPageToken != null) {
            // The token is appended to the query string as given, without encoding.
            s += "&after=" + nextPageToken;
        }
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("User-Agent", userAgent);

        OkHttpClient client = HTTPClient.getClient(0);
        Request request = HTTPClient.newRequest(s, headers);
        Call call = client.newCall(request);
        Response response = call.execute();

        if (response.isSuccessful()) {
            // string() reads the whole body and closes it, so this branch needs no separate close.
            JSONObject root = new JSONObject(response.body().string());
            JSONObject data = root.getJSONObject("data");
            JSONArray children = data.getJSONArray("children");
            for (int i = 0; i < children.length(); ++i) {
                JSONObject childNode = children.getJSONObject(i);
                JSONObject childData = childNode.getJSONObject("data");
                String url = childData.getString("url");
                String videoId = YouTubeVideoHelper.extractId(url);
                // Posts whose URL gives no id are skipped, and repeated ids keep only their first
                // position, so a page of 20 posts can give fewer than 20 ids.
                if (videoId != null && !videoIds.contains(videoId)) {
                    videoIds.add(videoId);
                }
            }
            // The last page has a JSON null "after", which getString would give as "null".
            result.setNextPageToken(data.isNull("after") ? null : data.getString("after"));
        } else {
            // On a failed response the body is closed unread, and the result keeps an empty id
            // list and a null token.
            response.body().close();
        }
        result.setData(videoIds);

        return result;
    }

    /**
     * Plain holder for one page of ids and the token for the next page.
     */
    public static class RedditVideoResult {
        List<String> mData;
        String mNextPageToken;

        public List<String> getData() {
            return mData;
        }

        public void setData(List<String> data) {
            mData = data;
        }

        public String getNextPageToken() {
            return mNextPageToken;
        }

        public void setNextPageToken(String nextPageToken) {
            mNextPageToken = nextPageToken;
        }
    }
}
