/*
 * Walks the categories section: it waits for the list and checks the titles in order. It opens the
 * last category, checking its six videos and the action bar title. It then goes back and opens the
 * first category, which has no videos and shows the no-videos message. After going back, the list
 * and fragment are read again from the content frame instead of reusing the earlier references.
 */
package com.eldalia.app.gotube.fragments;

import static com.eldalia.app.gotube.fragments.ScreenTestSupport.click;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.content;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.idle;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.items;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.openSection;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.startMain;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.standin.LocalInternetRule;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoCategory;
import com.turbotube.app.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Categories: the assignable categories in title order; a category opens its popular videos,
 * and one without videos says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class VideoCategoriesFragmentTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    /**
     * After the test, destroys the activities opened through ScreenTestSupport and clears the
     * Facebook session.
     */
    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    @Test
    public void listsCategoriesAndOpensOnesVideos() throws Exception {
        final MainActivity activity = startMain();
        VideoCategoriesFragment fragment = (VideoCategoriesFragment) openSection(activity, DrawerSection.CATEGORIES);
        final ListView list = fragment.getListView();
        waitFor("categories", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !items(list).isEmpty();
            }
        });
        List<String> titles = new ArrayList<>();
        for (Object o : items(list)) {
            titles.add(((VideoCategory) o).getSnippet().getTitle());
        }
        // Compared as a list, so the order on screen matters as well as the set of titles.
        assertEquals(Arrays.asList("Comedy", "Cooking & Food", "Music", "People & Blogs", "Science & Technology",
                "Travel & Outdoors"), titles);

        // Index 5 is the last of the six titles above; click taps its row, found by identity.
        click(list, items(list).get(5));
        final VideoCategoryItemsFragment travel = (VideoCategoryItemsFragment) content(activity);
        waitFor("category videos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !items(travel.getGridView()).isEmpty();
            }
        });
        assertEquals(6, items(travel.getGridView()).size());
        // Every video in the grid must carry the same category id, so one from any other category
        // fails here.
        for (Object o : items(travel.getGridView())) {
            assertEquals("2", ((Video) o).getSnippet().getCategoryId());
        }
        // Opening a category puts its title in the action bar.
        assertEquals("Travel & Outdoors", activity.getSupportActionBar().getTitle());

        // Going back shows the categories screen again; its list is fetched afresh from the
        // content frame and waited for before it is clicked.
        activity.onBackPressed();
        idle();
        final ListView again = ((VideoCategoriesFragment) content(activity)).getListView();
        waitFor("categories again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !items(again).isEmpty();
            }
        });
        // Index 0 is the first title, a category with no videos.
        click(again, items(again).get(0));
        final VideoCategoryItemsFragment comedy = (VideoCategoryItemsFragment) content(activity);
        // The wait is on the empty view becoming non-null, since this category never fills the
        // grid.
        waitFor("empty category", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return comedy.getEmptyView() != null;
            }
        });
        // Checked against the string resource, so the test follows the app's own text.
        assertEquals(activity.getString(R.string.str_no_videos), ((TextView) comedy.getEmptyView()).getText().toString());
    }
}
