package com.eldalia.youtubesupport;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for YouTube video URLs.
 */
public final class YouTubeVideoHelper {

    /**
     * Accepts whole v=, vi= or i= query keys (after ?, &amp; or #!), v/ or i/ and embed/ paths, and youtu.be/ links.
     * An id ends at ?, #, &amp; or /.
     */
    public static final Pattern VIDEO_ID_PATTERN = Pattern.compile(
            "(?<=(?:v|i)\\/)[^?#&/\\n]+|(?<=embed\\/)[^\"?#&/\\n]+|(?<=(?:[?&]|#!)(?:v|vi|i)=)[^?#&/\\n]+|(?<=youtu.be\\/)[^?#&/\\n]+");

    private YouTubeVideoHelper() {
    }

    /**
     * Gets the video id of a YouTube video URL. The last match wins, except on m.youtube.com URLs,
     * where the first match is kept.
     *
     * @param url any URL
     * @return the video id, or null if the URL is not a YouTube video URL
     */
    public static String extractId(String url) {
        if (url == null || !isYouTubeHost(Uri.parse(url).getHost())) {
            return null;
        }

        String videoId = null;
        final Matcher matcher = VIDEO_ID_PATTERN.matcher(url);
        while (matcher.find()) {
            videoId = matcher.group(0);

            if (url.contains("m.youtube.com")) {
                break;
            }
        }

        return videoId;
    }

    private static boolean isYouTubeHost(String host) {
        return host != null && (host.equals("youtu.be") || host.equals("youtube.com") || host.endsWith(".youtube.com"));
    }
}
