/*
 * Checks the statistics store and NetworkStatsServiceRunner together. Downloads or direct SQL
 * inserts put rows into statistics.db, and report() turns rows that are old enough (two hours back
 * here) into a NetworkStatsReport and deletes them. The first test follows a real 2000000-byte
 * download through the 12-hourly alarm, the service it starts, and two direct reports, shifting
 * the rows back two hours to make them reportable. The other tests check that a row with a NULL
 * carrier is reported and that a database left at version 5 still yields a report. Each test
 * applies the product configuration first, and the sum helper reads table totals for the checks.
 */
package com.eldalia.netrover.statistics.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.netrover.BehindRegistration;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.StandInJobs;
import com.eldalia.netrover.statistics.NetworkStatsService;
import com.eldalia.proto.NetworkStats;
import com.eldalia.standin.LocalInternetRule;
import com.eldalia.standin.NetRoverHosts;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * The statistics a download leaves, and the 12-hourly network statistics report. The report
 * runs behind the registration check, which the licence-server stand-in always refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class NetworkStatsServiceRunnerTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Test
    public void downloadStatisticsAreReportedOnceAnHourHasPassed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BehindRegistration.applyProductConfiguration();
        // Queues 2000000 bytes of one stream on queue type 1, not Wi-Fi only; processQueue(1)
        // below downloads them.
        StandInJobs.queue("MM1ZA7V0FhH", "18", 2000000, 1, false);
        BehindRegistration.processQueue(1);
        // Blocks until a no-op task submitted to the same executor has run; the sums below rely on
        // it running after the writes queued before it.
        StatisticsImpl.EXECUTOR.submit(new Callable<Void>() { // the statistics are written there
            @Override
            public Void call() {
                return null;
            }
        }).get();
        SQLiteDatabase db = ((StatisticsImpl) NetRover.getStatistics()).getDatabase().getDatabase();
        // Both tables record the whole download, 2000000 bytes each.
        assertEquals(2000000L, sum(db, "bytes_downloaded"));
        assertEquals(2000000L, sum(db, "delivery_amounts"));

        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // If several alarms match, the loop keeps the last one aimed at NetworkStatsService.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (NetworkStatsService.class.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
                alarm = a;
            }
        }
        assertNotNull(alarm);
        // INTERVAL_HALF_DAY is 12 hours, the report cadence.
        assertEquals(AlarmManager.INTERVAL_HALF_DAY, alarm.getIntervalMs());
        int reports = NetRoverHosts.networkStatsReports().size();
        // Firing the PendingIntent records a service start, which the loop below picks out from
        // the others.
        alarm.operation.send();
        Intent started = shadowOf(app).getNextStartedService();
        while (!NetworkStatsService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        NetworkStatsService service = Robolectric.buildIntentService(NetworkStatsService.class, started).create()
                .startCommand(0, 1).get();
        // Polls for up to 200 x 25 ms, about 5 s, because the service stops itself only once its
        // work has ended.
        for (int i = 0; i < 200 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(25);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Unregistered: nothing is sent and nothing is dropped.
        assertEquals(reports, NetRoverHosts.networkStatsReports().size());
        assertEquals(2000000L, sum(db, "bytes_downloaded"));

        // Reports directly through the same StatisticsDatabase that the statistics store uses.
        NetworkStatsServiceRunner runner = new NetworkStatsServiceRunner(((StatisticsImpl) NetRover.getStatistics()).getDatabase());
        runner.report(); // behind the check: this hour's rows wait for a later report
        // A report still goes out, but it has no bytes_downloaded entries, and the current-hour
        // rows stay in the table.
        assertEquals(reports + 1, NetRoverHosts.networkStatsReports().size());
        assertEquals(0, NetRoverHosts.networkStatsReports().get(reports).getBytesDownloadedCount());
        assertEquals(2000000L, sum(db, "bytes_downloaded"));

        // Two hours on, the rows are reported and dropped.
        db.execSQL("UPDATE bytes_downloaded SET bucket_timestamp = bucket_timestamp - 7200000");
        db.execSQL("UPDATE delivery_amounts SET bucket_timestamp = bucket_timestamp - 7200000");
        db.execSQL("UPDATE data_delivery_reporting SET timestamp = timestamp - 7200000");
        runner.report();
        NetworkStats.NetworkStatsReport report = NetRoverHosts.networkStatsReports().get(reports + 1);
        // The report carries NetRover's product id as a number.
        assertEquals(Long.parseLong(NetRover.getProductId()), report.getProductId());
        assertEquals("android", report.getOperatingSystem());
        // The rows may arrive as several entries, so the check adds them up.
        long bytes = 0;
        for (NetworkStats.BytesDownloaded b : report.getBytesDownloadedList()) {
            bytes += b.getSumDataDelivered();
        }
        assertEquals(2000000L, bytes);
        long rate = 0;
        for (NetworkStats.Rate r : report.getRatesList()) {
            rate += r.getSumDataDelivered();
        }
        assertEquals(2000000L, rate);
        // Reported rows are deleted, so both totals drop to 0.
        assertEquals(0L, sum(db, "bytes_downloaded"));
        assertEquals(0L, sum(db, "delivery_amounts"));
    }

    @Test
    public void downloadedBytesWithNoCarrierAreStillReported() throws Exception {
        BehindRegistration.applyProductConfiguration();
        StatisticsDatabase database = ((StatisticsImpl) NetRover.getStatistics()).getDatabase();
        SQLiteDatabase db = database.getDatabase();
        // Two hours old, on Wi-Fi, where no carrier is known.
        db.execSQL("INSERT INTO bytes_downloaded (bucket_timestamp, sum_data_delivered, carrier, network_type_id, abma_enabled) VALUES ("
                + (TimeUtil.determineHourBucket(System.currentTimeMillis()) - 7200000) + ", 1000, NULL, 11, 1)");
        int reports = NetRoverHosts.networkStatsReports().size();
        new NetworkStatsServiceRunner(database).report();
        NetworkStats.NetworkStatsReport report = NetRoverHosts.networkStatsReports().get(reports);
        // Exactly one entry holding the row's 1000 bytes shows that a NULL carrier does not drop
        // the row.
        assertEquals(1, report.getBytesDownloadedCount());
        assertEquals(1000L, report.getBytesDownloaded(0).getSumDataDelivered());
        assertEquals(0L, sum(db, "bytes_downloaded"));
    }

    @Test
    public void aDatabaseUpgradedFromVersion5StillSendsItsReport() throws Exception {
        BehindRegistration.applyProductConfiguration();
        Application app = RuntimeEnvironment.getApplication();
        // statistics.db as version 5 left it: no delivery_history, bytes_downloaded or apply_to_mobile_credit.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("statistics.db"), null);
        old.execSQL("CREATE TABLE data_delivery_reporting ( _id INTEGER PRIMARY KEY AUTOINCREMENT, file_uid VARCHAR, network_type_id INTEGER, carrier VARCHAR, timestamp BIGINT, start_byte BIGINT, length BIGINT )");
        old.execSQL("CREATE TABLE data_consumption_reporting ( _id INTEGER PRIMARY KEY AUTOINCREMENT, file_uid VARCHAR, network_type_id INTEGER, carrier VARCHAR, timestamp BIGINT, start_byte BIGINT, length BIGINT)");
        old.execSQL("CREATE TABLE playback_view_counts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, file_uid VARCHAR, timestamp INTEGER, percent_precached REAL, stall_percentage REAL)");
        old.execSQL("CREATE TABLE delivery_amounts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, bucket_timestamp BIGINT, sum_data_delivered BIGINT, sum_burst_duration BIGINT, sum_effective_duration BIGINT, carrier VARCHAR, network_type_id INTEGER, timezone_offset VARCHAR )");
        old.setVersion(5);
        old.close();

        int reports = NetRoverHosts.networkStatsReports().size();
        // The runner must work with this older file and still send exactly one report.
        new NetworkStatsServiceRunner(((StatisticsImpl) NetRover.getStatistics()).getDatabase()).report();
        assertEquals(reports + 1, NetRoverHosts.networkStatsReports().size());
    }

    /**
     * TOTAL returns 0.0 rather than NULL when a table has no rows, so an empty table yields 0; the
     * double is then truncated to long.
     */
    private static long sum(SQLiteDatabase db, String table) {
        android.database.Cursor c = db.rawQuery("SELECT TOTAL(sum_data_delivered) FROM " + table, null);
        c.moveToFirst();
        long total = (long) c.getDouble(0);
        c.close();
        return total;
    }
}
