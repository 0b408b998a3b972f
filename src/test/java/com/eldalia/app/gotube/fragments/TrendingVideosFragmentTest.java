/*
 * Opens the trending section from a fresh start, waits until its header grid shows data items,
 * then checks how many there are and which video comes first.
 */
package com.eldalia.app.gotube.fragments;

import static com.eldalia.app.gotube.fragments.ScreenTestSupport.items;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.openSection;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.startMain;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.views.HeaderGridView;
import com.eldalia.standin.LocalInternetRule;
import com.google.api.services.youtube.model.Video;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

/**
 * Trending: the ids of the country's trends page, resolved through the Data API.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class TrendingVideosFragmentTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    /**
     * After the test, destroys the activities opened through ScreenTestSupport and clears the
     * Facebook session.
     */
    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    @Test
    public void showsTheCountrysTrendingVideos() throws Exception {
        MainActivity activity = startMain();
        TrendingVideosFragment fragment = (TrendingVideosFragment) openSection(activity, DrawerSection.TRENDING);
        // The grid's header rows are left out by items, so only videos count below.
        final HeaderGridView grid = fragment.getGridView();
        // Polls up to 400 times, 50 ms apart, with the looper clock left where it is.
        waitFor("trending videos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !items(grid).isEmpty();
            }
        });
        // Every playable video shown in the USA, most viewed first.
        assertEquals(22, items(grid).size());
        // The first data item in adapter order, so this checks the sort as well as the lookup.
        assertEquals("mKaUyvBPs0j", ((Video) items(grid).get(0)).getId());
    }
}
