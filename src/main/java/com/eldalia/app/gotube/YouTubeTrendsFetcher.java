/*
 * Fetches a trends feed page for the device's country, pulls YouTube video IDs out of its text,
 * and returns the IDs that YouTubeUtils.getVideos resolves through the YouTube Data API. fetch
 * builds the URL from a three-letter country code and runs a blocking OkHttp call, so it must not
 * run on the main thread. It then scans the body for each "watch?v=" marker, removes duplicates in
 * first-seen order and keeps only the IDs of the videos the API returns. A failed response yields
 * an empty list.
 */
package com.eldalia.app.gotube;

import android.content.Context;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.app.gotube.util.YouTubeUtils;
import com.eldalia.common.HTTPClient;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class YouTubeTrendsFetcher {
    public static List<String> fetch(Context context) throws IOException {
        String location = String.format(Locale.US, "https://www.youtube.com/trendsdashboard_ajax?action_feed_videos=1&feed=views&loc=%s&gender=--&age=--", Utils.getISO3166Alpha3CountryCode(context));

        // fetch HTML
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:8.0.1)");

        OkHttpClient client = HTTPClient.getClient(0);
        Request request = HTTPClient.newRequest(location, headers);
        Call call = client.newCall(request);
        Response response = call.execute();

        List<String> emptyList = new ArrayList<>();
        if (response.isSuccessful()) {
            String html = response.body().string();

            String block = "watch?v=";

            int index = 0;
            int from = 0;

            List<String> videoIdList = new ArrayList<>();
            // Each match takes the 11 characters after the marker and moves the search past them;
            // for example, a marker at index 100 gives the ID at 108..119, and the next search
            // starts at 119.
            while ((index = html.indexOf(block, from)) != -1) {
                int videoIdIndex = index + block.length();
                String videoId = html.substring(videoIdIndex, videoIdIndex + 11);

                // The list lookup is linear, but it keeps the first-seen order of IDs.
                if (!videoIdList.contains(videoId)) {
                    videoIdList.add(videoId);
                }

                from = videoIdIndex + 11;
            }

            // IDs the API does not return are dropped, and the result follows the order of the
            // returned items.
            List<Video> items = YouTubeUtils.getVideos(context, YouTubeAPIHelper.INSTANCE.getYouTube(), videoIdList);
            List<String> filteredIds = new ArrayList<>();
            for (Video video : items) {
                filteredIds.add(video.getId());
            }
            return filteredIds;
        } else {
            // The body is never read on this path, so it is closed here to release the connection.
            response.body().close();
            return emptyList;
        }
    }
}
