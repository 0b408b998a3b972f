/*
 * Fetches a YouTube watch page for a video id with the prefetch query flag and hands the response
 * body stream to the subclass's parse. A non-2xx response throws HTTPResponseException. The body
 * is closed afterward in every case, so parse must finish reading before it returns.
 */
package com.eldalia.app.gotube.ads;

import android.content.Context;

import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.common.HTTPClient;
import com.eldalia.common.HTTPResponseException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

public abstract class YouTubePageFetcher {

    protected Context mContext;
    protected AndroidJsonFactory mFactory;

    public YouTubePageFetcher(Context context) {
        mContext = context;
        mFactory = new AndroidJsonFactory();
    }

    public void fetch(String id) throws IOException {
        String url = String.format(Locale.US, "https://www.youtube.com/watch?v=%s&spf=prefetch", id);
        HashMap<String, String> headers = new HashMap<String, String>();

        // Create a user agent to use for the request
        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:8.0.1)");

        // Create a cookie for the localized version of YouTube
        String cookie = String.format(Locale.US, "PREF=hl=%s;", Utils.getLocaleLanguage(mContext));
        // The PREF cookie sets hl to the language from Utils.getLocaleLanguage, for example
        // "PREF=hl=fr;".
        headers.put("Cookie", cookie);

        String ua = null;
        if (HTTPClient.isHeaderTaggingEnabled()) ua = HTTPClient.getUserAgent();
        // Only keep the user-agent we are trying to imitate if header tagging
        // is enabled.
        if (ua == null) headers.put("User-Agent", "");

        OkHttpClient client = HTTPClient.getClient(0);
        Request request = HTTPClient.newRequest(url, headers);

        Call call = client.newCall(request);
        // execute blocks the calling thread until the response arrives, so fetch belongs on a
        // background thread.
        Response response = call.execute();

        try {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                parse(body.byteStream());
            } else {
                throw new HTTPResponseException(response);
            }
        } finally {
            // Closing in finally releases the connection even when parse or the status check
            // throws.
            response.body().close();
        }
    }

    /**
     * Subclasses read the stream here, and fetch closes it once this returns.
     */
    public abstract void parse(InputStream in) throws IOException;
}
