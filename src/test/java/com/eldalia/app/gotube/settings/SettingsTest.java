/*
 * Walks the settings activity started from the main menu. Its recorded intent is kept in
 * mSettings; open builds a new SettingsActivity from it for each header, taps the header and
 * returns the first fragment in the fragment manager. tap finds a preference by key in the
 * screen's list and clicks its row, and choose does that and then clicks the entry with a given
 * label in the latest dialog. The one test checks each change by its effect: AppSettings values,
 * the notification manager, the data quota, the started sync service and its alarm interval, and
 * the activities started.
 */
package com.eldalia.app.gotube.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.eldalia.app.gotube.AppSettings;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.ShadowGoogleAuthUtil;
import com.eldalia.app.gotube.activities.LegalNoticesActivity;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.activities.SettingsActivity;
import com.eldalia.app.gotube.activities.SocialSourceChooserActivity;
import com.eldalia.app.gotube.fragments.ScreenTestSupport;
import com.eldalia.app.gotube.sync.YouTubeSyncService;
import com.eldalia.netrover.NetRover;
import com.eldalia.standin.LocalInternetRule;
import com.turbotube.app.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings from the main menu; each of the six screens opens from its header, and a change
 * made there takes effect (through AppSettingsListener where the app reacts at once).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class, shadows = ShadowGoogleAuthUtil.class)
public class SettingsTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    /**
     * open builds every settings activity from this intent, so it must be set before the first
     * call to open.
     */
    private Intent mSettings;

    @Test
    public void eachScreenOpensAndItsChangesTakeEffect() throws Exception {
        MainActivity main = ScreenTestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.menu_main_settings);
        mSettings = shadowOf(main).getNextStartedActivity();
        Context app = RuntimeEnvironment.getApplication();

        // Notification: turning it off dismisses the "video ready" notifications.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted first so that turning the setting off can be seen removing it,
        // leaving the shadow manager's count at zero.
        nm.notify("dQw4w9WgXcQ", 1, new Notification());
        tap(open(0), "notify_video_ready");
        // With a default of true, false is returned only when a false value has been stored.
        assertFalse(AppSettings.getBoolean("notify_video_ready", true));
        assertEquals(0, shadowOf(nm).size());

        // Back-fill: the mobile sync interval; Daily data limit: the quota, and a sync at once
        // that re-arms the sync alarm with that interval.
        choose(open(1), "sync_interval", "Every 6 hours");
        // Clears the recorded services so the next started service read below is the one started
        // by the limit change.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Preference limit = choose(open(4), "preference_daily_data_limit", "250 MB");
        // 250 MB in bytes: 250 × 1,048,576 = 262,144,000.
        assertEquals(262144000L, NetRover.getDataUsageManager().getQuota());
        assertEquals("250 MB", limit.getSummary());
        assertEquals(YouTubeSyncService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        long interval = 0;
        // The last sync alarm found wins, and interval stays 0 if there is none, which fails the
        // assertion below.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(YouTubeSyncService.class.getName())) {
                interval = alarm.interval;
            }
        }
        // Six hours in milliseconds: 6 × 3,600,000 = 21,600,000.
        assertEquals(21600000L, interval);

        // Queue: the choice shows as the summary; the cache badge reads it.
        assertEquals("Download on Wi-Fi only", choose(open(3), "preference_hd_queue", "Download on Wi-Fi only").getSummary());
        // The stored choice is a string read back as an int; the default of 2 is used only when
        // the key is missing.
        assertEquals(1, AppSettings.getStringAsInt("preference_hd_queue", 2));

        // Social and Legal open their screens.
        PreferenceFragment social = open(2);
        tap(social, "social_source_chooser");
        assertEquals(SocialSourceChooserActivity.class.getName(), shadowOf(social.getActivity()).getNextStartedActivity().getComponent().getClassName());
        PreferenceFragment legal = open(5);
        tap(legal, "legal_notices");
        assertEquals(LegalNoticesActivity.class.getName(), shadowOf(legal.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The settings screen of the header at that position, opened by a tap on it. */
    private PreferenceFragment open(int header) {
        // A new settings activity is built for each call and stays open.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, mSettings).setup().get();
        shadowOf(settings.getListView()).performItemClick(header);
        ScreenTestSupport.idle();
        // The screen opened by the tap is expected to be the first fragment in the manager.
        return (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
    }

    private static Preference tap(PreferenceFragment screen, String key) {
        ListView list = (ListView) screen.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows that are not Preferences are skipped; the first Preference with the key is
            // clicked.
            if (list.getItemAtPosition(i) instanceof Preference && key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                shadowOf(list).performItemClick(i);
                ScreenTestSupport.idle();
                return (Preference) list.getItemAtPosition(i);
            }
        }
        // Throws AssertionError when no row has the key.
        throw new AssertionError("No preference " + key);
    }

    /** Taps a list preference and the entry with that label in its dialog. */
    private static Preference choose(PreferenceFragment screen, String key, String entry) {
        Preference preference = tap(screen, key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Every entry whose label matches is clicked, and when none matches nothing is clicked and
        // no error is raised here.
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (entry.equals(dialog.getListView().getItemAtPosition(i).toString())) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        ScreenTestSupport.idle();
        return preference;
    }
}
