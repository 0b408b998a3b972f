/*
 * Keeps the signed-in Twitter user's name and avatar URL in private preferences and turns the home
 * timeline into a list of YouTube videos. fetchTwitterVideos makes a blocking timeline request
 * through SynchronousTwitterApiClient. getYouTubeVideos then keeps only the tweets whose first
 * link yields a video id, recording the poster and the post time. Having no session and a failed
 * request both give an empty list.
 */
package com.eldalia.app.gotube.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.eldalia.netrover.NRLogger;
import com.eldalia.youtubesupport.YouTubeVideoHelper;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.TweetEntities;
import com.twitter.sdk.android.core.models.UrlEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RetrofitError;

public class TwitterUtil {
    private static SharedPreferences sPrefs;

    /**
     * The preferences come from the first context seen and are reused for every later call. Each
     * save and read method calls this first, so any of them may be called first.
     */
    private static void init(Context context) {
        if (sPrefs == null) {
            sPrefs = context.getSharedPreferences("Twitter_Util", Context.MODE_PRIVATE);
        }
    }

    public static void saveUserInfo(Context c, String username, String avatarUrl) {
        init(c);
        SharedPreferences.Editor editor = sPrefs.edit();
        editor.putString("Twitter_user_name", username);
        editor.putString("Twitter_avatar_url", avatarUrl);
        // commit writes to disk before returning, so the caller blocks.
        editor.commit();
    }

    public static String getUserName(Context c) {
        init(c);
        // Null until saveUserInfo has stored a name.
        return sPrefs.getString("Twitter_user_name", null);
    }

    public static String getAvatarUrl(Context c) {
        init(c);
        return sPrefs.getString("Twitter_avatar_url", null);
    }

    public static boolean isLoggedIn() {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        return session != null;
    }

    public static List<TwitterVideoItem> fetchTwitterVideos() {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();

        // Without an active session no request is made. The empty list is immutable, so callers
        // must not add to it.
        if (session == null) {
            return Collections.emptyList();
        }

        SynchronousTwitterApiClient twitterApiClient = new SynchronousTwitterApiClient(session);
        List<TwitterVideoItem> videoItems;

        try {
            // The request blocks, so this must run off the main thread.
            videoItems = getYouTubeVideos(twitterApiClient.getSynchronousService().homeTimeline());
        } catch (RetrofitError e) {
            NRLogger.verbose("TwitterUtil", "Couldn't retrieve Twitter videos, returning an empty list");
            // A network or HTTP failure is logged and turned into an empty list instead of being
            // thrown.
            NRLogger.warning("TwitterUtil", e.getMessage(), e.fillInStackTrace());

            videoItems = Collections.emptyList();
        }

        return videoItems;
    }

    public static List<TwitterVideoItem> getYouTubeVideos(List<Tweet> tweets) {
        List<TwitterVideoItem> videoItems = new LinkedList<>();

        // Tweets keep their timeline order, and a tweet without a video id is skipped.
        for (Tweet tweet : tweets) {
            TwitterVideoItem videoItem = new TwitterVideoItem();
            videoItem.mId = extractVideoId(tweet.entities);

            if (TextUtils.isEmpty(videoItem.mId)) {
                continue;
            }

            videoItem.mPosterId = tweet.user.screenName;
            videoItem.mPosterName = tweet.user.name;
            // The pattern follows Twitter's created_at layout with a numeric offset. Locale.US
            // lets the English day and month names parse on devices set to other languages.
            SimpleDateFormat parser = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);

            try {
                videoItem.mPublicationTime = parser.parse(tweet.createdAt).getTime();
            } catch (ParseException e) {
                // Text that fails to parse leaves the time at 0 rather than dropping the tweet.
                videoItem.mPublicationTime = 0;
            }

            videoItems.add(videoItem);
        }

        return videoItems;
    }

    private static String extractVideoId(TweetEntities entities) {
        String videoId = null;

        if ((entities != null)) {
            // Only the first URL entity is examined; later links in the same tweet are ignored.
            List<UrlEntity> urls = entities.urls;

            if (!urls.isEmpty()) {
                String url = urls.get(0).expandedUrl;

                if (!TextUtils.isEmpty(url)) {
                    // The resolved URL replaces the expanded one only when it is non-empty.
                    // Otherwise the expanded URL is passed on as is.
                    String tempUrl = URLResolver.resolve(url);

                    if (!TextUtils.isEmpty(tempUrl)) {
                        url = tempUrl;
                    }

                    String id = YouTubeVideoHelper.extractId(url);

                    // An empty id counts as none, so null is returned and the tweet is dropped.
                    if (!TextUtils.isEmpty(id)) {
                        videoId = id;
                    }
                }
            }
        }

        return videoId;

    }

    /**
     * Finds a video id with a regex of lookbehind alternatives: the value of a v= or i= parameter,
     * or the segment after v/, i/, embed/ or youtu.be/. Each match ends before & or a newline.
     */
    private static String getYoutubeVideoId(String youtubeUrl) {
        String videoId = null;
        String videoIdRegex = "(?<=(?:v|i)=)[a-zA-Z0-9-]+(?=&)|(?<=(?:v|i)\\/)[^&\\n]+|(?<=embed\\/)[^\"&\\n]+|(?<=(?:v|i)=)[^&\\n]+|(?<=youtu.be\\/)[^&\\n]+";
        Pattern pattern = Pattern.compile(videoIdRegex);
        Matcher matcher = pattern.matcher(youtubeUrl);

        // The last match is kept, except on m.youtube.com URLs, where the loop stops at the first
        // one.
        while (matcher.find()) {
            videoId = matcher.group(0);

            if (youtubeUrl.contains("m.youtube.com")) {
                break;
            }
        }

        return videoId;
    }

    /**
     * Plain data holder. mId is the YouTube video id, mPosterId the poster's screen name,
     * mPosterName the display name, and mPublicationTime the post time in epoch milliseconds, or
     * 0.
     */
    public static class TwitterVideoItem {
        public String mId;
        public String mPosterId;
        public String mPosterName;
        public long mPublicationTime;

        public TwitterVideoItem() {
        }
    }
}
