/*
 * Awards tokens through a broadcast that Scheduler repeats every AlarmManager.INTERVAL_DAY.
 * schedule and unschedule build an intent with the same action and target class, so the broadcast
 * that was scheduled can be matched and cancelled.
 */
package com.eldalia.app.gotube;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldalia.app.gotube.sync.Scheduler;
import com.eldalia.netrover.NetRover;

public class DailyTokenRewardReceiver extends BroadcastReceiver {
    
    public static void schedule(Context context) {
        Intent intent = new Intent("com.eldalia.app.gotube.AWARD_DAILY_TOKENS");
        intent.setClass(context, DailyTokenRewardReceiver.class);
        Scheduler.schedule(context, Scheduler.Type.BROADCAST, intent, AlarmManager.INTERVAL_DAY);
    }

    public static void unschedule(Context context) {
        Intent intent = new Intent("com.eldalia.app.gotube.AWARD_DAILY_TOKENS");
        intent.setClass(context, DailyTokenRewardReceiver.class);
        Scheduler.unschedule(context, Scheduler.Type.BROADCAST, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        GoTubeLogger.debug("DailyTokenRewardReceiver", "Awarding daily tokens");
        // Each delivery adds 3 tokens, then records this run's time with Scheduler for the intent.
        NetRover.getDownloadManager().getTokenManager().awardTokens(3);
        Scheduler.setLastRunTime(context, intent);
    }

}
