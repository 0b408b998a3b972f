/*
 * Every check goes through assertOpens, which selects a row with ScreenTestSupport.openSection and
 * then compares the content frame's fragment class and the action bar title. The first test goes
 * through all rows signed out, then signs in with a device account, after which the six account
 * rows lead to their own screens instead of the login screen. The second test taps the Twitter
 * button on the social login screen. The @After method logs Twitter out, because its state
 * outlives each test's application.
 */
package com.eldalia.app.gotube.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.ShadowGoogleAuthUtil;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.fragments.CachedVideosFragment;
import com.eldalia.app.gotube.fragments.CachedVideosQueueFragment;
import com.eldalia.app.gotube.fragments.GoogleLoginFragment;
import com.eldalia.app.gotube.fragments.MyPlaylistsFragment;
import com.eldalia.app.gotube.fragments.PopularVideosFragment;
import com.eldalia.app.gotube.fragments.RecommendedVideosFragment;
import com.eldalia.app.gotube.fragments.RedditVideosFragment;
import com.eldalia.app.gotube.fragments.ScreenTestSupport;
import com.eldalia.app.gotube.fragments.SocialFeedFragment;
import com.eldalia.app.gotube.fragments.SocialLoginFragment;
import com.eldalia.app.gotube.fragments.SubscriptionPagerFragment;
import com.eldalia.app.gotube.fragments.TrendingVideosFragment;
import com.eldalia.app.gotube.fragments.UserItemsFragment;
import com.eldalia.app.gotube.fragments.UserPagerFragment;
import com.eldalia.app.gotube.fragments.VideoCategoriesFragment;
import com.eldalia.standin.LocalInternetRule;
import com.turbotube.app.R;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Each drawer row opens its screen with its title; the rows of the Google account ask for a
 * sign-in until there is one, and open their screens after it; the social feed asks for a Twitter
 * or Facebook login until there is one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class, shadows = ShadowGoogleAuthUtil.class)
public class DrawerTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    @Test
    public void eachSectionOpensItsScreenAndAccountSectionsAskForSignIn() throws Exception {
        // The account must exist before the activity starts, so that the chooser can offer it
        // later.
        ScreenTestSupport.addDeviceAccount();
        MainActivity main = ScreenTestSupport.startMain();
        // Signed out, the LOGIN row shows the Google login screen.
        assertOpens(main, DrawerSection.LOGIN, GoogleLoginFragment.class);
        assertOpens(main, DrawerSection.WATCH_IT_NOW, CachedVideosFragment.class);
        assertOpens(main, DrawerSection.SOCIAL_FEED, SocialLoginFragment.class);
        assertOpens(main, DrawerSection.REDDIT, RedditVideosFragment.class);
        assertOpens(main, DrawerSection.TRENDING, TrendingVideosFragment.class);
        assertOpens(main, DrawerSection.POPULAR, PopularVideosFragment.class);
        assertOpens(main, DrawerSection.CATEGORIES, VideoCategoriesFragment.class);
        assertOpens(main, DrawerSection.QUEUE, CachedVideosQueueFragment.class);
        // The account rows are paired by index with the screens array below, so both arrays must
        // keep the same order and length.
        DrawerSection[] account = {DrawerSection.USER, DrawerSection.SUBSCRIPTIONS, DrawerSection.PLAYLISTS,
                DrawerSection.LIKED, DrawerSection.FAVORITES, DrawerSection.RECOMMENDED};
        for (DrawerSection section : account) {
            // Every account row falls back to the same Google login screen while signed out.
            assertOpens(main, section, GoogleLoginFragment.class);
        }

        ScreenTestSupport.chooseGoogleAccount(main, R.id.fragment_login_google_button, ScreenTestSupport.ACCOUNT);
        // Sign-in completes asynchronously, so waitFor polls until isLoggedIn holds.
        ScreenTestSupport.waitFor("sign-in", () -> YouTubeAPIHelper.INSTANCE.isLoggedIn());
        Class<?>[] screens = {UserPagerFragment.class, SubscriptionPagerFragment.class, MyPlaylistsFragment.class,
                UserItemsFragment.class, UserItemsFragment.class, RecommendedVideosFragment.class};
        for (int i = 0; i < account.length; i++) {
            assertOpens(main, account[i], screens[i]);
        }
    }

    @Test
    public void socialSectionShowsTheFeedOnceTwitterIsLoggedIn() throws Exception {
        MainActivity main = ScreenTestSupport.startMain();
        assertOpens(main, DrawerSection.SOCIAL_FEED, SocialLoginFragment.class);
        // performClick runs the handler at once; the idle afterwards lets the fragment replacement
        // run.
        main.findViewById(R.id.fragment_login_social_twitter_button).performClick();
        ScreenTestSupport.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SocialFeedFragment);
    }

    @After
    public void logOutOfTwitter() {
        // The Twitter kit lives as long as the test JVM, beyond this test's application.
        TwitterCore.getInstance().logOut();
    }

    /**
     * The section's name is the assertion message, so a failure names the row. The title is read
     * fresh each time, and for LOGIN it changes after sign-in, as GoogleSignInTest shows.
     */
    private static void assertOpens(MainActivity main, DrawerSection section, Class<?> screen) {
        ScreenTestSupport.openSection(main, section);
        // A null fragment here means nothing is shown, and the getClass call that follows throws.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(section.name(), screen, shown.getClass());
        assertEquals(section.getTitle(), main.getSupportActionBar().getTitle());
    }
}
