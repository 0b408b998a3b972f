/*
 * Robolectric tests of how the app records its own use. Opening MainActivity awards a download
 * token at most once per half hour, judged by a stored last-award time. A last-activity time more
 * than five days old makes the activity check switch the app mode to INACTIVE, and reported use
 * brings back NORMAL. Both tests write those stored times into the past through the AppSettings
 * preferences instead of waiting.
 */
package com.eldalia.app.gotube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.netrover.DownloadTokenManager;
import com.eldalia.netrover.NetRover;
import com.eldalia.standin.LocalInternetRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The token the app awards for being used, and the inactivity the same record decides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class AppActivityMonitorTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Test
    public void openingTheAppAwardsATokenAtMostEveryHalfHour() {
        DownloadTokenManager tokens = NetRover.getDownloadManager().getTokenManager();
        // Spends every available token so the counts asserted below start from zero.
        tokens.consumeTokens(tokens.getAvailableTokens());
        AppSettings.getPreferences().edit().putBoolean("setup_run", true).commit();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, tokens.getAvailableTokens());
        // This pause and resume comes right after the first award, inside the half hour, so the
        // count stays at 1.
        main.pause().resume();
        assertEquals(1, tokens.getAvailableTokens());

        // Moving the last award back by 1800000 ms (30 minutes) makes the next resume eligible, so
        // the count goes from 1 to 2.
        AppSettings.getPreferences().edit()
                .putLong("last_app_opened_token_award", System.currentTimeMillis() - 1800000L).commit();
        main.pause().resume();
        assertEquals(2, tokens.getAvailableTokens());
    }

    @Test
    public void fiveIdleDaysMakeTheAppInactiveUntilItIsUsedAgain() {
        // 5 * 86400000 ms is five days, and the extra 60000 ms puts the last activity one minute
        // past that limit.
        AppSettings.getPreferences().edit()
                .putLong("app_last_activity", System.currentTimeMillis() - 5 * 86400000L - 60000L).commit();
        // As a sync starts, it checks the activity first.
        AppActivityMonitor.INSTANCE.checkApplicationActivity();
        assertFalse(AppActivityMonitor.isApplicationActive());
        assertEquals(AppModeManager.Mode.INACTIVE, AppModeManager.INSTANCE.getMode());

        // Reporting activity alone, without opening a screen, restores both the active flag and
        // the NORMAL mode.
        AppActivityMonitor.INSTANCE.reportActivity();
        assertTrue(AppActivityMonitor.isApplicationActive());
        assertEquals(AppModeManager.Mode.NORMAL, AppModeManager.INSTANCE.getMode());
    }
}
