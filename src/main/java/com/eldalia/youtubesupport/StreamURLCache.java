package com.eldalia.youtubesupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Map;

/**
 * This is a temporary cache for YouTube stream URLs. It is needed because YouTube creates
 * expiry dates on its URLs. The data is stored in SharedPreferences so it lives outside the
 * app PID.
 */
public class StreamURLCache {

    private SharedPreferences mCache;
    private boolean mEnabled;

    public StreamURLCache(Context context) {
        mCache = context.getSharedPreferences("youtube_url_cache", Context.MODE_PRIVATE);
    }

    /**
     * Check if a URL has expired based on the URL's expire query parameter.
     *
     * @param url The URL with an expire query parameter
     * @return <code>true</code> if the URL has expired. <code>false</code> if the URL is not
     * expired or does not have an expiration parameter.
     */
    public static boolean urlHasExpired(String url) {
        // Get the expired time param from the url
        String expire = Uri.parse(url).getQueryParameter("expire");
        // A URL with no expire parameter is never removed by validateAll().
        if (expire == null) {
            return false;
        }
        // The parameter is read as Unix seconds. A value that is not a whole number throws
        // NumberFormatException. With expire=1000, a current time of 1000 s already counts as
        // expired because the test is >=.
        long expiresUTCSeconds = Long.parseLong(expire);
        // Get the current time
        long nowUTCSeconds = System.currentTimeMillis() / 1000L;
        // Has the time passed?
        return (nowUTCSeconds >= expiresUTCSeconds);
    }

    /**
     * Enable or disable caching.
     *
     * @param enabled <code>true</code> if caching is enabled
     */
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    /**
     * Remove any expired cache entries.
     */
    public void validateAll() {
        // This does nothing until setEnabled(true) is called, since mEnabled starts false.
        if (mEnabled) {
            SharedPreferences.Editor edit = mCache.edit();
            boolean changes = false;
            Map<String, ?> all = mCache.getAll();
            for (Map.Entry<String, ?> entry : all.entrySet()) {
                // Every value in the "youtube_url_cache" preferences file must be a URL string,
                // because each one is cast to String here.
                String url = (String) entry.getValue();
                if (urlHasExpired(url)) {
                    edit.remove(entry.getKey());
                    changes = true;
                }
            }
            // All removals go into one editor and are written together. commit() writes
            // synchronously, and only when at least one entry was removed.
            if (changes) {
                edit.commit();
            }
        }
    }
}
