/*
 * Static helpers shared by the app's screens: error toasts built from exceptions, cache badges and
 * their click handlers, precache checks on cache entries, file truncation, locale codes, update
 * checking and small id counters. For a badge, callers run setPrecacheLevelIcon first and pass the
 * state it returns to initCacheIcon. Error reporting flows from logAndShow through showError to a
 * toast posted on the UI thread. The two id counters are static state shared by every caller in
 * the process.
 */
package com.eldalia.app.gotube.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.AppSettings;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.GoTubeAnalytics;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.TutorialManager;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.ads.AdVideoManager;
import com.eldalia.app.gotube.fragments.dialog.CacheVideoDialogFragment;
import com.eldalia.app.gotube.fragments.dialog.LockScreenFragment;
import com.eldalia.app.gotube.fragments.dialog.QueuedVideoDialogFragment;
import com.eldalia.app.gotube.fragments.dialog.RemoveVideoDialogFragment;
import com.eldalia.app.gotube.i.BuildConfig;
import com.eldalia.app.gotube.tasks.CacheVideoTask;
import com.eldalia.common.Device;
import com.eldalia.common.NetworkType;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.CacheFile;
import com.eldalia.netrover.NetRover;
import com.turbotube.app.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.concurrent.atomic.AtomicInteger;

