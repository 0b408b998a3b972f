package com.eldalia.youtubesupport;

import android.net.Uri;

import com.eldalia.common.HTTPClient;
import com.squareup.okhttp.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Gets the MP4 stream URLs of a video from its watch page, the JSON page that the app's DASH
 * manifest extractor reads (array element data.swfcfg.args). The args field
 * url_encoded_fmt_stream_map lists the MP4 streams: comma-separated entries, each a URL-encoded
 * query holding the itag and the stream url.
 */
public class YouTubeVideoInfoGetter {

    public YouTubeVideoInfoGetter() {
    }

    /**
     * Blocks on the network, so it must not run on the main thread.
     *
     * @param videoId the YouTube video id
     * @return the video info with one {@link YouTubeMediaFormat.MP4FormatInfo} per known MP4 itag
     * @throws YouTubeException NOT_PLAYABLE when the page holds no player arguments,
     *                          STREAM_NOT_FOUND when it lists no known MP4 stream
     */
    public YouTubeVideoInfo fetchVideoInfo(String videoId) throws YouTubeException {
        final JSONObject args;
        try {
            args = findPlayerArgs(new JSONArray(fetchWatchPage(videoId)));
        } catch (SocketTimeoutException e) {
            throw new YouTubeException(YouTubeErrorCode.NETWORK_TIMEOUT, e);
        } catch (IOException e) {
            throw new YouTubeException(YouTubeErrorCode.NETWORK_ERROR, e);
        } catch (JSONException e) {
            throw new YouTubeException(YouTubeErrorCode.UNKNOWN_ERROR, e);
        }
        if (args == null) {
            throw new YouTubeException(YouTubeErrorCode.NOT_PLAYABLE);
        }

        final YouTubeVideoInfo info = new YouTubeVideoInfo(videoId);
        info.setTitle(args.optString("title", null));
        for (String stream : args.optString("url_encoded_fmt_stream_map").split(",")) {
            final Uri entry = Uri.parse("http://localhost/?" + stream);
            final YouTubeMediaFormat format = YouTubeMediaFormat.getFormat(entry.getQueryParameter("itag"));
            String url = entry.getQueryParameter("url");
            if (format != null && format.getType() == YouTubeMediaFormat.FormatType.MP4 && url != null) {
                if (YouTubeSupportManager.INSTANCE.isHTTPSEnforced()) {
                    url = YouTubeSupportManager.convertToHTTPS(url);
                }
                info.getFormats().put(format, new YouTubeMediaFormat.MP4FormatInfo(format.getiTagValue(), url));
            }
        }
        if (info.getFormats().isEmpty()) {
            throw new YouTubeException(YouTubeErrorCode.STREAM_NOT_FOUND);
        }
        return info;
    }

    /**
     * Same request as the app's watch page fetcher: a desktop user agent (sent empty when header
     * tagging is off) and the language cookie.
     */
    private static String fetchWatchPage(String videoId) throws IOException, YouTubeException {
        final String url = String.format(Locale.US, "https://www.youtube.com/watch?v=%s&spf=prefetch", videoId);
        final Map<String, String> headers = new HashMap<String, String>();
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:8.0.1)");
        headers.put("Cookie", String.format(Locale.US, "PREF=hl=%s;", YouTubeSupportManager.INSTANCE.getLanguage()));
        if (!HTTPClient.isHeaderTaggingEnabled() || HTTPClient.getUserAgent() == null) {
            headers.put("User-Agent", "");
        }

        final Response response = HTTPClient.getClient(0).newCall(HTTPClient.newRequest(url, headers)).execute();
        if (!response.isSuccessful()) {
            response.body().close();
            throw new YouTubeException(YouTubeErrorCode.HTTP_ERROR,
                    String.format(Locale.US, YouTubeErrorCode.HTTP_ERROR.getMessage(), response.code()));
        }
        return response.body().string();
    }

    /**
     * @return the data.swfcfg.args object of the first array element that has one, or null
     */
    private static JSONObject findPlayerArgs(JSONArray page) {
        for (int i = 0; i < page.length(); i++) {
            final JSONObject element = page.optJSONObject(i);
            final JSONObject data = element != null ? element.optJSONObject("data") : null;
            final JSONObject swfcfg = data != null ? data.optJSONObject("swfcfg") : null;
            final JSONObject args = swfcfg != null ? swfcfg.optJSONObject("args") : null;
            if (args != null) {
                return args;
            }
        }
        return null;
    }
}
