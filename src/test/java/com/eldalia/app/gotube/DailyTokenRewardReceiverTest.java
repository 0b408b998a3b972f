/*
 * Robolectric tests of the daily token reward alarm that the application sets when it starts.
 * rewardAlarm scans the scheduled alarms for a broadcast aimed at DailyTokenRewardReceiver. One
 * test fires that alarm and checks the token count and the sync service start. The other moves the
 * receiver's last-run time two days back, schedules again, and checks that the reward is due at
 * once.
 */
package com.eldalia.app.gotube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.eldalia.app.gotube.sync.YouTubeSyncService;
import com.eldalia.netrover.DownloadTokenManager;
import com.eldalia.netrover.NetRover;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The daily token reward, from the alarm the program's start sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class DailyTokenRewardReceiverTest {

    @Test
    public void dailyAlarmAwardsThreeTokensAndStartsASync() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The alarm repeats every 86400000 ms (one day) and first fires a little under a day from
        // now; the 86000000 bound leaves 400 seconds of slack.
        ShadowAlarmManager.ScheduledAlarm alarm = rewardAlarm(app);
        assertEquals(86400000L, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 86000000L);
        DownloadTokenManager tokens = NetRover.getDownloadManager().getTokenManager();
        // Leaves exactly 2 tokens, so the award of 3 brings the count to 5.
        tokens.consumeTokens(tokens.getAvailableTokens() - 2);

        shadowOf(app).clearStartedServices();
        alarm.operation.send();
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // counts are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, tokens.getAvailableTokens());
        // The award starts a sync (AppTokenListener).
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(YouTubeSyncService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void anOverdueRewardIsDueAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Last awarded two days ago, as the receiver records it.
        app.getSharedPreferences("sync_history", Context.MODE_PRIVATE).edit()
                .putLong(DailyTokenRewardReceiver.class.getName() + "_last_run", System.currentTimeMillis() - 2 * 86400000L)
                .commit();
        long now = System.currentTimeMillis();
        DailyTokenRewardReceiver.schedule(app);
        ShadowAlarmManager.ScheduledAlarm alarm = rewardAlarm(app);
        // A reward two days overdue triggers between the time taken just before scheduling and
        // now, so it fires at once, and the daily interval is kept.
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis() && alarm.getTriggerAtMs() >= now);
        assertEquals(86400000L, alarm.getIntervalMs());
    }

    private static ShadowAlarmManager.ScheduledAlarm rewardAlarm(Application app) {
        ShadowAlarmManager.ScheduledAlarm found = null;
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            // If more than one alarm matches, the last one listed is kept.
            if (shadowOf(a.operation).isBroadcast() && DailyTokenRewardReceiver.class.getName().equals(intent.getComponent().getClassName())) {
                found = a;
            }
        }
        assertNotNull("no reward alarm", found);
        return found;
    }
}
