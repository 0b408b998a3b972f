/*
 * Wraps AlarmManager, PendingIntent and the package manager to run components now, on a repeating
 * inexact alarm, or not at all. Each component's last run time is kept in the "sync_history"
 * preferences under its class name, and schedule uses it to decide how long to wait. Every
 * PendingIntent uses request code 0, so one alarm exists per matching intent and type, and a later
 * schedule replaces or reuses it.
 */
package com.eldalia.app.gotube.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.eldalia.app.gotube.GoTubeLogger;

public class Scheduler {

    public static enum Type {
        SERVICE,
        ACTIVITY,
        BROADCAST
    }

    /**
     * FLAG_CANCEL_CURRENT discards any existing PendingIntent for this intent, so the new alarm
     * replaces the old one. This always builds a service PendingIntent, whatever the type.
     */
    static void reschedule(Context context, Intent intent, long repeatInterval, long firstRepeatInterval) {
        GoTubeLogger.verbose("Scheduler", "Rescheduling " + intent.getComponent().getClassName() + " for " + firstRepeatInterval + " ms from now");

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + firstRepeatInterval, repeatInterval, pendingIntent);
    }

    /**
     * FLAG_NO_CREATE returns null when nothing is scheduled, which makes this a no-op. Cancelling
     * the PendingIntent itself makes isScheduled report false afterwards.
     */
    public static void unschedule(Context context, Type type, Intent intent) {
        PendingIntent pendingIntent = getExistingIntent(context, type, intent);

        if(pendingIntent != null) {
            GoTubeLogger.verbose("Scheduler", "Unscheduling " + intent.getComponent().getClassName());
            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarm.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    /**
     * startService returns null when the service component cannot be found, which is only logged.
     * The alarm is then restarted so the next run comes one full interval after now.
     */
    public static void runNow(Context context, Intent intent, long repeatInterval) {
        GoTubeLogger.verbose("Scheduler", "Syncing now: " + intent.getComponent().getClassName());

        if (context.startService(intent) == null) {
            GoTubeLogger.warning("Scheduler", intent.getComponent().getClassName() + " not declared in manifest!");
        }
        reschedule(context, intent, repeatInterval, repeatInterval);
    }

    /**
     * A last run time of -1 means the component has never run. In that case an existing alarm is
     * kept, so repeated calls do not push the first run further out.
     */
    public static void schedule(Context context, Type type, Intent intent, long defaultInterval) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long lastSyncTime = getLastRunTime(context, intent);

        // If the app has never been synced check if the sync has been scheduled yet.
        if (lastSyncTime == -1) {
            if (!isScheduled(context, type, intent)) {
                GoTubeLogger.verbose("Scheduler", "First sync scheduling of " + intent.getComponent().getClassName());

                PendingIntent pendingIntent = getPendingIntent(context, type, intent, 0);
                alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + defaultInterval, defaultInterval, pendingIntent);
            } else {
                GoTubeLogger.verbose("Scheduler", "First sync already scheduled " + intent.getComponent().getClassName());
            }
        } else { // Sync has been run at least once, wait an appropriate amount of time until the next sync
            // Example: with an interval of 3600000 and a last run 1000000 ms ago, the next run is
            // in 2600000 ms. With a last run 5000000 ms ago the result is -1400000, which is
            // clamped to 0.
            long now = System.currentTimeMillis();
            long timeSinceLast = now - lastSyncTime;
            long timeUntilNext = defaultInterval - timeSinceLast;
            timeUntilNext = timeUntilNext < 0 ? 0 : timeUntilNext;

            GoTubeLogger.verbose("Scheduler", "Scheduling " + intent.getComponent().getClassName() + " for " + timeUntilNext + " ms from now");

            // Immediately trigger an overdue service, otherwise (re)set the alarm of its type.
            if (timeUntilNext == 0 && type == Type.SERVICE) {
                runNow(context, intent, defaultInterval);
            } else {
                PendingIntent pendingIntent = getPendingIntent(context, type, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, now + timeUntilNext, defaultInterval, pendingIntent);
            }
        }
    }

    /**
     * The key is the component's class name plus "_last_run", and -1 means no run has been
     * recorded.
     */
    public static long getLastRunTime(Context context, Intent intent) {
        return Scheduler.getPreferences(context).getLong(intent.getComponent().getClassName() + "_last_run", -1);
    }

    public static void setLastRunTime(Context context, Intent intent) {
        Scheduler.getPreferences(context).edit().putLong(intent.getComponent().getClassName() + "_last_run", System.currentTimeMillis()).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("sync_history", context.MODE_PRIVATE);
    }

    static boolean isScheduled(Context context, Type type, Intent intent) {
        return getExistingIntent(context, type, intent) != null;
    }

    private static PendingIntent getExistingIntent(Context context, Type type, Intent intent) {
        return getPendingIntent(context, type, intent, PendingIntent.FLAG_NO_CREATE);
    }

    private static PendingIntent getPendingIntent(Context context, Type type, Intent intent, int flags) {
        PendingIntent pendingIntent = null;

        switch (type) {
            case SERVICE:
                pendingIntent = PendingIntent.getService(context, 0, intent, flags);
                break;
            case ACTIVITY:
                pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);
                break;
            case BROADCAST:
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
                break;
        }

        return pendingIntent;
    }

    /**
     * DONT_KILL_APP changes the component's state without stopping the running app process.
     */
    static void setComponentEnabled(Context context, Intent intent, boolean enabled) {
        String str = enabled ? "Enabling " + intent.getComponent().getClassName() : "Disabling " + intent.getComponent().getClassName();

        GoTubeLogger.debug("Scheduler", str);

        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(intent.getComponent(), enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
}
