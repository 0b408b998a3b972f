/*
 * Runs YouTubeExoPlayerActivity under Robolectric as it is launched in practice: from a tap in
 * MainActivity's Trending grid, from a download-ready notification, from an explicit videoId
 * extra, and from a youtu.be VIEW link. It then checks what the local media and statistics hosts
 * received. DeviceSurfaceView replaces SurfaceView's shadow, so a surface exists as soon as the
 * view is attached. The helpers poll shared, observable state: MediaHosts.served() log lines split
 * as "id itag status start-end", NetRover download queue 2, the statistics.db view table, uploaded
 * playback metrics and ShadowDialog's dialog list. Most tests call applyProductConfiguration
 * first, and mediaPlayers() has to be called before a player exists for its MediaPlayer to be
 * captured.
 */
package com.eldalia.app.gotube.activities;

import static com.eldalia.app.gotube.fragments.ScreenTestSupport.idle;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.idleAWhile;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.ShadowGoogleAuthUtil;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.ads.AdVideoManager;
import com.eldalia.app.gotube.fragments.ScreenTestSupport;
import com.eldalia.app.gotube.fragments.VideoGridFragment;
import com.eldalia.app.gotube.tasks.CacheVideoTask;
import com.eldalia.common.internal.KeyValuePreferences;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.BehindRegistration;
import com.eldalia.netrover.DownloadJob;
import com.eldalia.netrover.NetRover;
import com.eldalia.proto.ExoPlayerViews;
import com.eldalia.standin.LocalInternetRule;
import com.eldalia.standin.MediaHosts;
import com.eldalia.standin.NetRoverHosts;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.Video;
import com.turbotube.app.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The player screen against the stand-in servers, started as its users start it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class,
        shadows = {YouTubeExoPlayerActivityTest.DeviceSurfaceView.class, ShadowGoogleAuthUtil.class})
public class YouTubeExoPlayerActivityTest {

    // A ClassRule shared by every test in the class, so its setup lasts across tests; only the
    // stream URL lifetime is changed and restored by a single test.
    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    // Applied around each test, so activities left open by one test do not carry over to the next.
    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    // Itag groups that mediaBytesServed sums separately, so the audio and video byte thresholds
    // are checked independently.
    private static final List<String> AUDIO = Arrays.asList("139", "140", "141");
    private static final List<String> VIDEO = Arrays.asList("160", "133", "134", "135", "136", "137");

    /**
     * A SurfaceView whose surface exists from the time it is attached to a window, as on a device
     * (the surface the window manager would give is a SurfaceTexture-backed one here).
     */
    @Implements(SurfaceView.class)
    public static class DeviceSurfaceView extends ShadowSurfaceView {
        /**
         * One holder per shadow, so getHolder always returns the object that callbacks were
         * registered on and that receives the surface.
         */
        private final Holder mHolder = new Holder();

        @Implementation
        protected SurfaceHolder getHolder() {
            return mHolder;
        }

        @Implementation
        protected void onAttachedToWindow() {
            // A fresh Surface over a SurfaceTexture is made on attach, and every registered
            // callback gets surfaceCreated. The player can therefore attach its output as soon as
            // the view is in a window.
            mHolder.mSurface = new Surface(new SurfaceTexture(0));
            for (SurfaceHolder.Callback callback : mHolder.getCallbacks()) {
                callback.surfaceCreated(mHolder);
            }
        }

        /**
         * Overrides only getSurface, which returns null until onAttachedToWindow sets mSurface.
         */
        static class Holder extends FakeSurfaceHolder {
            Surface mSurface;

            @Override
            public Surface getSurface() {
                return mSurface;
            }
        }
    }

