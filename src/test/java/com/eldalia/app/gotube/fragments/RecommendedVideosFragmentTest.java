/*
 * Signs in, opens the Recommended section and waits for the feed. One test checks the count of 14
 * and that no video comes from the three subscribed channels. The other signs out through the
 * menu, waits until the recommended_videos list in the database is empty, signs in again and
 * expects the same 14 videos. Both tests rely on signIn before openSection, since the feed belongs
 * to the account.
 */
package com.eldalia.app.gotube.fragments;

import static com.eldalia.app.gotube.fragments.ScreenTestSupport.items;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.openSection;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.signIn;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.startMain;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static com.eldalia.app.gotube.fragments.SubscriptionPagerFragmentTest.loaded;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.views.HeaderGridView;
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

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Recommended: for the signed-in user, the recommendations of the home activity feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class RecommendedVideosFragmentTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    @Test
    public void showsTheSignedInUsersRecommendations() throws Exception {
        MainActivity activity = startMain();
        signIn(activity);
        RecommendedVideosFragment fragment = (RecommendedVideosFragment) openSection(activity, DrawerSection.RECOMMENDED);
        final HeaderGridView grid = fragment.getGridView();
        waitFor("recommendations", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any non-empty result ends the wait; the exact count is asserted afterwards.
                return !items(grid).isEmpty();
            }
        });
        // Videos of the channels the user is not subscribed to; the uploads of the subscribed
        // ones are left out.
        assertEquals(14, items(grid).size());
        // Channel ids of the account's subscriptions; no listed video may come from any of them.
        List<String> subscribed = Arrays.asList("UC0APsmYaUSRCsllZq3ZycZO", "UCqxni7z9KwRkNr4aE28uz5e", "UCRTpPWzUB4q60sskDI1EDL0");
        for (Object o : items(grid)) {
            assertTrue(!subscribed.contains(((Video) o).getSnippet().getChannelId()));
        }
    }

    /**
     * Signing out drops the account's cached feeds; after signing in again the feed must come
     * from the server, although its answer has not changed since the last load.
     */
    @Test
    public void showsTheFeedAgainAfterSigningOutAndIn() throws Exception {
        MainActivity activity = startMain();
        signIn(activity);
        // The first load must already give 14, the count the reload below is compared against.
        assertEquals(14, loaded(((RecommendedVideosFragment) openSection(activity, DrawerSection.RECOMMENDED)).getGridView()));

        // Robolectric's clickMenuItem passes the sign-out item to the activity's menu handling.
        shadowOf(activity).clickMenuItem(R.id.menu_main_sign_out);
        // Sign-out clears the stored feed asynchronously, so the test polls the database until the
        // list is empty.
        waitFor("account videos dropped", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GoTubeDatabase.INSTANCE.getVideos("recommended_videos").isEmpty();
            }
        });
        signIn(activity);
        final RecommendedVideosFragment again = (RecommendedVideosFragment) openSection(activity, DrawerSection.RECOMMENDED);
        // The wait accepts either items or an empty view, so a feed that comes back empty ends the
        // wait and then fails on the count instead of timing out.
        waitFor("feed or empty text", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !items(again.getGridView()).isEmpty() || again.getEmptyView() != null;
            }
        });
        assertEquals(14, items(again.getGridView()).size());
    }
}
