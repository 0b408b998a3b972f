/*
 * Opens the Popular section and waits for a first page of 20 videos, then checks the order of the
 * chart. Load more brings the total to 23 and shows the end marker. The header's cache-feed button
 * must then add a VideoSource for BasicSource.POPULAR to the background sync sources, which is
 * checked by polling.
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
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.sync.VideoSource;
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

import java.util.concurrent.Callable;

/**
 * Popular: the drawer's Popular screen pages the most popular videos of the region and its
 * header button adds the feed to background caching.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class PopularVideosFragmentTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    @Test
    public void pagesPopularVideosAndCachesTheFeed() throws Exception {
        MainActivity activity = startMain();
        PopularVideosFragment fragment = (PopularVideosFragment) openSection(activity, DrawerSection.POPULAR);
        final HeaderGridView grid = fragment.getGridView();
        waitFor("first page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The exact count of 20 doubles as a check of the page size.
                return items(grid).size() == 20;
            }
        });
        // Most viewed first; the Irish/British-only video is not in this region's chart.
        assertEquals("Harbour Lights (live in the boathouse)", ((Video) items(grid).get(0)).getSnippet().getTitle());

        // Load more sits in a row of the grid and is reached through rowView; 23 means the second
        // page adds 3 videos.
        rowView(grid, R.id.view_load_more_button).performClick();
        waitFor("second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(grid).size() == 23;
            }
        });
        // The end marker must be visible once the last page is in.
        assertEquals(View.VISIBLE, rowView(grid, R.id.view_load_more_end).getVisibility());

        // The header button records the feed asynchronously, so the test polls the source editor.
        rowView(grid, R.id.view_feed_header_cache_feed_button).performClick();
        // contains compares with equals, so this new instance matches the stored one only if
        // VideoSource compares by value.
        final VideoSource popular = new VideoSource(BasicSource.POPULAR);
        waitFor("feed cached", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BackgroundSyncManager.INSTANCE.getYouTubeSourceEditor().getSources().contains(popular);
            }
        });
        assertTrue(BackgroundSyncManager.INSTANCE.getYouTubeSourceEditor().getSources().contains(popular));
    }
}
