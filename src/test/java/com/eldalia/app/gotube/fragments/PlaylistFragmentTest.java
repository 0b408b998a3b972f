/*
 * Opens the same playlist twice with open(), each time waiting for a first page of 20 videos. Then
 * it presses load more on the second instance and expects 22 items and a visible end marker. Both
 * openings stack fragments in content_frame of one MainActivity.
 */
package com.eldalia.app.gotube.fragments;

import static com.eldalia.app.gotube.fragments.ScreenTestSupport.idle;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.items;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.rowView;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.startMain;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.activities.MainActivity;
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
 * Paging of a playlist opened again: its first page then comes from the cache and the server
 * answers "not modified", so the next page has to come from the token saved with the first one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class PlaylistFragmentTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    /**
     * The playlist id is used for both openings; its display title is passed separately to
     * newInstance.
     */
    private static final String LISTENING_ROOM = "PLhArb0urA1m4n4cEv3ryW33kS0F4r2015";

    @Test
    public void nextPageAfterACachedFirstPage() throws Exception {
        MainActivity activity = startMain();
        // The first result is discarded: this opening only has to load once, so the second one
        // finds the page already cached.
        open(activity, 20);
        final PlaylistFragment again = open(activity, 20);

        rowView(again.getListView(), R.id.view_load_more_button).performClick();
        waitFor("second page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait checks for any change from 20 instead of a fixed count, so a wrong page
                // size ends as an assertion failure below rather than a timeout.
                return items(again.getListView()).size() != 20;
            }
        });
        // 20 from the first page plus 2 from the second gives 22, and the end marker shows that no
        // further page exists.
        assertEquals(22, items(again.getListView()).size());
        assertEquals(View.VISIBLE, rowView(again.getListView(), R.id.view_load_more_end).getVisibility());
    }

    private static PlaylistFragment open(MainActivity activity, final int count) throws Exception {
        final PlaylistFragment fragment = PlaylistFragment.newInstance(LISTENING_ROOM, null, "Harbour Almanac Listening Room");
        // replace with addToBackStack puts the second opening on top of the first.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment)
                .addToBackStack(null).commit();
        // The commit runs through the looper, so idle is needed before the fragment's list view
        // exists.
        idle();
        waitFor("playlist page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter stays null until the first page arrives, so it is checked before
                // counting items.
                return fragment.getListView().getAdapter() != null && items(fragment.getListView()).size() == count;
            }
        });
        return fragment;
    }
}
