/*
 * Opens the Reddit section, waits for a first page and checks its size against a range. It then
 * presses load more and expects a total of 24 with the end marker visible. The first page size is
 * saved so the second wait can detect growth whatever that size turns out to be.
 */
package com.eldalia.app.gotube.fragments;

import static com.eldalia.app.gotube.fragments.ScreenTestSupport.items;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.openSection;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.rowView;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.startMain;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.views.HeaderGridView;
import com.eldalia.standin.LocalInternetRule;
import com.turbotube.app.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * Reddit: the YouTube links of r/videos, two pages of them, after which the list ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class RedditVideosFragmentTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    @Test
    public void pagesTheYouTubeLinksOfTheSubredditToTheEnd() throws Exception {
        MainActivity activity = startMain();
        RedditVideosFragment fragment = (RedditVideosFragment) openSection(activity, DrawerSection.REDDIT);
        final HeaderGridView grid = fragment.getGridView();
        waitFor("first page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any non-empty result ends the wait, since the first page's size is not fixed.
                return !items(grid).isEmpty();
            }
        });
        final int firstPage = items(grid).size();
        // 20 posts, less the stickied self post and the link to another site.
        assertTrue(firstPage >= 18 && firstPage < 24);

        rowView(grid, R.id.view_load_more_button).performClick();
        waitFor("second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait only requires growth past the first page; the exact total is asserted
                // next.
                return items(grid).size() > firstPage;
            }
        });
        // After two pages the list holds 24 links, and the end marker shows there is no third
        // page.
        assertEquals(24, items(grid).size());
        assertEquals(View.VISIBLE, rowView(grid, R.id.view_load_more_end).getVisibility());
    }
}
