/*
 * Checks background caching of one video's format 18 in queue 1. The caching service's worker
 * stops at the registration check and re-arms its alarm; processQueue then runs the queue
 * directly, and the cache file, its content and the token count are checked. A second test walks
 * the gates that hold a background job: the network type the configuration allows, roaming and
 * tokens. setUp applies the product configuration and sets Wi-Fi first, so each test starts
 * connected and configured.
 */
package com.eldalia.netrover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.common.ActiveNetwork;
import com.eldalia.netrover.internal.XORCipherInputStream;
import com.eldalia.proto.ProductConfigValues;
import com.eldalia.standin.LocalInternetRule;
import com.eldalia.standin.MediaHosts;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Background caching, with the daily token spent per download. The caching service's start meets
 * the registration check, which the licence-server stand-in always refuses; the download then runs
 * the service's queue work past that check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class CachingServiceTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    private static final String VIDEO = "MM1ZA7V0FhH"; // progressive MP4 only

    private Application mApp;
    private DownloadManager mDm;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mDm = NetRover.getDownloadManager();
        BehindRegistration.applyProductConfiguration(); // DELIVERY_TOKEN_COST 1
        ActiveNetwork.set(ConnectivityManager.TYPE_WIFI, 0, false);
    }

    @Test
    public void serviceStartMeetsTheRegistrationCheckThenTheQueueIsCachedAndATokenSpent() throws Exception {
        StandInJobs.queue(VIDEO, "18", 1000000, 1, false);
        // Token count read before the download, so the single token spent can be checked at the
        // end.
        int tokens = mDm.getTokenManager().getAvailableTokens();

        CachingService service = Robolectric.buildService(CachingService.class).create().get();
        // Called directly with a null intent; its worker runs on its own, so the test polls below
        // for the alarm it sets.
        service.onStartCommand(null, 0, 1);
        // The worker finds the device unregistered, downloads nothing and re-arms the service.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        // Polls every 25 ms, up to 200 times, until an alarm for CachingService exists.
        for (int i = 0; i < 200 && alarmFor(alarms) == null; i++) {
            Thread.sleep(25);
        }
        long delay = alarmFor(alarms).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(delay > 4 * 60000 && delay <= 10 * 60000);
        assertTrue(reasons(1).contains("Device is not registered"));
        // Nothing is cached yet, so the worker stopped before any download.
        assertNull(NetRover.getCacheManager().getEntry(VIDEO));
        service.onDestroy();

        // Runs queue 1 on this thread, so everything after it can be checked at once.
        BehindRegistration.processQueue(1);

        assertEquals(0, mDm.getQueueLength(1));
        CacheFile file = NetRover.getCacheManager().getEntry(VIDEO).getFileForKey("18");
        assertEquals(1000000, file.queryBytesDownloaded());
        // Stored obfuscated; read back, the bytes are the stand-in's stream.
        byte[] cached = new byte[4096];
        // The file is read through XORCipherInputStream with the download manager's key; the first
        // 4096 bytes must equal those the media host serves from offset 0.
        DataInputStream in = new DataInputStream(new XORCipherInputStream(new FileInputStream(file.getFile()),
                mDm.getCacheObfuscationKey()));
        in.readFully(cached);
        in.close();
        byte[] served = new byte[4096];
        MediaHosts.stream(VIDEO, "18").read(0, served, served.length);
        assertArrayEquals(served, cached);
        assertEquals(tokens - 1, mDm.getTokenManager().getAvailableTokens());
    }

    @Test
    public void gatesHoldBackgroundJobs() throws Exception {
        StandInJobs.queue(VIDEO, "18", 1000000, 1, true);
        // A connected network is already set, so the connection gate is open before the other
        // gates are tried.
        assertFalse(reasons(1).contains("No active connection"));

        // Off Wi-Fi: a Wi-Fi-only job waits, and LTE switched off by the configuration refuses all.
        ActiveNetwork.set(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, false);
        // Rewrites the stored configuration with LTE disabled, so the mobile LTE network just set
        // refuses the job and processQueue caches nothing.
        configure("NETTYPE_LTE_ENABLED", "false");
        assertTrue(reasons(1).contains("Not allowed to download on the current network type."));
        BehindRegistration.processQueue(1);
        assertNull(NetRover.getCacheManager().getEntry(VIDEO));
        configure("NETTYPE_LTE_ENABLED", "true");
        assertFalse(reasons(1).contains("Not allowed to download on the current network type."));

        // Roaming is refused unless both the system and the app allow it.
        ActiveNetwork.set(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        // With roaming on, the same LTE network is refused again, now for roaming.
        assertTrue(reasons(1).contains("Download not allowed when roaming."));

        // Without tokens at a cost of one a download is refused, on Wi-Fi too.
        ActiveNetwork.set(ConnectivityManager.TYPE_WIFI, 0, true);
        assertFalse(reasons(1).contains("Download not allowed when roaming."));
        // Spends every available token, so at a cost of one nothing starts even on Wi-Fi; the
        // entry exists but holds 0 bytes after processQueue.
        mDm.getTokenManager().consumeTokens(mDm.getTokenManager().getAvailableTokens());
        assertTrue(reasons(1).contains("No tokens available."));
        BehindRegistration.processQueue(1);
        assertEquals(0, NetRover.getCacheManager().getEntry(VIDEO).queryBytesDownloaded());
        // One token is enough at a cost of one, and the whole 1000000 bytes then download.
        mDm.getTokenManager().awardTokens(1);
        BehindRegistration.processQueue(1);
        assertEquals(1000000, NetRover.getCacheManager().getEntry(VIDEO).queryBytesDownloaded());
    }

    /**
     * Rebuilds a configuration from every pair stored in the configurations preferences, replacing
     * only the value of key, so a key not already stored is not added. It then saves the
     * configuration and calls notifyReceived so the change applies at once; every stored value is
     * cast to String.
     */
    private void configure(String key, String value) {
        ProductConfiguration pc = NetRover.getProductConfiguration();
        ProductConfigValues.Configuration.Builder c = ProductConfigValues.Configuration.newBuilder();
        for (java.util.Map.Entry<String, ?> e : mApp.getSharedPreferences("configurations", 0).getAll().entrySet()) {
            c.addProductConfigValues(ProductConfigValues.Pair.newBuilder().setKey(e.getKey())
                    .setValue(e.getKey().equals(key) ? value : (String) e.getValue()).build());
        }
        pc.saveConfiguration(c.build());
        pc.notifyReceived(pc);
    }

    /** Why the caching service would not process the queue now. */
    @SuppressWarnings("unchecked")
    private List<String> reasons(int queueType) throws Exception {
        // Reads the private mReasons list from the queue's status by reflection; a null list means
        // no reasons and becomes an empty list.
        Field reasons = DownloadManager.DownloaderStatus.class.getDeclaredField("mReasons");
        reasons.setAccessible(true);
        List<String> list = (List<String>) reasons.get(mDm.getQueueStatus(queueType));
        return list != null ? list : new java.util.ArrayList<String>();
    }

    /**
     * Returns the first scheduled alarm whose pending intent targets CachingService, or null if
     * there is none.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarmFor(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
            if (shadowOf(a.operation).getSavedIntent().getComponent().getClassName().equals(CachingService.class.getName())) {
                return a;
            }
        }
        return null;
    }
}
