/*
 * MainActivity is built without the setup_run flag, so it must show SetupLoginFragment with the
 * drawer locked. The test signs in to Google through the chooser and waits for the button text to
 * change, then logs in to Twitter, which also adds a Twitter sync source. Finish must store
 * setup_run, start YouTubeSyncService, finish this activity and start another MainActivity. That
 * activity is built from the recorded intent and opens the cached videos screen with the drawer
 * unlocked.
 */
package com.eldalia.app.gotube.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;

import com.eldalia.app.gotube.AppSettings;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.ShadowGoogleAuthUtil;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.fragments.CachedVideosFragment;
import com.eldalia.app.gotube.fragments.ScreenTestSupport;
import com.eldalia.app.gotube.fragments.SetupLoginFragment;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.sync.VideoSource;
import com.eldalia.app.gotube.sync.YouTubeSyncService;
import com.eldalia.app.gotube.util.TwitterUtil;
import com.eldalia.standin.LocalInternetRule;
import com.turbotube.app.R;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The first run shows only the setup screen; its Google and Twitter logins sign in, and Finish
 * ends the setup, starts a sync and opens the main screen with its drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class, shadows = ShadowGoogleAuthUtil.class)
public class SetupLoginTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    /**
     * Twitter's login state is held by the kit, so it must be cleared for the next test.
     */
    @After
    public void logOutOfTwitter() {
        // The Twitter kit lives as long as the test JVM, beyond this test's application.
        TwitterCore.getInstance().logOut();
    }

    @Test
    public void setupSignsInAndFinishOpensTheMainScreen() throws Exception {
        // The account must exist before the activity starts, so that the chooser can offer it.
        ScreenTestSupport.addDeviceAccount();
        // Unlike ProgramStartTest, no setup_run flag is set here, so the first-run screen is
        // expected.
        MainActivity setup = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenTestSupport.idle();
        assertTrue(setup.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SetupLoginFragment);
        DrawerLayout drawer = (DrawerLayout) setup.findViewById(R.id.activity_main_drawer_layout);
        // LOCK_MODE_LOCKED_CLOSED keeps the drawer shut during setup.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));

        ScreenTestSupport.chooseGoogleAccount(setup, R.id.fragment_setup_login_google_button, ScreenTestSupport.ACCOUNT);
        TextView google = (TextView) setup.findViewById(R.id.fragment_setup_login_google_button);
        // The Google button's text turns into str_logged_in when sign-in completes; the wait polls
        // that text.
        ScreenTestSupport.waitFor("sign-in", () -> setup.getString(R.string.str_logged_in).equals(google.getText().toString()));
        assertTrue(YouTubeAPIHelper.INSTANCE.isLoggedIn());

        setup.findViewById(R.id.fragment_setup_login_twitter_button).performClick();
        // The Twitter login is checked straight after the click, with no idle, so it completes
        // within performClick.
        assertTrue(TwitterUtil.isLoggedIn());
        // contains relies on VideoSource equality, so a new instance built from TWITTER must equal
        // the stored one.
        assertTrue(BackgroundSyncManager.INSTANCE.getSocialSourceEditor().getSources().contains(new VideoSource(BasicSource.TWITTER)));

        // Clears services started earlier, such as during application start, so that the next
        // recorded service is the one Finish started.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        setup.findViewById(R.id.fragment_setup_login_finish_button).performClick();
        assertTrue(AppSettings.getBoolean("setup_run", false));
        assertEquals(YouTubeSyncService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(setup.isFinishing());
        // The next MainActivity is only recorded, so it is built by hand from this intent.
        Intent next = shadowOf(setup).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ScreenTestSupport.idle();
        // With setup_run now stored, the first screen is the cached videos list.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof CachedVideosFragment);
        drawer = (DrawerLayout) main.findViewById(R.id.activity_main_drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
    }
}
