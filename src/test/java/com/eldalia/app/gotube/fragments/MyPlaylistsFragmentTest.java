/*
 * Signs in, opens the Playlists section, creates a playlist through the add dialog and waits for
 * it to appear in the grid. It then opens an existing playlist, waits for its three videos and
 * checks the share intent. The shared add and share buttons are reached through rows of the grid
 * and list with rowView. After each test, DataApiHosts.reset runs so the created playlist does not
 * stay behind for later tests.
 */
package com.eldalia.app.gotube.fragments;

import static com.eldalia.app.gotube.fragments.ScreenTestSupport.click;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.content;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.idle;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.items;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.openSection;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.rowView;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.signIn;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.startMain;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.GridView;

import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.standin.DataApiHosts;
import com.eldalia.standin.LocalInternetRule;
import com.google.api.services.youtube.model.Playlist;
import com.turbotube.app.R;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * My playlists: the user creates a playlist, which then lists; a playlist opens with its
 * videos and is shared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class MyPlaylistsFragmentTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    @After
    public void forgetChanges() {
        DataApiHosts.reset();
    }

    @Test
    public void createsAPlaylistOpensOneAndSharesIt() throws Exception {
        final MainActivity activity = startMain();
        // The test signs in before opening the section, since the playlists listed are the
        // account's.
        signIn(activity);
        MyPlaylistsFragment fragment = (MyPlaylistsFragment) openSection(activity, DrawerSection.PLAYLISTS);
        final GridView grid = fragment.getGridView();
        waitFor("playlists", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !items(grid).isEmpty();
            }
        });
        // The count taken before creation is the baseline for the wait further down.
        assertEquals(1, items(grid).size());

        rowView(grid, R.id.view_add_playlist_button).performClick();
        idle();
        DialogFragment add = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment_add_playlist");
        AlertDialog dialog = (AlertDialog) add.getDialog();
        ((EditText) dialog.findViewById(R.id.view_add_playlist_dialog_text)).setText("Road Trip");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Creation is asynchronous, so the test waits until the grid holds one item more than the
        // single one it had before.
        waitFor("new playlist listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(grid).size() == 2;
            }
        });
        assertEquals(activity.getString(R.string.str_successfully_created_playlist), ShadowToast.getTextOfLatestToast());
        // The titles are gathered so that the assertion message lists them all if the new one is
        // missing.
        List<String> titles = new ArrayList<>();
        for (Object o : items(grid)) {
            titles.add(((Playlist) o).getSnippet().getTitle());
        }
        assertTrue(titles.toString(), titles.contains("Road Trip"));

        // The existing playlist is found by its title. If no title matches, favourites stays null
        // and the click below has no playlist to open.
        Playlist favourites = null;
        for (Object o : items(grid)) {
            if (((Playlist) o).getSnippet().getTitle().equals("Sam's Favourites")) favourites = (Playlist) o;
        }
        // Opening the playlist replaces the content fragment with a PlaylistFragment.
        click(grid, favourites);
        final PlaylistFragment playlist = (PlaylistFragment) content(activity);
        waitFor("playlist videos", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter stays null until the first videos arrive, so it is checked before
                // counting.
                return playlist.getListView().getAdapter() != null && items(playlist.getListView()).size() == 3;
            }
        });

        rowView(playlist.getListView(), R.id.view_playlist_share_button).performClick();
        // Robolectric records the started intent instead of launching it. The share button sends a
        // chooser wrapping an ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(favourites.getId()));
        // The shared text is the quoted title, then the playlist URL with the playlist id as its
        // list parameter.
        assertEquals("Watch \"Sam's Favourites\": https://www.youtube.com/playlist?list=" + favourites.getId(),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