    @Test
    public void listTapPlaysDashVideoAndFetchesNextAd() throws Exception {
        // Covers the signed-in path: the Google account sign-in must have completed before
        // Trending is opened, since the watch-history check near the end needs a current user.
        applyProductConfiguration();
        ScreenTestSupport.addDeviceAccount();
        MainActivity main = ScreenTestSupport.startMain();
        ScreenTestSupport.openSection(main, DrawerSection.LOGIN);
        ScreenTestSupport.chooseGoogleAccount(main, R.id.fragment_login_google_button, ScreenTestSupport.ACCOUNT);
        waitFor("sign-in", true, new Callable<Boolean>() {
            public Boolean call() {
                return YouTubeAPIHelper.INSTANCE.isLoggedIn();
            }
        });
        ScreenTestSupport.openSection(main, DrawerSection.TRENDING);
        final AdapterView<?> grid = ((VideoGridFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame)).getGridView();
        // The grid fills asynchronously, so the test polls until the item appears; the position is
        // then computed again for the click.
        waitFor("the video in Trending", true, new Callable<Boolean>() {
            public Boolean call() {
                return positionOf(grid, "RHtUVQcDMpg") >= 0;
            }
        });
        int position = positionOf(grid, "RHtUVQcDMpg");
        // The position doubles as the item id in performItemClick.
        grid.performItemClick(grid.getChildAt(position), position, position);

        // Robolectric only records the intent passed to startActivityForResult, so the player is
        // built from that recorded intent, exactly as the grid asked for it.
        ActivityController<YouTubeExoPlayerActivity> controller = Robolectric.buildActivity(
                YouTubeExoPlayerActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();
        final YouTubeExoPlayerActivity player = controller.get();
        // Taken before playback starts, so that the count after the ad is queued can be compared
        // with it.
        int tokens = NetRover.getDownloadManager().getTokenManager().getAvailableTokens();
        player.findViewById(R.id.activity_exo_player_start_playback_button).performClick();
        waitFor("playback, related videos and the next ad", true, new Callable<Boolean>() {
            public Boolean call() {
                // Every condition must hold in the same poll: more than 100000 audio bytes and
                // 300000 video bytes served, a job in queue 2, and at least one related-video
                // view.
                return mediaBytesServed("RHtUVQcDMpg", AUDIO, 100000) && mediaBytesServed("RHtUVQcDMpg", VIDEO, 300000)
                        && !NetRover.getDownloadManager().getQueue(2).isEmpty()
                        && ((ViewGroup) player.findViewById(R.id.fragment_related_videos_content)).getChildCount() > 0;
            }
        });
        assertEquals(View.GONE, player.findViewById(R.id.activity_exo_player_spinner).getVisibility());
        assertEquals("Ten-Minute Tomato Soup", text(player, R.id.fragment_video_info_title));
        assertEquals("Riverbend Kitchen", text(player, R.id.fragment_channel_snippet_title));
        // The next ad: the watch page's ad tag, its VAST, then the ad media queued for download.
        DownloadJob ad = NetRover.getDownloadManager().getQueue(2).get(0);
        assertEquals("Eldalia Ads-ad-14cKuuBN", ad.getId());
        assertEquals("true", ad.getRequest().getExtras().get("is_ad"));
        assertTrue(new File((String) ad.getRequest().getExtras().get("vast_xml_path")).exists());
        // Once the ad is queued, exactly one more token is available than before playback began.
        assertEquals(tokens + 1, NetRover.getDownloadManager().getTokenManager().getAvailableTokens());
        // Signed in: the view is in the user's watch history.
        String history = YouTubeAPIHelper.INSTANCE.getCurrentUserInfo().getString("watch_history", null);
        List<PlaylistItem> items = YouTubeAPIHelper.INSTANCE.getYouTube().playlistItems().list("snippet")
                .setPlaylistId(history).execute().getItems();
        assertEquals(4, items.size());
        assertEquals("RHtUVQcDMpg", items.get(0).getSnippet().getResourceId().getVideoId());

        // Leaving the player records the view and uploads its playback metrics.
        controller.pause().stop().destroy();
        // The metric's second line is "false" for a view that was played without precaching.
        assertEquals("false", viewStats("RHtUVQcDMpg")[1]); // not ABMA
        // Exactly one row is recorded, formatted by viewsRecorded as type plus percent precached:
        // here 0.0.
        assertEquals("[EXO_VANILLA 0.0]", viewsRecorded(1).toString());
    }

    @Test
    public void readyNotificationPlaysCachedAdThenPrecachedVideo() throws Exception {
        // Installed before any player is built, so the ad's MediaPlayer lands at index 0 of this
        // list.
        final List<MediaPlayer> players = mediaPlayers();
        applyProductConfiguration();
        MainActivity main = ScreenTestSupport.startMain();
        // A first view: the next ad is fetched and queued for download.
        ActivityController<YouTubeExoPlayerActivity> first = Robolectric.buildActivity(YouTubeExoPlayerActivity.class,
                new Intent(main, YouTubeExoPlayerActivity.class).putExtra("videoId", "VJWDBt2hWdQ")).setup();
        first.get().findViewById(R.id.activity_exo_player_start_playback_button).performClick();
        // The first view queues the ad; tearing that activity down leaves the job in queue 2 for
        // the later download.
        waitFor("the ad queued", true, new Callable<Boolean>() {
            public Boolean call() {
                return NetRover.getDownloadManager().getQueue(2).size() == 1;
            }
        });
        first.pause().stop().destroy();
        // The user caches another video; then the queue is downloaded.
        new CacheVideoTask(main, "sjGHb6HrlEO", false).execute();
        // The cached video joins the ad, giving two jobs; processQueue(2) then downloads both.
        waitFor("the video queued", true, new Callable<Boolean>() {
            public Boolean call() {
                return NetRover.getDownloadManager().getQueue(2).size() == 2;
            }
        });
        BehindRegistration.processQueue(2);
        // This size is used as a marker, so the final loop only inspects requests made after the
        // queue was downloaded.
        int served = MediaHosts.served().size();

        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric keeps the intents behind the notification's PendingIntent; the last of them
        // starts the player.
        Intent[] intents = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntents();
        ActivityController<YouTubeExoPlayerActivity> controller = Robolectric.buildActivity(YouTubeExoPlayerActivity.class,
                intents[intents.length - 1]).setup();
        YouTubeExoPlayerActivity player = controller.get();
        // Launched from the notification, the player needs no tap: the start button stays hidden
        // and playback begins on its own.
        assertEquals(View.GONE, player.findViewById(R.id.activity_exo_player_start_playback_button).getVisibility());
        // The ad plays first, from the cache through the local proxy.
        waitFor("the ad playing", true, new Callable<Boolean>() {
            public Boolean call() {
                // Exactly one MediaPlayer exists and is really playing, so the ad comes first,
                // before the video has a player.
                return players.size() == 1 && shadowOf(players.get(0)).isReallyPlaying();
            }
        });
        // The first 100000 bytes of the ad stream must equal what the player's source URI serves.
        // This shows that the cached file reaches the player intact.
        byte[] ad = new byte[100000];
        MediaHosts.stream("ad-14cKuuBN", "18").read(0, ad, ad.length);
        assertArrayEquals(ad, read(shadowOf(players.get(0)).getSourceUri(), ad.length));
        // Once it has played, the video plays from the cache.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        for (int i = 0; i < 40; i++) {
            idleAWhile();
        }
        // The queued ad was used up, so no next ad remains.
        assertNull(AdVideoManager.INSTANCE.getNextAd());
        controller.pause().stop().destroy();
        String view = viewsRecorded(2).get(1);
        // The second recorded row belongs to the cached video: type EXO_ABMA with a percent
        // precached above zero.
        assertTrue(view, view.startsWith("EXO_ABMA ") && Float.parseFloat(view.split(" ")[1]) > 0);
        String[] stats = viewStats("sjGHb6HrlEO");
        assertEquals("true", stats[1]); // ABMA, as for every precached video
        assertTrue(stats[10], stats[10].matches("\\[\\d+:0:PI, [1-9]\\d*:\\d+:PS, .*"));
        CacheEntry entry = NetRover.getCacheManager().getEntry("sjGHb6HrlEO");
        // Each request made after the download must be for this video and must start at or beyond
        // the bytes already cached for its itag. For example, with 500000 bytes cached, a range
        // "500000-…" passes, while "0-…" fails because cached bytes would have been fetched again.
        for (String request : MediaHosts.served().subList(served, MediaHosts.served().size())) {
            String[] parts = request.split(" ");
            assertTrue(request, parts[0].equals("sjGHb6HrlEO") && Long.parseLong(parts[3].split("-")[0])
                    >= entry.getFileForKey(parts[1]).queryBytesDownloaded());
        }
    }

