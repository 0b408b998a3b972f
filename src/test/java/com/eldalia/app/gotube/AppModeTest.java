/*
 * Robolectric tests of the app modes and of the in-app update. Each test sets stored state, either
 * through the AppSettings preferences or through the product configuration. It then runs init
 * again or starts MainActivity through ScreenTestSupport and checks the effects: the sync switch,
 * the reward alarm, the enabled state of the player activity component, the lock screen dialog,
 * and the update dialog with the installer intent it leads to. The product configuration is
 * written by calling the private saveConfiguration of ProductConfiguration through reflection.
 */
package com.eldalia.app.gotube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.activities.YouTubeExoPlayerActivity;
import com.eldalia.app.gotube.fragments.ScreenTestSupport;
import com.eldalia.app.gotube.fragments.dialog.AppUpdateDialogFragment;
import com.eldalia.app.gotube.fragments.dialog.LockScreenFragment;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.ProductConfiguration;
import com.eldalia.proto.ProductConfigValues;
import com.eldalia.standin.LocalInternetRule;
import com.eldalia.standin.NetRoverHosts;
import com.turbotube.app.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.Scanner;
import java.util.zip.ZipFile;

/**
 * The app modes chosen at the program's start (INACTIVE after five days without use, LOCKED
 * after the licence server's 412) with what each turns off, the lock screen, and the in-app update
 * named by the product configuration, downloaded from the stand-in update server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class, shadows = ShadowGoogleAuthUtil.class)
public class AppModeTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    private final Context mApp = RuntimeEnvironment.getApplication();

    @Test
    public void inactiveAfterFiveDaysAndNormalAgainOnUse() throws Exception {
        // Six days is past the five-day limit. init is called again so the mode comes from this
        // moved-back time and not from the start the application has already run.
        AppSettings.getPreferences().edit().putLong("app_last_activity", System.currentTimeMillis() - 6 * 86400000L).commit();
        AppActivityMonitor.INSTANCE.init(mApp, AppSettings.getPreferences());
        assertEquals(AppModeManager.Mode.INACTIVE, AppModeManager.INSTANCE.getMode());
        assertFalse(BackgroundSyncManager.INSTANCE.isSyncEnabled());
        // INACTIVE turns off background sync, removes the daily reward alarm and disables the
        // player activity component.
        assertFalse(isScheduled(DailyTokenRewardReceiver.class));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, mApp.getPackageManager().getComponentEnabledSetting(
                new ComponentName(mApp, YouTubeExoPlayerActivity.class)));

        // Starting the main screen counts as use, so the mode returns to NORMAL and both sync and
        // the reward alarm are back on.
        ScreenTestSupport.startMain();
        assertEquals(AppModeManager.Mode.NORMAL, AppModeManager.INSTANCE.getMode());
        assertTrue(BackgroundSyncManager.INSTANCE.isSyncEnabled());
        assertTrue(isScheduled(DailyTokenRewardReceiver.class));
    }

    @Test
    public void lockedShowsTheLockScreen() throws Exception {
        // The stored flag, read by a fresh init, is enough to yield LOCKED.
        AppSettings.putBoolean("received_412_error", true);
        AppModeManager.INSTANCE.init(mApp);
        assertEquals(AppModeManager.Mode.LOCKED, AppModeManager.INSTANCE.getMode());

        MainActivity main = ScreenTestSupport.startMain();
        // The lock screen is a dialog fragment found by its tag, and its views are looked up on
        // that fragment's dialog, not on the activity.
        Dialog lock = ((LockScreenFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_fragment_lock_screen")).getDialog();
        assertEquals(main.getString(R.string.error_mobily_sim), ((TextView) lock.findViewById(R.id.view_lock_screen_text)).getText().toString());
        // The update button is hidden on this lock screen, leaving exit, which finishes
        // MainActivity.
        assertEquals(View.GONE, lock.findViewById(R.id.view_lock_screen_update_button).getVisibility());
        lock.findViewById(R.id.view_lock_screen_exit_button).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateIsDownloadedAndOfferedForInstall() throws Exception {
        // The configuration must be stored before MainActivity starts, because the update dialog
        // is looked up by its tag right after the start.
        applyProductConfiguration(NetRoverHosts.productConfiguration());
        MainActivity main = ScreenTestSupport.startMain();
        AppUpdateDialogFragment update = (AppUpdateDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_fragment_app_update");
        ((AlertDialog) update.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The download runs in the background, so the test polls until an activity start for the
        // installer is recorded.
        ScreenTestSupport.waitFor("the installer", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer intent views a file with the APK MIME type, and its data path is opened
        // below as a zip.
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()));
             Scanner manifest = new Scanner(apk.getInputStream(apk.getEntry("META-INF/MANIFEST.MF")), "UTF-8")) {
            // The \A delimiter makes next() return the whole manifest as one token, so contains
            // searches the entire text for build number 265.
            assertTrue(manifest.useDelimiter("\\A").next().contains("Build-Number: 265"));
        }
    }

    @Test
    public void updateIsOnlyForALaterBuildInTheFileName() throws Exception {
        // With no update URL configured, no update is offered.
        assertFalse(Utils.isUpdateAvailable(mApp));
        // Only the full release file name with build 1000 counts as an update; build 264, and the
        // short name carrying 265, do not.
        assertEquals(false, isUpdate("https://updates.eldalia.com/android/gotube-android-release-2.1-264-signed.apk"));
        assertEquals(false, isUpdate("https://updates.eldalia.com/android/gotube-265.apk"));
        assertEquals(true, isUpdate("https://updates.eldalia.com/android/gotube-android-release-2.2-1000-signed.apk"));
    }

    private boolean isUpdate(String url) throws Exception {
        // The Properties serve as a plain key-value map that applyProductConfiguration turns into
        // configuration pairs.
        Properties values = new Properties();
        values.setProperty("ANDROID_IN_APP_UPDATE_URL", url);
        applyProductConfiguration(values);
        return Utils.isUpdateAvailable(mApp);
    }

    /**
     * Stores a product configuration the way a fetch from the configuration server does (the
     * fetch needs a device registration, which the stand-in licence server refuses).
     */
    private static void applyProductConfiguration(Properties values) throws Exception {
        // Each property becomes one key-value Pair in the configuration message.
        ProductConfigValues.Configuration.Builder configuration = ProductConfigValues.Configuration.newBuilder();
        for (String key : values.stringPropertyNames()) {
            configuration.addProductConfigValues(ProductConfigValues.Pair.newBuilder().setKey(key).setValue(values.getProperty(key)).build());
        }
        // saveConfiguration is private, so it is reached through reflection with access switched
        // on; if that method is renamed, getDeclaredMethod throws NoSuchMethodException.
        Method save = ProductConfiguration.class.getDeclaredMethod("saveConfiguration", ProductConfigValues.Configuration.class);
        save.setAccessible(true);
        // Saves into the ProductConfiguration instance that NetRover returns.
        save.invoke(NetRover.getProductConfiguration(), configuration.build());
    }

    private boolean isScheduled(Class<?> target) {
        // The Robolectric shadow lists the alarms set on this AlarmManager. An alarm matches when
        // the saved intent of its PendingIntent names the given class as its component.
        AlarmManager alarms = (AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (target.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return true;
            }
        }
        // Returning false means no alarm targets the class, which is what the INACTIVE check
        // expects.
        return false;
    }
}
