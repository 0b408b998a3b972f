package com.eldalia.app.gotube.fragments;

import static com.eldalia.app.gotube.fragments.ScreenTestSupport.content;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.idle;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.items;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.openSection;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.startMain;
import static com.eldalia.app.gotube.fragments.SubscriptionPagerFragmentTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.sync.BasicSource;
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
 * J19 Social feed: after a Twitter login from the feed's login screen, the YouTube videos posted
 * on the home timeline, each with the account that posted it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class SocialFeedFragmentTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    @Test
    public void showsVideosPostedOnTwitterAfterLogin() throws Exception {
        MainActivity activity = startMain();
        SocialLoginFragment login = (SocialLoginFragment) openSection(activity, DrawerSection.SOCIAL_FEED);
        login.getView().findViewById(R.id.fragment_login_social_twitter_button).performClick();
        idle();

        GridView grid = ((SocialFeedFragment) content(activity)).getGridView();
        int count = loaded(grid);
        assertTrue(count > 1);
        for (Object o : items(grid)) {
            Video video = (Video) o;
            assertEquals(BasicSource.TWITTER, video.get("socialSource"));
            assertTrue(((String) video.get("posterName")).length() > 0);
        }
        Video first = (Video) items(grid).get(0);
        TextView poster = (TextView) grid.getAdapter().getView(position(grid, first), null, grid)
                .findViewById(R.id.card_video_social_username);
        assertTrue(poster.getText().toString().contains((String) first.get("posterName")));
    }

    private static int position(GridView grid, Object item) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getItemAtPosition(i) == item) {
                return i;
            }
        }
        throw new AssertionError("no row");
    }
}