    @Test
    public void expiredStreamUrlsAreRefreshed() throws Exception {
        // Small buffers: the player loads each 5 s segment shortly before it plays it.
        applyProductConfiguration("EXO_MIN_BUFFER_FILL_THRESHOLD_MS", "1000", "EXO_MAX_BUFFER_FILL_THRESHOLD_MS", "2000",
                "EXO_MIN_BUFFER_UTILIZATION_PERCENT", "0", "EXO_MAX_BUFFER_UTILIZATION_PERCENT", "0",
                "EXO_INITIAL_BUFFER_PLAYBACK_MS", "1000", "EXO_REBUFFER_PLAYBACK_MS", "1000");
        // Stream URLs live 1-2 s; the video plays about four times as fast as the wall clock runs.
        MediaHosts.setStreamUrlLifetime(2);
        // The finally block puts back a lifetime of 6 × 3600 = 21600 s, so URLs expiring within
        // seconds never leak into other tests.
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubeExoPlayerActivity.class);
            ActivityController<YouTubeExoPlayerActivity> controller = Robolectric.buildActivity(
                    YouTubeExoPlayerActivity.class, intent.putExtra("videoId", "xxKhg5QjWV1")).setup();
            controller.get().findViewById(R.id.activity_exo_player_start_playback_button).performClick();
            // Eight loads of each stream, each some seconds after the one before.
            for (int i = 0; i < 600 && served("xxKhg5QjWV1").size() < 16; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            assertTrue(served("xxKhg5QjWV1").size() >= 16);
            // Every logged request must be a 206 partial response; a stale URL answered with any
            // other status fails here.
            for (String request : served("xxKhg5QjWV1")) {
                assertEquals(request, "206", request.split(" ")[2]);
            }
            // No error dialog appeared while the URLs were being refreshed.
            assertTrue(ShadowDialog.getShownDialogs().isEmpty());
            controller.pause().stop().destroy();
        } finally {
            MediaHosts.setStreamUrlLifetime(6 * 3600);
        }
    }

    @Test
    public void outsideLinkPlaysMp4OnlyVideoThroughProxy() throws Exception {
        final List<MediaPlayer> players = mediaPlayers();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/MM1ZA7V0FhH"));
        // The package manager resolves the youtu.be link to the player activity, which shows that
        // the manifest routes such links there.
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(YouTubeExoPlayerActivity.class.getName(), handler.activityInfo.name);

        YouTubeExoPlayerActivity player = Robolectric.buildActivity(YouTubeExoPlayerActivity.class, link).setup().get();
        player.findViewById(R.id.activity_exo_player_start_playback_button).performClick();
        waitFor("playback", true, new Callable<Boolean>() {
            public Boolean call() {
                return !players.isEmpty() && shadowOf(players.get(0)).isReallyPlaying();
            }
        });
        // What the device's media player reads at the URL it got: the stream, through the
        // local smart-streaming proxy.
        Uri uri = shadowOf(players.get(0)).getSourceUri();
        // The URI the MediaPlayer received points at localhost, not at the media host.
        assertEquals("localhost", uri.getHost());
        // The first 200000 bytes read through that URI must equal the same range of the stream.
        byte[] expected = new byte[200000];
        MediaHosts.stream("MM1ZA7V0FhH", "18").read(0, expected, expected.length);
        assertArrayEquals(expected, read(uri, expected.length));
    }

    @Test
    public void retryWhenConnectedThenOneFailureDialogForAVideoWithoutStreams() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network is saved so it can be restored before the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the player shows its no-connection dialog during setup, and the
        // start button stays hidden.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubeExoPlayerActivity.class);
        YouTubeExoPlayerActivity player = Robolectric.buildActivity(YouTubeExoPlayerActivity.class,
                intent.putExtra("videoId", "PAbQcEFUV2f")).setup().get();
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(player.getString(R.string.error_no_connection), shadowOf(retry).getMessage().toString());
        View start = player.findViewById(R.id.activity_exo_player_start_playback_button);
        assertEquals(View.GONE, start.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is restored before Retry is clicked, so the retry gets through and the start
        // button can be used.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        start.performClick();
        waitFor("the failure dialog", true, new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getShownDialogs().size() > 1;
            }
        });
        // After the second dialog appears, further idling gives any extra dialog time to show, so
        // the count of exactly two is meaningful.
        for (int i = 0; i < 10; i++) {
            idleAWhile();
        }
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // The latest dialog must be the generic streaming failure, shown once after the retry
        // dialog.
        assertEquals(player.getString(R.string.error_generic_streaming),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void retryWhileStillOfflineShowsANewNoConnectionDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YouTubeExoPlayerActivity.class);
        YouTubeExoPlayerActivity player = Robolectric.buildActivity(YouTubeExoPlayerActivity.class,
                intent.putExtra("videoId", "PAbQcEFUV2f")).setup().get();
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();

        // Retrying while still offline leaves the first dialog in the list and adds a new one,
        // which must be showing with the same message.
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertEquals(player.getString(R.string.error_no_connection), shadowOf(again).getMessage().toString());
    }

    /**
     * The product configuration a registered device gets (the stand-in licence server registers
     * none, so the test starts behind that check), with some values changed.
     */
    private static void applyProductConfiguration(String... changes) throws Exception {
        // Writes the product configuration first; the pairs are then written over it in the
        // "configurations" preferences.
        BehindRegistration.applyProductConfiguration();
        KeyValuePreferences values = new KeyValuePreferences(RuntimeEnvironment.getApplication(), "configurations", 0);
        // Reads the arguments as key/value pairs: ("A", "1", "B", "2") writes A=1 and B=2. An odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < changes.length; i += 2) {
            values.putString(changes[i], changes[i + 1]);
        }
    }

    /** The lines of the playback metrics uploaded for a view of the video. */
    private static String[] viewStats(final String videoId) throws Exception {
        // A one-element array so the anonymous Callable, which can only capture final locals, can
        // hand its result back.
        final String[][] stats = new String[1][];
        waitFor("the view's metrics", true, new Callable<Boolean>() {
            public Boolean call() {
                for (ExoPlayerViews.ExoPlaybackMetric metric : NetRoverHosts.viewStats()) {
                    // The "-" after the id keeps one id from matching another that begins with it.
                    // With no break, the last matching metric wins.
                    if (metric.getStats().startsWith(videoId + "-")) {
                        stats[0] = metric.getStats().split("\\n");
                    }
                }
                // Stays null, and polling continues, until a matching metric has been uploaded.
                return stats[0] != null;
            }
        });
        return stats[0];
    }

    /** The views NetRover's statistics recorded, once there are so many, as "TYPE PERCENT_PRECACHED". */
    private static List<String> viewsRecorded(final int count) throws Exception {
        final List<String> views = new ArrayList<>();
        waitFor("the views recorded", true, new Callable<Boolean>() {
            public Boolean call() {
                // The database is reopened and the list cleared on every poll, so repeated polls
                // never add rows twice.
                SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
                        .getDatabasePath("statistics.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                Cursor rows = db.rawQuery("SELECT file_uid, percent_precached FROM playback_view_counts", null);
                views.clear();
                while (rows.moveToNext()) {
                    views.add(rows.getString(0) + " " + rows.getFloat(1));
                }
                rows.close();
                db.close();
                // Only an exact count ends the wait; more rows than expected keep it polling.
                return views.size() == count;
            }
        });
        return views;
    }

    /** The first bytes at a URL, as a media player reads them. */
    private static byte[] read(Uri uri, int length) throws Exception {
        byte[] bytes = new byte[length];
        InputStream in = new URL(uri.toString()).openStream();
        int n = 0;
        // read may return fewer bytes than asked for, so the loop continues until length bytes are
        // in or EOF is reached; on an early EOF the remaining bytes stay zero.
        for (int r; n < length && (r = in.read(bytes, n, length - n)) != -1; ) {
            n += r;
        }
        in.close();
        return bytes;
    }

    /** The device's media players as they are made; each one plays a stream of 90 s. */
    private static List<MediaPlayer> mediaPlayers() {
        final List<MediaPlayer> players = new ArrayList<>();
        // The provider and listener are set on ShadowMediaPlayer statically, so each call replaces
        // the previous ones. Every source reports 90000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(org.robolectric.shadows.util.DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(90000, 100);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                // Players are added in creation order, which is what the index-0 checks rely on.
                players.add(player);
            }
        });
        return players;
    }

    /** What the media host answered for a video's streams. */
    private static List<String> served(String id) {
        List<String> requests = new ArrayList<>();
        for (String request : MediaHosts.served()) {
            // The trailing space restricts matches to this exact id.
            if (request.startsWith(id + " ")) {
                requests.add(request);
            }
        }
        return requests;
    }

    /** Whether the media host sent more than minBytes of a video's streams in these itags. */
    private static boolean mediaBytesServed(String id, List<String> itags, long minBytes) {
        long bytes = 0;
        for (String request : served(id)) {
            String[] parts = request.split(" ");
            // Only four-part lines whose itag is in the group are counted.
            if (itags.contains(parts[1]) && parts.length == 4) {
                String[] range = parts[3].split("-");
                // Ranges are inclusive: "0-99" counts 100 bytes.
                bytes += Long.parseLong(range[1]) - Long.parseLong(range[0]) + 1;
            }
        }
        // Strictly more than minBytes is required.
        return bytes > minBytes;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Returns -1 when the id is absent; items that are not Video are skipped.
    private static int positionOf(AdapterView<?> list, String videoId) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Video && videoId.equals(((Video) item).getId())) {
                return i;
            }
        }
        return -1;
    }
}
