package com.eldalia.facebooksupport;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FacebookURLHelper {

    /**
     * Extract Facebook video ID from URL.
     *
     * @param url
     *            the Facebook video url
     * @return the url's Id
     */
    static String extractId(final String url) {
        String idStr = null;

        if (url != null) {
            Pattern compiledPattern = Pattern.compile(
                    "https?:\\/\\/(?:[0-9A-Z-]+\\.)?(?:fbcdn-video-a.akamaihd.net)",
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = compiledPattern.matcher(url);

            if (matcher.find()) {
                Uri uri = Uri.parse(url);
                idStr = uri.getLastPathSegment();
            }
        }

        return idStr;
    }

}
