package com.eldalia.youtubesupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Single-instance enum. init() must run before getStreamURLCache() returns anything but null.
 */
public enum YouTubeSupportManager {
    INSTANCE;

    /**
     * The phone and tablet MP4 defaults are both itag "18" (360p). getFormat returns null for
     * unknown itags, so these itags must stay in YouTubeMediaFormat's table.
     */
    private static final YouTubeMediaFormat DEFAULT_FORMAT =
            YouTubeMediaFormat.getFormat("18");
    private static final YouTubeMediaFormat DEFAULT_TABLET_FORMAT =
            YouTubeMediaFormat.getFormat("18");

    /**
     * Phone DASH defaults are itag 134 (360p video) with 139 (22050 Hz audio).
     */
    private static final YouTubeMediaFormat DEFAULT_DASH_VIDEO_FORMAT =
            YouTubeMediaFormat.getFormat("134");
    private static final YouTubeMediaFormat DEFAULT_DASH_AUDIO_FORMAT =
            YouTubeMediaFormat.getFormat("139");

    /**
     * Tablet DASH defaults are itag 135 (480p video) with 140 (44100 Hz audio).
     */
    private static final YouTubeMediaFormat DEFAULT_TABLET_DASH_VIDEO_FORMAT =
            YouTubeMediaFormat.getFormat("135");
    private static final YouTubeMediaFormat DEFAULT_TABLET_AUDIO_FORMAT =
            YouTubeMediaFormat.getFormat("140");


    private SharedPreferences mPrefs;

    private StreamURLCache mStreamCache;

    private YouTubeTokenGetter mTokenGetter;
    private VideoFetcherCallback mCallback;

    private boolean mEnforceHTTPS;

    // ISO 639-1 language code
    private String mLanguage;

    public static interface VideoFetcherCallback {
    }

    /**
     * Initialize the YouTube support manager.
     *
     * @param context The context used to initialize the engine.
     */
    public void init(Context context) {
        // This file is separate from the "youtube_url_cache" file used by StreamURLCache. Calling
        // init again replaces the cache object.
        mPrefs = context.getSharedPreferences("youtube_support", Context.MODE_PRIVATE);
        mStreamCache = new StreamURLCache(context);
        // init sets the language, so a setLanguage call made before init is overwritten with "en".
        mLanguage = "en";
    }

    /**
     * Set the video fetcher callback.
     *
     * @param callback The new callback
     */
    public synchronized void setVideoFetcherCallback(VideoFetcherCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Get the current YouTubeTokenGetter.
     *
     * @return The current YouTubeTokenGetter
     */
    synchronized YouTubeTokenGetter getYouTubeTokenGetter() {
        // Synchronized together with the setter so the getter another thread set is seen here.
        return mTokenGetter;
    }

    /**
     * Set the {@link YouTubeTokenGetter} that supplies tokens.
     *
     * @param tokenGetter The token getter to use.
     */
    public synchronized void setYouTubeTokenGetter(YouTubeTokenGetter tokenGetter) {
        this.mTokenGetter = tokenGetter;
    }

    /**
     * Get the URL cache used for YouTube stream URLs.
     *
     * @return The current URL cache
     */
    public StreamURLCache getStreamURLCache() {
        return mStreamCache;
    }

    /**
     * Get the language code, "en" unless setLanguage was called after init.
     */
    String getLanguage() {
        return mLanguage;
    }

    /**
     * Set the language code.
     *
     * @param hl ISO 639-1 language code, two characters.
     */
    public void setLanguage(String hl) {
        this.mLanguage = hl;
    }

    /**
     * This enables HTTPS for all returned stream URLs.
     *
     * @param enforceHTTPS <code>true</code> if YouTubeSupport should enforce HTTPS.
     */
    public void setEnforceHTTPS(boolean enforceHTTPS) {
        this.mEnforceHTTPS = enforceHTTPS;
    }

    /**
     * This indicates that YouTubeSupport should enforce HTTPS on all stream URLs. The default
     * value is <code>false</code>.
     *
     * @return <code>true</code> if YouTubeSupport should enforce HTTPS
     */
    public boolean isHTTPSEnforced() {
        // False until setEnforceHTTPS(true) is called.
        return mEnforceHTTPS;
    }

    public static String convertToHTTPS(String url) {
        // Only the scheme changes. Host, path and query, including any expire parameter, are kept.
        return Uri.parse(url)
                .buildUpon()
                .scheme("https")
                .build().toString();
    }
}
