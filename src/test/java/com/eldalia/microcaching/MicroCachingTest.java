/*
 * Drives microcaching end to end. It applies the product configuration, then streams the same
 * video through the smart-streaming proxy so each playback adds a row to the sessions table of
 * microcaching.db. It then fires the service's alarm so the service computes precache records and
 * sends a report. Between the two service runs the test moves the stored session timestamps and
 * both saved last-run times back 13 hours, so both twelve-hour intervals count as elapsed without
 * waiting.
 */
package com.eldalia.microcaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.netrover.BehindRegistration;
import com.eldalia.netrover.MicroCachingService;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.smartstreaming.SmartStreamingSession;
import com.eldalia.netrover.smartstreaming.StreamableFile;
import com.eldalia.proto.Microcaching;
import com.eldalia.standin.LocalInternetRule;
import com.eldalia.standin.MediaHosts;
import com.eldalia.standin.NetRoverHosts;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Microcaching's configuration update, the sessions the smart-streaming proxy's downloads
 * record, and the computation and report its service makes. The configuration and the ESN the
 * report carries come past the registration check (the licence-server stand-in refuses it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class MicroCachingTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    /**
     * 13 hours in milliseconds, one past the twelve-hour intervals, so a single shift puts both of
     * them behind.
     */
    private static final long HOURS_13 = 13 * 3600000L;
    private static final String VIDEO = "MM1ZA7V0FhH";

    private Application mApp;

    @Test
    public void streamedSessionsAreComputedIntoPrecacheRecordsAndReported() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        // Counts taken before acting point at the first request and report this test adds, so
        // earlier traffic in the same class does not matter.
        int configRequests = NetRoverHosts.microcachingConfigurationRequests().size();
        int reports = NetRoverHosts.microcachingReports().size();

        BehindRegistration.applyProductConfiguration();
        // The product configuration names microcaching configuration 2, which is fetched.
        Microcaching.MicroCachingConfigRequest request = NetRoverHosts.microcachingConfigurationRequests().get(configRequests);
        assertEquals(BehindRegistration.ESN, request.getEsn());
        assertEquals(2, MicroCaching.getCurrentConfigurationId());

        stream();
        stream();
        runService();
        // The first computation after a configuration update has no earlier sessions to use.
        Microcaching.MicroCachingReport first = NetRoverHosts.microcachingReports().get(reports);
        assertEquals(BehindRegistration.ESN, first.getEsn());
        assertEquals(Long.parseLong(NetRover.getProductId()), first.getProductId());
        assertEquals(0, first.getPrecachePercentRecordsCount());

        // Thirteen hours later (both intervals are twelve hours in configuration 2), another view.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mApp.getDatabasePath("microcaching.db").getPath(), null, 0);
        // Ages every stored session by the same 13 hours as the saved run times, so their order
        // relative to those times is kept.
        db.execSQL("UPDATE sessions SET timestamp = timestamp - " + HOURS_13);
        db.close();
        SharedPreferences config = mApp.getSharedPreferences("microcaching_config", Context.MODE_PRIVATE);
        // Both saved times are read and written back 13 hours earlier in one commit, so the next
        // service run sees both intervals as elapsed; a missing key reads as 0.
        config.edit().putLong("last_precompute_timestamp", config.getLong("last_precompute_timestamp", 0) - HOURS_13)
                .putLong("last_mc_stat_sent_timestamp", config.getLong("last_mc_stat_sent_timestamp", 0) - HOURS_13)
                .commit();
        stream();
        runService();

        Microcaching.MicroCachingReport second = NetRoverHosts.microcachingReports().get(reports + 1);
        // The two earlier views, past configuration 2's minimum of two sessions: 3,000,000 bytes
        // play 120 s at 200 kbit/s, 60 s at 400 and 40 s at 600, past the 30 s minimum.
        Set<Integer> rates = new HashSet<Integer>();
        // Every record must rest on both earlier sessions, and the set then checks that the rates
        // seen are exactly 200, 400 and 600.
        for (Microcaching.PrecachePercentRecord record : second.getPrecachePercentRecordsList()) {
            rates.add(record.getConsumptionRate());
            assertEquals(2, record.getSessionCount());
        }
        assertEquals(new HashSet<Integer>(java.util.Arrays.asList(200, 400, 600)), rates);
    }

    /** Plays the first 3,000,000 bytes of the video through the smart-streaming proxy. */
    private void stream() throws Exception {
        // Count before playback, so the wait below can tell when this playback's session has been
        // written.
        long sessions = sessions();
        SmartStreamingSession session = NetRover.getSmartStreamingProxy().newSession();
        session.start();
        StreamableFile file = session.newStream("http://www.youtube.com/watch?v=" + VIDEO, 0)
                .newFile(VIDEO + ".18", MediaHosts.streamUrl(VIDEO, "18", MediaHosts.expireFromNow()));
        file.setFileSize(MediaHosts.stream(VIDEO, "18").length);
        HttpURLConnection connection = (HttpURLConnection) new URL(file.getSmartStreamingURL()).openConnection();
        // The range end is inclusive, hence 2999999.
        connection.setRequestProperty("Range", "bytes=0-2999999");
        InputStream in = connection.getInputStream();
        byte[] buffer = new byte[65536];
        // Reads to the end and discards the data; only what the proxy records matters.
        while (in.read(buffer) > 0) {
        }
        in.close();
        // The session row can appear after the read ends, so this polls every 25 ms, up to 200
        // times (about 5 s), before finishing the session; the assertion fails if none appeared.
        for (int i = 0; i < 200 && sessions() == sessions; i++) {
            Thread.sleep(25);
        }
        session.finish();
        assertTrue("no session recorded", sessions() > sessions);
    }

    private long sessions() {
        // Before the first session the database file may not exist, and a read-only open cannot
        // create it, so that counts as zero.
        if (!mApp.getDatabasePath("microcaching.db").exists()) {
            return 0;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(mApp.getDatabasePath("microcaching.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        long count = DatabaseUtils.queryNumEntries(db, "sessions");
        db.close();
        return count;
    }

    /** Fires the service's alarm and waits for the service to finish its work. */
    private void runService() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Keeps the last scheduled alarm whose pending intent targets MicroCachingService and
        // skips the rest.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (MicroCachingService.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                alarm = a;
            }
        }
        assertNotNull(alarm);
        // Clearing first makes getNextStartedService return the start this alarm causes rather
        // than an earlier one.
        shadowOf(mApp).clearStartedServices();
        alarm.operation.send();
        Intent started = shadowOf(mApp).getNextStartedService();
        // The started intent is only recorded, so the service is built from it and its start
        // command is called here.
        IntentService service = Robolectric.buildIntentService(MicroCachingService.class, started).create()
                .startCommand(0, 1).get();
        // The work ends on the service's worker thread; this polls every 25 ms, up to 400 times
        // (about 10 s), until the service stops itself.
        for (int i = 0; i < 400 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(25);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
