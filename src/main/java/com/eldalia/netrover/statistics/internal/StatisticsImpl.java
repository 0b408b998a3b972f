/*
 * Sets up statistics collection. It opens the statistics database and registers a callback that
 * turns download events into records. It also schedules a repeating wake-up alarm that starts the
 * network statistics service about every twelve hours. The static executor is the single
 * background thread on which every record writes itself.
 */
package com.eldalia.netrover.statistics.internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.eldalia.common.debug.NamedThreadFactory;
import com.eldalia.netrover.DownloadManager;
import com.eldalia.netrover.NRPreferences;
import com.eldalia.netrover.statistics.NetworkStatsService;
import com.eldalia.netrover.statistics.Statistics;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Statistics object that's responsible for bootstrapping various statistics infrastructure.
 */
public final class StatisticsImpl implements Statistics {

    /**
     * With a single thread, records queued through logStat run one at a time in submission order,
     * so their database writes never overlap.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new NamedThreadFactory("Statistics"));
    private final Context mContext;
    private final StatisticsDatabase mDatabase;
    private final NRPreferences mPreferences;

    public StatisticsImpl(final Context context, final NRPreferences preferences, final DownloadManager downloadManager){
        mContext = context;
        mDatabase = new StatisticsDatabase(context);
        mPreferences = preferences;

        downloadManager.registerStatisticsCallback(new StatisticsCallback(this));

        scheduleService();
    }

    void scheduleService() {
        // Random variance of up to ten minutes either way.
        long delay = 0;
        Random random = new Random();
        // The remainder keeps the sign of nextLong, so the variance ranges from -599,999 to
        // 599,999 ms.
        long variance = random.nextLong() % 600000L;
        delay += variance;

        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this.mContext, NetworkStatsService.class);
        long lastKnownUpdateInterval = mPreferences.getLong("last_known_stat_report_update_interval", AlarmManager.INTERVAL_HALF_DAY);
        long now = System.currentTimeMillis();
        long lastReportSent = mPreferences.getLong("com.eldalia.netrover.LAST_DELIVERY_REPORT_SENT_TIMESTAMP", now);
        // A missing preference returns the default now, which this equality detects; the value is
        // then stored so the first report waits a full interval.
        if (lastReportSent == now) {
            // The value has not been persisted or does not exist - initialize it with now as
            // default so that we make the full wait interval.
            mPreferences.putLong("com.eldalia.netrover.LAST_DELIVERY_REPORT_SENT_TIMESTAMP", now);
        }
        long timeSinceLast = now - lastReportSent;
        // Simplifies to lastReportSent plus half a day plus delay. A report sent 5 hours ago with
        // a delay of +2 minutes fires 7 hours 2 minutes from now. After more than twelve hours,
        // the trigger time is already past.
        long timeToTrigger = now + AlarmManager.INTERVAL_HALF_DAY + delay - timeSinceLast;
        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so the alarm is set
        // only when none is scheduled, or rescheduled below when the stored interval differs from
        // half a day.
        PendingIntent pendingIntent = PendingIntent.getService(this.mContext, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent == null) {
            pendingIntent = PendingIntent.getService(this.mContext, 0, intent, 0);
            // Wall-clock time that wakes the device.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, timeToTrigger, AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
            if (lastKnownUpdateInterval != AlarmManager.INTERVAL_HALF_DAY) {
                mPreferences.putLong("last_known_stat_report_update_interval", AlarmManager.INTERVAL_HALF_DAY);
            }
        }
        else if (lastKnownUpdateInterval != AlarmManager.INTERVAL_HALF_DAY) {
            mPreferences.putLong("last_known_stat_report_update_interval", AlarmManager.INTERVAL_HALF_DAY);
            am.cancel(pendingIntent);
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, timeToTrigger, AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
        }
    }

    public StatisticsDatabase getDatabase(){
        return mDatabase;
    }
}
