/*
 * Signs in, opens the user section, and checks what each of its three tabs first loads: two
 * videos, then three, then one upload with a known id. The tabs are told apart by loader id,
 * because they share one fragment class.
 */
package com.eldalia.app.gotube.fragments;

import static com.eldalia.app.gotube.fragments.ScreenTestSupport.idle;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.items;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.openSection;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.signIn;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.startMain;
import static com.eldalia.app.gotube.fragments.SubscriptionPagerFragmentTest.loaded;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.standin.LocalInternetRule;
import com.google.api.services.youtube.model.Video;
import com.turbotube.app.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Your feeds: the signed-in user's watch later, history and uploads playlists in tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class UserPagerFragmentTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    /**
     * After the test, destroys the activities opened through ScreenTestSupport and clears the
     * Facebook session.
     */
    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    @Test
    public void showsWatchLaterHistoryAndUploads() throws Exception {
        MainActivity activity = startMain();
        signIn(activity);
        UserPagerFragment pager = (UserPagerFragment) openSection(activity, DrawerSection.USER);
        ViewPager viewPager = (ViewPager) pager.getView().findViewById(R.id.fragment_user_pager);

        // Watch later and history are found without moving the pager. The uploads tab, at index 2,
        // is looked up only after setCurrentItem(2) and idle.
        assertEquals(2, loaded(tab(pager, DrawerSection.UserSection.WATCH_IT_LATER).getGridView()));
        assertEquals(3, loaded(tab(pager, DrawerSection.UserSection.WATCH_HISTORY).getGridView()));
        viewPager.setCurrentItem(2);
        idle();
        UserItemsFragment uploads = tab(pager, DrawerSection.UserSection.UPLOADS);
        // loaded counts the first load, so exactly one upload must be there when the grid first
        // fills.
        assertEquals(1, loaded(uploads.getGridView()));
        assertEquals("27dFanUrOSE", ((Video) items(uploads.getGridView()).get(0)).getId());
    }

    /**
     * Matches by loader id, not by class, since every tab is a UserItemsFragment; throws if the
     * tab for that section has not been created.
     */
    private static UserItemsFragment tab(UserPagerFragment pager, DrawerSection.UserSection section) {
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof UserItemsFragment && ((UserItemsFragment) f).getLoaderId() == section.getLoaderId()) {
                return (UserItemsFragment) f;
            }
        }
        throw new AssertionError("no tab " + section);
    }
}
