/*
 * Drives search from the main activity's action bar. It opens the search view, types a prefix,
 * polls the suggestions adapter and then fires the item click listener of the query field directly
 * for one suggestion. The results show in a pager of tabs; the tab helper picks the ALL tab that
 * is currently laid out among the pager's child fragments. From that tab's grid the test clicks
 * one video, one playlist and one channel in turn. It checks the intent sent to the player, the
 * playlist screen's list and the channel screen's grid, going Back to the results between the
 * playlist and the channel.
 */
package com.eldalia.app.gotube.search;

import static com.eldalia.app.gotube.fragments.ScreenTestSupport.click;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.content;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.idle;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.items;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.startMain;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.ViewParent;
import android.widget.AutoCompleteTextView;

import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.activities.YouTubeExoPlayerActivity;
import com.eldalia.app.gotube.adapters.SearchPagerAdapter;
import com.eldalia.app.gotube.fragments.ChannelPageFragment;
import com.eldalia.app.gotube.fragments.PlaylistFragment;
import com.eldalia.app.gotube.fragments.SearchPagerFragment;
import com.eldalia.app.gotube.fragments.ScreenTestSupport;
import com.eldalia.app.gotube.fragments.SearchResultFragment;
import com.eldalia.app.gotube.views.HeaderGridView;
import com.eldalia.standin.LocalInternetRule;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.Video;
import com.turbotube.app.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Search: typing in the action bar's search view brings suggestions; picking one shows the
 * results in tabs, where a video starts the player, a playlist and a channel open their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class SearchTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    @Test
    public void suggestsSearchesAndOpensEachKindOfResult() throws Exception {
        final MainActivity activity = startMain();
        // The search menu item is found as a view and clicked, then idle lets the search view
        // appear.
        activity.findViewById(R.id.menu_main_search).performClick();
        idle();
        // The query field is found by its appcompat id and the SearchView by climbing its parents;
        // without a SearchView ancestor the climb reaches null and throws NullPointerException.
        ViewParent parent = activity.getWindow().getDecorView().findViewById(android.support.v7.appcompat.R.id.search_src_text).getParent();
        while (!(parent instanceof SearchView)) {
            parent = parent.getParent();
        }
        final SearchView searchView = (SearchView) parent;
        // With submit false the text is only set, not submitted, so suggestions can load without
        // starting a search.
        searchView.setQuery("harb", false);
        waitFor("suggestions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return searchView.getSuggestionsAdapter().getCount() > 0;
            }
        });
        // Each suggestions adapter item is a Cursor moved to that row, read through its
        // "suggestion" column.
        Cursor first = (Cursor) searchView.getSuggestionsAdapter().getItem(0);
        assertTrue(first.getString(first.getColumnIndex("suggestion")).startsWith("harbour"));

        // Picking the "harbour almanac" suggestion searches for it.
        int pick = -1;
        // The last matching row wins, and if none matches pick stays -1 and is passed on as is.
        for (int i = 0; i < searchView.getSuggestionsAdapter().getCount(); i++) {
            Cursor row = (Cursor) searchView.getSuggestionsAdapter().getItem(i);
            if ("harbour almanac".equals(row.getString(row.getColumnIndex("suggestion")))) {
                pick = i;
            }
        }
        AutoCompleteTextView text = (AutoCompleteTextView) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        // The listener is called directly with null for the parent and the view, using the row
        // index as both the position and the id.
        text.getOnItemClickListener().onItemClick(null, null, pick, pick);
        idle();
        assertEquals("harbour almanac", activity.getQuery());

        final SearchPagerFragment pager = (SearchPagerFragment) content(activity);
        // Only the ALL tab is used; its grid holds every kind of result.
        final HeaderGridView all = tab(pager, SearchPagerAdapter.SearchType.ALL).getGridView();
        waitFor("results", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled until the grid holds exactly 13 items, so any other count keeps waiting
                // until waitFor gives up.
                return items(all).size() == 13;
            }
        });
        List<Object> results = items(all);
        Video video = null;
        Playlist playlist = null;
        Channel channel = null;
        // For each kind the last match in the results wins; a playlist counts only if its title
        // ends with "Listening Room", so a title may be null only on the playlists the scan passes
        // over.
        for (Object o : results) {
            if (o instanceof Video) video = (Video) o;
            if (o instanceof Playlist && ((Playlist) o).getSnippet().getTitle().endsWith("Listening Room")) playlist = (Playlist) o;
            if (o instanceof Channel) channel = (Channel) o;
        }

        click(all, video);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(YouTubeExoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(video.getId(), started.getStringExtra("videoId"));

        // The click replaces the content fragment, which is then expected to be the playlist
        // screen with 20 videos.
        click(all, playlist);
        final Fragment playlistScreen = content(activity);
        assertTrue(playlistScreen instanceof PlaylistFragment);
        waitFor("playlist videos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(((PlaylistFragment) playlistScreen).getListView()).size() == 20;
            }
        });

        // After Back the pager's ALL tab is looked up again, because the grid read earlier belongs
        // to the tabs from before.
        activity.onBackPressed();
        idle();
        final HeaderGridView allAgain = tab((SearchPagerFragment) content(activity), SearchPagerAdapter.SearchType.ALL).getGridView();
        waitFor("results again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(allAgain).size() == 13;
            }
        });
        // The channel is taken again from the new results instead of using the object found in the
        // first grid.
        for (Object o : items(allAgain)) {
            if (o instanceof Channel) channel = (Channel) o;
        }
        click(allAgain, channel);
        final ChannelPageFragment channelScreen = (ChannelPageFragment) content(activity);
        waitFor("channel videos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(channelScreen.getGridView()).size() == 10;
            }
        });
        // The channel screen sets the action bar title to the channel's name.
        assertEquals("Harbour Almanac", activity.getSupportActionBar().getTitle());
    }

    /**
     * Only a fragment whose loaderId argument matches the type and whose view has a non-zero width
     * is returned; a fragment without arguments throws NullPointerException, and no match throws
     * AssertionError.
     */
    private static SearchResultFragment tab(SearchPagerFragment pager, SearchPagerAdapter.SearchType type) {
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            // The tab the pager shows: after Back, the tabs of the earlier view stay in the child manager.
            if (f != null && f.getArguments().getInt("loaderId") == type.getLoaderId() && f.getView().getWidth() > 0) {
                return (SearchResultFragment) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }
}