public class Utils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Logs the full throwable, then picks a shorter text for the user. A JSON API error becomes
     * its status code and status message joined by a space. An auth failure wrapped as the cause
     * uses the cause's message. Anything else keeps the throwable's own message, which may be null
     * and then becomes the generic error string.
     */
    public static void logAndShow(Activity activity, String tag, Throwable t) {
        GoTubeLogger.error(tag, "Error: " + t.getMessage(), t);

        String message = t.getMessage();

        if (t instanceof GoogleJsonResponseException) {
            GoogleJsonResponseException ex = (GoogleJsonResponseException) t;
            message = ex.getStatusCode() + " " + ex.getStatusMessage();
        } else if (t.getCause() instanceof GoogleAuthIOException) {
            message = t.getCause().getMessage();
        }

        showError(activity, message);
    }

    public static void showError(Activity activity, String message) {
        String errorMessage = getErrorMessage(activity, message);

        showErrorInternal(activity, errorMessage);
    }

    private static void showErrorInternal(final Activity activity, final String errorMessage) {
        // Posting through runOnUiThread lets background threads report errors, because the toast
        // is then created and shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    private static String getErrorMessage(Activity activity, String message) {
        Resources resources = activity.getResources();

        if (message == null) {
            return resources.getString(R.string.str_error);
        } else {
            return resources.getString(R.string.str_format_error, message);
        }
    }

    /**
     * Sets the badge image and clickability for the video's current cache state, and returns that
     * state so the caller can hand it to initCacheIcon. Only NONE leaves the view clickable here.
     */
    public static CacheState setPrecacheLevelIcon(ImageView view, String videoId) {
        CacheState state = CacheState.getCacheState(videoId);
        switch (state) {
            case CACHED:
                // Clearing stops any DownloadingAnimation left on a reused view from an earlier
                // DOWNLOADING state, which would otherwise keep repainting the badge.
                view.clearAnimation();
                view.setClickable(false);
                view.setImageResource(R.drawable.badge_cached);
                break;
            case NONE:
                view.clearAnimation();
                view.setClickable(true);
                view.setImageResource(R.drawable.badge_none);
                break;
            case QUEUED:
                view.clearAnimation();
                view.setClickable(false);
                view.setImageResource(R.drawable.badge_queued);
                break;
            case DOWNLOADING:
                view.setClickable(false);
                view.setImageResource(R.drawable.badge_none);
                view.startAnimation(new DownloadingAnimation(view));
                break;
        }
        return state;
    }

    /**
     * Attaches the click action for the state: NONE offers caching, CACHED offers removal, and
     * QUEUED shows the queued dialog. DOWNLOADING changes nothing, so the view keeps its earlier
     * listener and clickability. Running this after setPrecacheLevelIcon makes CACHED and QUEUED
     * badges clickable again.
     */
    public static void initCacheIcon(final Activity activity, CacheState state, View cacheIcon, final String videoId, final String source) {
        if (state == CacheState.NONE) {
            cacheIcon.setClickable(true);
            cacheIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Clicks stay off while the handler starts the dialog or task, and come back
                    // on once that call returns.
                    v.setClickable(false);
                    showCacheVideoDialog(activity, videoId, source);
                    v.setClickable(true);
                }
            });
        } else if (state == CacheState.CACHED) {
            cacheIcon.setClickable(true);
            cacheIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    v.setClickable(false);
                    RemoveVideoDialogFragment frag = new RemoveVideoDialogFragment();
                    frag.setVideoId(videoId);
                    frag.showStateless(activity);
                    v.setClickable(true);
                }
            });
        } else if (state == CacheState.QUEUED) {
            cacheIcon.setClickable(true);
            cacheIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    v.setClickable(false);
                    QueuedVideoDialogFragment frag = new QueuedVideoDialogFragment();
                    frag.setVideoId(videoId);
                    frag.showStateless(activity);
                    v.setClickable(true);
                }
            });
        }
    }

    /**
     * The "preference_hd_queue" setting, default 2, chooses the path. A value of 2 opens the cache
     * dialog so the user decides. Any other value records the request for the tutorial and
     * analytics and starts a CacheVideoTask directly, passing setting == 1 as its boolean flag.
     */
    private static void showCacheVideoDialog(final Activity activity, final String videoId, final String category) {
        int setting = AppSettings.getStringAsInt("preference_hd_queue", 2);
        if (setting == 2) {
            CacheVideoDialogFragment newFragment = new CacheVideoDialogFragment();
            newFragment.setVideoId(videoId);
            newFragment.setSource(category);
            newFragment.showStateless(activity);
        } else {
            TutorialManager.setVideoCachedByUser();
            // A null category is reported as the external-link category. The label pairs the flag
            // with the current network type, so setting 1 on a Wi-Fi network gives "W/W".
            GoTubeAnalytics.INSTANCE.sendStat(GoTubeAnalytics.getStat("Foreground Request Initiated", category == null ? Categories.EXTERNAL_LINK.getName() : category, getGANetworkString(setting == 1, Device.getCurrentNetworkType().getValue())));
            CacheVideoTask task = new CacheVideoTask(activity, videoId, setting == 1) {
                @Override
                protected void onPostExecute(YouTubeAPIHelper.TaskResult<CacheVideoTask.Result> result) {
                    super.onPostExecute(result);

                    // A missing result and an error result both show the failure toast, but only
                    // an error result has error text to send to analytics.
                    if ((result.getData() == null) || result.getData().isError()) {
                        Toast.makeText(getActivity(), R.string.cache_video_fail, Toast.LENGTH_LONG).show();
                        if (result.getData() != null && result.getData().isError()) {
                            GoTubeAnalytics.INSTANCE.sendStat(GoTubeAnalytics.getStat("Foreground Request Error", result.getData().getError(), videoId));
                        }
                    }
                }
            };
            task.execute();
        }
    }

    /**
     * Clamps the requested byte count between the configured minimum (default 3 * 1024 * 1024 =
     * 3145728) and the configured maximum (default a tenth of the cache size resource). With those
     * defaults, a request of 1048576 becomes 3145728. Math.min runs last, so a maximum below the
     * minimum wins.
     */
    public static long normalizeFileSize(long originalBytesToCache) {
        int defaultMax = AppResources.getInt(R.integer.setting_cache_size) / 10;
        long minFileSize = NetRover.getProductConfiguration().getLongValue("MIN_BYTES_TO_CACHE", 3 * 1024 * 1024);
        long maxFileSize = NetRover.getProductConfiguration().getLongValue("MAX_BYTES_TO_CACHE", defaultMax);
        return Math.min(Math.max(originalBytesToCache, minFileSize), maxFileSize);
    }

    /**
     * A null entry, or one holding a file count other than one or three, is never
     * smart-streamable.
     */
    public static boolean isSmartStreamable(CacheEntry entry) {
        boolean result = false;
        if (entry != null) {
            // A single file counts only if it is precached and is not an ad. An empty key defers
            // the ad check to AdVideoManager, while a non-empty key must be neither "ad" nor
            // "mpd".
            if (entry.getCacheFiles().size() == 1) {
                CacheFile file = entry.getFileForKey(null);
                String key = file.getKey();

                if (TextUtils.isEmpty(key)) {
                    if (!AdVideoManager.isAd(entry)) {
                        result = isPrecached(file);
                    }
                } else if (!key.equals("ad") && !key.equals("mpd")) {
                    result = isPrecached(file);
                }
            } else if (entry.getCacheFiles().size() == 3) {
                result = true;
                for (CacheFile file : entry.getCacheFiles()) {
                    if (!TextUtils.isEmpty(file.getKey())) {
                        if (!file.getKey().equals("mpd") && !isPrecached(file)) {
                            result = false;
                            break;
                        }
                    } else {
                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Compares the bytes already downloaded with the "bytes_to_cache" extra stored on the file.
     * For example, an extra of "3145728" with 4000000 bytes downloaded gives true, while 3000000
     * bytes gives false.
     */
    private static boolean isPrecached(CacheFile file) {
        String value = file.getExtra("bytes_to_cache");
        long bytesToPrecache = Long.valueOf(value);
        long bytesDownloaded = file.queryBytesDownloaded();
        return bytesDownloaded >= bytesToPrecache;
    }

    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    public static int generateViewId() {
        // If another thread changes the counter between get and compareAndSet, the set fails and
        // the loop rereads, so concurrent callers get distinct values until the counter wraps. A
        // counter at 0x00FFFFFF returns that value and leaves 1 for the next call.
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Truncates a file to the given size.
     *
     * @param file              The File object representing the file that needs truncation.
     * @param destTruncatedSize The length at which the file is truncated. If the length of the file is already less than this
     *                          value, then no op is done.
     * @return true if the truncation was successful.
     */
    public static boolean truncate(File file, long destTruncatedSize) {
        boolean result = false;
        FileOutputStream fos = null;
        FileChannel fchannel = null;
        try {
            // Append mode keeps the existing bytes, since a plain FileOutputStream would empty the
            // file before the channel could truncate it.
            fos = new FileOutputStream(file, true);
            fchannel = fos.getChannel();
            fchannel.truncate(destTruncatedSize);
            fchannel.force(true);
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeSilently(fchannel);
            closeSilently(fos);
        }

        return result;
    }

    public static void closeSilently(Closeable closeable) {
        IoUtils.closeSilently(closeable);
    }

    public static String getISO3166Alpha2CountryCode(Context c) {
        Locale currentLocale = c.getResources().getConfiguration().locale;
        String country = currentLocale.getCountry() != null ? currentLocale.getCountry().toLowerCase(currentLocale) : null;

        return country;
    }

    public static String getISO3166Alpha3CountryCode(Context c) {
        Locale currentLocale = c.getResources().getConfiguration().locale;
        String country = null;
        try {
            // getISO3Country throws MissingResourceException when the country has no three-letter
            // code. The exception then goes to Crashlytics only while the
            // "data_collection_allowed_crashlytics" setting allows it, which is true by default,
            // and the method returns null.
            country = currentLocale.getISO3Country();
        } catch (MissingResourceException e) {
            if (AppSettings.getBoolean("data_collection_allowed_crashlytics", true)) {
                Crashlytics.logException(e);
            }
        }

        country = country != null ? country.toLowerCase(currentLocale) : null;
        return country;
    }

    public static String getLocaleLanguage(Context c) {
        Locale currentLocale = c.getResources().getConfiguration().locale;
        String language = currentLocale.getLanguage() != null ? currentLocale.getLanguage().toLowerCase(currentLocale) : null;
        return language;
    }

    /**
     * Takes the fifth dash-separated field of the configured URL's last path segment as the new
     * build number. For example, "a-b-c-d-120-x.apk" yields 120, which counts as newer only if it
     * is strictly greater than BuildConfig.BUILD_NUMBER. A missing field, a non-numeric value or
     * any other exception is logged and leaves the result false.
     */
    public static boolean isUpdateAvailable(Context context) {
        boolean updateAvailable = false;
        try {
            String updateUrl = NetRover.getProductConfiguration().getString("ANDROID_IN_APP_UPDATE_URL", null);
            if (updateUrl == null) {
                GoTubeLogger.error("App Update Check", "Did not check for update because no update url is provided from the server.");
            } else {
                Uri updateUri = Uri.parse(updateUrl);
                String newBuild = updateUri.getLastPathSegment().split("-")[4];
                String oldBuild = BuildConfig.BUILD_NUMBER;
                long newBuildNum = Long.valueOf(newBuild);
                long oldBuildNum = Long.valueOf(oldBuild);
                if (newBuildNum > oldBuildNum) {
                    updateAvailable = true;
                }
            }
        } catch (Exception e) {
            GoTubeLogger.error("App Update Check", "Unable to update application, encountered error: " + e.toString());
        }

        return updateAvailable;
    }

    /**
     * Redraws the badge on each repeat of a 1 ms animation that repeats forever, so progress
     * advances in fixed pixel steps rather than by interpolation. The strip is sized by the held
     * view's width and height.
     */
    public static class DownloadingAnimation extends Animation implements Animation.AnimationListener {
        private ImageView view;
        private int count;
        private static int STEP_SIZE = 5;
        private static int ANIMATION_DURATION = 1;

        public DownloadingAnimation(ImageView view) {
            this.view = view;
            setDuration(ANIMATION_DURATION);
            setRepeatCount(Animation.INFINITE);
            setRepeatMode(Animation.RESTART);
            setFillAfter(true);
            setAnimationListener(this);
        }

        @Override
        public void onAnimationStart(Animation animation) {
            count = 0;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        /**
         * Grows the strip by STEP_SIZE pixels per repeat, capped at the view width, and starts
         * again once full. For a 12 px wide view, count runs 5, 10, 12, then 5 again.
         */
        @Override
        public void onAnimationRepeat(Animation animation) {
            if (count >= view.getWidth()) {
                count = 0;
            }
            count += STEP_SIZE;
            if (count > view.getWidth()) {
                count = view.getWidth();
            }

            // inMutable makes the decoded base bitmap writable so the Canvas can draw on it. A
            // left strip of badge_queued, count pixels wide and as tall as the view, is then laid
            // over badge_none.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inMutable = true;
            Bitmap base = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.badge_none, opt);
            Bitmap overlay = BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.badge_queued, opt);
            Bitmap overlayStrip = Bitmap.createBitmap(overlay, 0, 0, count, view.getHeight());

            Canvas comboImageCanvas = new Canvas(base);
            comboImageCanvas.drawBitmap(base, 0f, 0f, null);
            comboImageCanvas.drawBitmap(overlayStrip, 0f, 0f, null);

            view.setImageBitmap(base);
        }
    }


    /**
     * The first letter follows the boolean flag and the second follows the network type, where
     * only the two Wi-Fi types give "W". For example, false with 11N Wi-Fi gives "M/W".
     */
    public static String getGANetworkString(boolean isWiFi, int networkType) {
        StringBuilder builder = new StringBuilder();
        builder.append(isWiFi ? "W" : "M");
        builder.append("/");
        if (networkType == NetworkType.NETTYPE_WiFi_11b_g.getValue() || networkType == NetworkType.NETTYPE_WiFi_11N.getValue()) {
            builder.append("W");
        } else {
            builder.append("M");
        }
        return builder.toString();
    }

    private static int sLoaderId = 300;//starting point for generated loader ids

    /**
     * Hands out ids from 300 to 400 in turn and then wraps: at 400 it returns 400 and resets to
     * 300. So 101 ids cycle, and each id is reused after 101 calls.
     */
    public static int getUniqueChannelLoaderId() {
        int loaderId = sLoaderId;
        sLoaderId++;
        if (sLoaderId > 400) {
            sLoaderId = 300;
        }
        return loaderId;
    }

    public static void showLockScreen(FragmentActivity activity) {
        LockScreenFragment fragment = new LockScreenFragment();
        fragment.showStateless(activity);
    }
}
