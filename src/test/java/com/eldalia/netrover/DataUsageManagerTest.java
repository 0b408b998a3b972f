package com.eldalia.netrover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.eldalia.app.gotube.AppSettings;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.common.ActiveNetwork;
import com.eldalia.standin.LocalInternetRule;
import com.eldalia.smartstreaming.SmartStreaming;
import com.eldalia.standin.MediaHosts;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/**
 * The mobile data limits and credit, as the settings set them, stop and allow background
 * downloads (run past the registration check the stand-in refuses).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class DataUsageManagerTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    private static final long MB = 1024 * 1024;
    private DataUsageManager mUsage;

    @Before
    public void setUp() throws Exception {
        // Downloads see the network through smart streaming's monitor, which the process's first
        // Application keeps (SmartStreaming.init makes it once). Each test here has an Application
        // of its own, so the monitor is made for this one, as in a new process.
        Field manager = SmartStreaming.class.getDeclaredField("sABMAManager");
        manager.setAccessible(true);
        manager.set(null, null);
        SmartStreaming.init(RuntimeEnvironment.getApplication());
        ActiveNetwork.set(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, false);
        mUsage = NetRover.getDataUsageManager();
    }

    @Test
    public void dailyLimitStopsMobileDownloadsAndCreditLetsTheNextOneRun() throws Exception {
        AppSettings.getPreferences().edit().putString("preference_daily_data_limit", "52428800").commit(); // 50 MB
        assertEquals(50 * MB, mUsage.getQuota());
        // 16.9 + 14.9 MB fit in the day's 50 MB less the 10 % margin and 3 MB reserve; 15.3 MB more don't.
        StandInJobs.queue("sjGHb6HrlEO", "134", -1, 1, false);
        StandInJobs.queue("mKaUyvBPs0j", "134", -1, 1, false);
        StandInJobs.queue("0TMkxpdzPaE", "134", -1, 1, false);

        BehindRegistration.processQueue(1);

        assertTrue(cachedWhole("sjGHb6HrlEO"));
        assertTrue(cachedWhole("mKaUyvBPs0j"));
        assertNull(NetRover.getCacheManager().getEntry("0TMkxpdzPaE"));
        assertEquals(1, NetRover.getDownloadManager().getQueueLength(1));
        assertFalse(NetRover.getDownloadManager().getQueueStatus(1).canDownload());

        mUsage.addCredit(5 * MB); // as a network statistics report earns it
        BehindRegistration.processQueue(1);
        assertTrue(cachedWhole("0TMkxpdzPaE"));
    }

    @Test
    public void monthlyPlanIsProratedFromTwiceTheDailyShareAndCountsCreditOnlyWhileEnabled() {
        mUsage.setMonthlyDataUsage(31 * 10 * MB, -1, true, false);
        // Day one allows 20 MB, less the 10 % margin and the 3 MB reserve.
        assertTrue(mUsage.checkIfDataDownloadOk(16000000));
        assertFalse(mUsage.checkIfDataDownloadOk(16300000));
        mUsage.addCredit(10 * MB);
        assertTrue(mUsage.checkIfDataDownloadOk(16300000));
        mUsage.setMobileCreditEnabled(false);
        assertFalse(mUsage.checkIfDataDownloadOk(16300000));

        mUsage.setMonthlyDataUsage(31 * 10 * MB, -1, false, false);
        assertTrue(mUsage.checkIfDataDownloadOk(250 * MB));
        assertFalse(mUsage.checkIfDataDownloadOk(300 * MB));
        mUsage.setMonthlyDataUsage(0, -2, false, true);
        assertTrue(mUsage.checkIfDataDownloadOk(1024 * MB));
    }

    @Test
    public void dailyLimitCarriedIntoTheNextDayStillRefusesADownloadOverIt() throws Exception {
        mUsage.setDailyDataUsage(10 * MB, false);
        assertFalse(mUsage.checkIfDataDownloadOk(9 * MB));
        // The next day: the day's cycle started 25 hours ago.
        Field start = DataUsageManager.class.getDeclaredField("mStartTimestamp");
        start.setAccessible(true);
        start.setLong(mUsage, System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        assertFalse(mUsage.checkIfDataDownloadOk(9 * MB));
    }

    private static boolean cachedWhole(String id) {
        CacheEntry entry = NetRover.getCacheManager().getEntry(id);
        return entry != null && entry.queryBytesDownloaded() == MediaHosts.stream(id, "134").length;
    }
}
