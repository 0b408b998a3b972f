/*
 * Drives the video player screen end to end under Robolectric, polling with waitFor wherever a
 * result arrives asynchronously. The first test starts the main activity, signs in and opens the
 * player for one video. It then works the info pane's add-to-playlist dialog, the like button and
 * the channel's subscribe button in turn. The second test opens the player for an id with an empty
 * snippet and waits for the title to show the video info error. The helpers look the dialog up by
 * its fragment tag each time and dig its ListView out of the dialog's content, so the dialog must
 * be opened before its list is asked for.
 */
package com.eldalia.app.gotube.fragments;

import static com.eldalia.app.gotube.fragments.ScreenTestSupport.click;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.idle;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.items;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.signIn;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.startMain;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.activities.YouTubeExoPlayerActivity;
import com.eldalia.app.gotube.util.Rating;
import com.eldalia.app.gotube.views.RatingView;
import com.eldalia.app.gotube.views.SubscribeButton;
import com.eldalia.standin.DataApiHosts;
import com.eldalia.standin.LocalInternetRule;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoSnippet;
import com.turbotube.app.R;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * On the player's panes: the signed-in user adds the video to a playlist, likes it (read back
 * from the server) and subscribes to its channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class VideoInfoFragmentTest {

    /**
     * A class rule is set up once before the first test of the class and torn down after the last.
     */
    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    /**
     * Applied around each test method; the same rule object comes from the shared support class.
     */
    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    /**
     * The one video id used both to open the player and to read the rating back from RatingView.
     */
    private static final String KAYAKING = "62chn4xdeJg";

    /**
     * Runs after every test, passed or failed, so DataApiHosts.reset is called even when an
     * assertion stops the test early.
     */
    @After
    public void forgetChanges() {
        DataApiHosts.reset();
    }

    @Test
    public void addsToPlaylistRatesAndSubscribes() throws Exception {
        MainActivity main = startMain();
        signIn(main);
        // Only the id and a channel id are set on the video handed to the player.
        Video video = new Video().setId(KAYAKING).setSnippet(new VideoSnippet().setChannelId("UCkN8gaW18vjsgJ0Wu8FxTwX"));
        // Under Robolectric the player is not launched here, only recorded as the main activity's
        // next started intent, which the following line builds into an activity and runs through
        // setup.
        YouTubeExoPlayerActivity.playVideo(Categories.POPULAR.getName(), main, video);
        ActivityController<YouTubeExoPlayerActivity> controller = ScreenTestSupport.opened(
                Robolectric.buildActivity(YouTubeExoPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup());
        final YouTubeExoPlayerActivity player = controller.get();
        idle();

        // Add to playlist: the user's playlist is offered unchecked, then holds the video.
        player.findViewById(R.id.fragment_video_info_playlist_button).performClick();
        // Returns only once the dialog's positive button is enabled and the list has at least one
        // item.
        ListView playlists = playlistChoices(player);
        // The list is read again after the click, so the title check below looks at the first item
        // as it is after being checked.
        click(playlists, items(playlists).get(0));
        assertEquals("Sam's Favourites", ((Playlist) items(playlists).get(0)).getSnippet().getTitle());
        // The positive button sends the add; success is seen only as the latest toast's text,
        // polled because the request completes asynchronously.
        addToPlaylistDialog(player).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("added", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.getString(R.string.str_successfully_added_video_to_playlist).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The playlist button being enabled again is taken as the sign that the dialog has closed,
        // before it is opened a second time.
        waitFor("dialog closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.findViewById(R.id.fragment_video_info_playlist_button).isEnabled();
            }
        });
        // Reopening loads the playlists again, so the first one now reflects the video added
        // above.
        player.findViewById(R.id.fragment_video_info_playlist_button).performClick();
        playlists = playlistChoices(player);
        // Boolean.TRUE.equals makes a missing videoInPlaylist key fail the assertion instead of
        // throwing on null.
        assertTrue(Boolean.TRUE.equals(((Playlist) items(playlists).get(0)).get("videoInPlaylist")));
        // The negative button closes the dialog without adding anything.
        addToPlaylistDialog(player).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // Like, then read the rating back from the server.
        final View like = player.findViewById(R.id.view_rating_like);
        // The like view is waited for until visible before it is clicked.
        waitFor("rating shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return like.getVisibility() == View.VISIBLE;
            }
        });
        like.performClick();
        // Both must hold: RatingView reports LIKE for the video and the like view is visible again
        // after the click.
        waitFor("rated", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RatingView.getRating(KAYAKING) == Rating.LIKE && like.getVisibility() == View.VISIBLE;
            }
        });
        // With RatingView's ratings cleared, getRating returns LIKE again only if it is set anew
        // after the pause and resume that follow.
        RatingView.clearRatings();
        controller.pause().resume();
        waitFor("rating read back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RatingView.getRating(KAYAKING) == Rating.LIKE;
            }
        });

        // Subscribe to the video's channel.
        final SubscribeButton subscribe = (SubscribeButton) player.findViewById(R.id.fragment_channel_snippet_subscribe_button);
        // The button's text child showing the subscribe label is taken as the status check having
        // finished with the user not yet subscribed; contentEquals is used because getText returns
        // a CharSequence.
        waitFor("subscription checked", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView text = (TextView) subscribe.findViewById(R.id.view_spinner_button_text);
                return text.getVisibility() == View.VISIBLE && player.getString(R.string.str_subscribe).contentEquals(text.getText());
            }
        });
        subscribe.performClick();
        waitFor("subscribed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled because isSubscribed turns true only after the click's work has
                // completed.
                return subscribe.isSubscribed();
            }
        });
    }

    @Test
    public void unknownVideoShowsVideoInfoError() throws Exception {
        MainActivity main = startMain();
        // An id with no matching video and a snippet with no fields set.
        Video video = new Video().setId("zzzzzzzzzzz").setSnippet(new VideoSnippet());
        YouTubeExoPlayerActivity.playVideo(Categories.POPULAR.getName(), main, video);
        final YouTubeExoPlayerActivity player = ScreenTestSupport.opened(
                Robolectric.buildActivity(YouTubeExoPlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup()).get();
        // The error is looked for in the title view: the test passes once its text equals
        // error_video_info.
        final TextView title = (TextView) player.findViewById(R.id.fragment_video_info_title);
        waitFor("the video info error", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return player.getString(R.string.error_video_info).contentEquals(title.getText());
            }
        });
    }

    /**
     * Looked up by tag on every call rather than kept, so each call after the dialog is reopened
     * gets the current dialog; if no fragment has that tag, getDialog is called on null and throws
     * NullPointerException.
     */
    private static AlertDialog addToPlaylistDialog(YouTubeExoPlayerActivity player) {
        return (AlertDialog) ((DialogFragment) player.getSupportFragmentManager()
                .findFragmentByTag("dialog_fragment_add_to_playlist")).getDialog();
    }

    /** Opens the add-to-playlist dialog's list once its playlists are loaded. */
    private static ListView playlistChoices(final YouTubeExoPlayerActivity player) throws Exception {
        // idle runs before the dialog is looked up, so the click that opens it has been handled.
        idle();
        final ListView list = findList(addToPlaylistDialog(player).findViewById(R.id.fragment_my_playlists_content));
        waitFor("playlists", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog is fetched again inside the poll rather than captured, and both the
                // enabled positive button and a non-empty list are required.
                return addToPlaylistDialog(player).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled()
                        && !items(list).isEmpty();
            }
        });
        return list;
    }

    /**
     * Depth-first search that counts the view itself, then each child in order, returning the
     * first ListView found or null when there is none; a null view matches neither instanceof test
     * and returns null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
