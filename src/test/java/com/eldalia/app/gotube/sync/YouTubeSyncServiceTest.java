/*
 * Runs the background sync under Robolectric and checks what it leaves: scores in the learning
 * database, stored videos and download jobs. setUp applies the product configuration, makes Wi-Fi
 * the active network, authorizes the Twitter client and adds Twitter as a social source. Each test
 * triggers a sync, by a Wi-Fi broadcast and its alarm or by startSync. It then takes the recorded
 * service intent and runs onHandleIntent on the test thread. The tests read or cut the available
 * download tokens first and compare them to the number of queued jobs afterwards.
 */
package com.eldalia.app.gotube.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.RedditVideoFetcher;
import com.eldalia.app.gotube.util.TwitterUtil;
import com.eldalia.common.ActiveNetwork;
import com.eldalia.common.FileUtil;
import com.eldalia.netrover.BehindRegistration;
import com.eldalia.netrover.CacheFile;
import com.eldalia.netrover.DownloadJob;
import com.eldalia.netrover.DownloadRequest;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.StandInJobs;
import com.eldalia.standin.LocalInternetRule;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The background sync and the learning scores it queues by. The product configuration is the
 * stand-in's, applied past the registration check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class YouTubeSyncServiceTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    private Application mApp;
    /**
     * The Wi-Fi NetworkInfo from setUp, used as the extra of the network state broadcast.
     */
    private NetworkInfo mWiFi;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        BehindRegistration.applyProductConfiguration();
        mWiFi = ActiveNetwork.set(ConnectivityManager.TYPE_WIFI, 0, false);
        // The user's source: Twitter's timeline (signed in to the stand-in).
        new TwitterAuthClient().authorize(null, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
            }

            @Override
            public void failure(TwitterException exception) {
            }
        });
        // The source is added to the editor's list and then committed, in that order.
        BackgroundSyncManager.INSTANCE.getSocialSourceEditor().getSources().add(new VideoSource(BasicSource.TWITTER));
        BackgroundSyncManager.INSTANCE.getSocialSourceEditor().commit();
    }

    @Test
    public void wifiConnectSchedulesTheSyncWhoseAlarmQueuesPrecacheJobs() throws Exception {
        // Reddit is added as a YouTube source only in this test.
        BackgroundSyncManager.INSTANCE.getYouTubeSourceEditor().getSources().add(new VideoSource(BasicSource.REDDIT));
        BackgroundSyncManager.INSTANCE.getYouTubeSourceEditor().commit();
        // Broadcast receivers run on the main looper, so it is idled before the alarms are read.
        mApp.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, mWiFi));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // The last alarm aimed at the sync service wins; if there is none, alarm stays null and
        // the assertion fails.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(YouTubeSyncService.class.getName())) {
                alarm = a;
            }
        }
        assertNotNull("no sync alarm", alarm);
        assertEquals(3600000L, alarm.getIntervalMs()); // on Wi-Fi
        // Read before the sync so it can be compared to the number of jobs queued by it.
        int tokens = NetRover.getDownloadManager().getTokenManager().getAvailableTokens();

        // Sending the alarm only records the service start, so the service is built from that
        // intent and onHandleIntent is called directly, running the sync on the test thread.
        shadowOf(mApp).clearStartedServices();
        alarm.operation.send();
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(YouTubeSyncService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(YouTubeSyncService.class, started).create().get().onHandleIntent(started);

        // Every candidate of the sources (popular, trending, reddit, Twitter) whose metadata the
        // API gave (those playable in the device's region) was stored and scored.
        Set<String> candidates = scores().keySet();
        // Twitter and Reddit ids are fetched again here for the check, apart from the sync's own
        // fetches.
        Set<String> sourceIds = twitterIds();
        sourceIds.addAll(RedditVideoFetcher.fetch(mApp, null).getData());
        for (String id : sourceIds) {
            // Checked both ways: each id is a scored candidate exactly when the database has its
            // video, and the id is the failure message.
            assertEquals(id, GoTubeDatabase.INSTANCE.getVideo(id) != null, candidates.contains(id));
        }
        List<DownloadJob> jobs = NetRover.getDownloadManager().getQueue(1);
        assertEquals(tokens, jobs.size());
        Map<String, ?> recommendations = mApp.getSharedPreferences("microcaching_cache_table", Context.MODE_PRIVATE).getAll();
        // Both bounds fall back to 0 when the configuration lacks the key.
        long min = NetRover.getProductConfiguration().getLongValue("MIN_BYTES_TO_CACHE", 0);
        long max = NetRover.getProductConfiguration().getLongValue("MAX_BYTES_TO_CACHE", 0);
        for (DownloadJob job : jobs) {
            assertTrue(candidates.contains(job.getId()));
            assertNotNull(GoTubeDatabase.INSTANCE.getVideo(job.getId()));
            assertTrue(GoTubeDatabase.INSTANCE.videoReferenceExists("watch_it_now", job.getId()));
            List<DownloadRequest> requests = new ArrayList<DownloadRequest>(job.getRequests());
            if (requests.size() == 2) { // DASH: the manifest is in the cache already
                CacheFile mpd = NetRover.getCacheManager().getEntry(job.getId()).getFileForKey("mpd");
                assertTrue(new String(FileUtil.readFile(mpd.getFile().getPath()), "UTF-8").contains("<MPD"));
            }
            // The last query's precache fraction sizes the last request.
            DownloadRequest last = requests.get(requests.size() - 1);
            // The recommendation is a colon-separated string whose second field is the fraction;
            // it throws if the video has no entry.
            float percent = Float.parseFloat(((String) recommendations.get(job.getId())).split(":")[1]);
            // Example: a file of 10,000,000 bytes at fraction 0.25 gives 2,500,000, raised to at
            // least min, capped at max and never above the file size.
            long expected = Math.min(Math.min(Math.max((long) (last.getFileSize() * percent), min), max), last.getFileSize());
            assertEquals(expected, last.getBytesRequested());
            // The extras hold strings, so the byte count and the flag are compared as text.
            assertEquals(Long.toString(expected), last.getExtras().get("bytes_to_cache"));
            assertEquals("true", last.getExtras().get("consume_token"));
        }
        assertTrue(BackgroundSyncManager.INSTANCE.isFirstSyncCompleted());
        assertTrue(BackgroundSyncManager.INSTANCE.getLastSyncFinishTime() > 0);
    }

    @Test
    public void queuesTheBestScoredCandidatesWithinTheTokens() throws Exception {
        Set<String> userSourceIds = twitterIds();
        // Consumes all but two tokens, leaving exactly two for the sync to use.
        NetRover.getDownloadManager().getTokenManager().consumeTokens(
                NetRover.getDownloadManager().getTokenManager().getAvailableTokens() - 2);

        shadowOf(mApp).clearStartedServices();
        BackgroundSyncManager.INSTANCE.startSync();
        Intent started = shadowOf(mApp).getNextStartedService();
        assertEquals(YouTubeSyncService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(YouTubeSyncService.class, started).create().get().onHandleIntent(started);

        Map<String, Integer> scores = scores();
        // No views recorded yet: the user's sources score 40, the back-fill (popular, trending) 30.
        assertTrue(scores.containsValue(30));
        for (Map.Entry<String, Integer> score : scores.entrySet()) {
            assertEquals(score.getKey(), userSourceIds.contains(score.getKey()) ? 40 : 30, (int) score.getValue());
        }
        List<DownloadJob> jobs = NetRover.getDownloadManager().getQueue(1);
        // With two tokens only two jobs are queued, and each must have the top score of 40.
        assertEquals(2, jobs.size());
        for (DownloadJob job : jobs) {
            assertEquals(40, (int) scores.get(job.getId()));
        }
    }

    @Test
    public void aSyncWhileAnEarlierJobIsStillQueuedStaysWithinTheTokens() throws Exception {
        NetRover.getDownloadManager().getTokenManager().consumeTokens(
                NetRover.getDownloadManager().getTokenManager().getAvailableTokens() - 2);
        // An MP4 precache job of an earlier sync, not downloaded yet: its token is not spent.
        StandInJobs.queue("MM1ZA7V0FhH", "18", 1000000, 1, false);

        shadowOf(mApp).clearStartedServices();
        BackgroundSyncManager.INSTANCE.startSync();
        Intent started = shadowOf(mApp).getNextStartedService();
        Robolectric.buildIntentService(YouTubeSyncService.class, started).create().get().onHandleIntent(started);
        // The earlier job counts toward the two tokens, so the queue holds two jobs in all, not
        // three.
        assertEquals(2, NetRover.getDownloadManager().getQueue(1).size());
    }

    /**
     * Collects the ids of the videos returned by fetchTwitterVideos, without duplicates.
     */
    private static Set<String> twitterIds() {
        Set<String> ids = new HashSet<String>();
        for (TwitterUtil.TwitterVideoItem item : TwitterUtil.fetchTwitterVideos()) {
            ids.add(item.mId);
        }
        return ids;
    }

    /** The learning database's scores by content id. */
    private Map<String, Integer> scores() {
        Map<String, Integer> scores = new HashMap<String, Integer>();
        // Flags 0 is OPEN_READWRITE; the database is opened from its path in the app's database
        // directory.
        SQLiteDatabase learning = SQLiteDatabase.openDatabase(mApp.getDatabasePath("learning.db").getPath(), null, 0);
        Cursor c = learning.query("scores", new String[]{"content_id", "score"}, null, null, null, null, null);
        while (c.moveToNext()) {
            // Rows are read in the order the query returns them, and a later row with the same
            // content id overwrites the earlier one.
            scores.put(c.getString(0), c.getInt(1));
        }
        c.close();
        learning.close();
        return scores;
    }
}
