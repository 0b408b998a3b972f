/*
 * Runs one end-to-end test of the download queue. It sets the preference_hd_queue preference and
 * queues two Popular videos by clicking their card badges. It checks that the first job has two
 * Wi-Fi-only requests. In the Queue section it uses the queued-video dialog twice: once to lift
 * Wi-Fi only and download over a simulated LTE connection, and once to drop the second job. badge
 * finds a card by identity or id and returns its cache icon. dialogButton idles the looper before
 * looking up the dialog by tag.
 */
package com.eldalia.app.gotube.fragments;

import static com.eldalia.app.gotube.fragments.ScreenTestSupport.idle;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.items;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.openSection;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.startMain;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.waitFor;
import static com.eldalia.app.gotube.fragments.SubscriptionPagerFragmentTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eldalia.app.gotube.AppSettings;
import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.common.ActiveNetwork;
import com.eldalia.netrover.BehindRegistration;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.DownloadJob;
import com.eldalia.netrover.DownloadRequest;
import com.eldalia.netrover.NetRover;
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
 * Download queue: videos queued from a feed's badges are listed; a badge's dialog lets a DASH
 * video download whole over mobile data, and removes the other video from the queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class CachedVideosQueueFragmentTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    @Test
    public void listsQueuedVideosDownloadsADashVideoNowOnMobileDataAndRemovesTheOther() throws Exception {
        // The user chose to cache over Wi-Fi only, without asking each time.
        AppSettings.getPreferences().edit().putString("preference_hd_queue", "1").commit();
        MainActivity activity = startMain();
        GridView popular = ((PopularVideosFragment) openSection(activity, DrawerSection.POPULAR)).getGridView();
        loaded(popular);
        final Video video = (Video) items(popular).get(0); // DASH: a video and an audio request
        final Video other = (Video) items(popular).get(1);
        // Clicking the badges creates the jobs asynchronously, so the test waits until both exist.
        badge(popular, video).performClick();
        badge(popular, other).performClick();
        waitFor("queued", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NetRover.getDownloadManager().jobExists(video.getId())
                        && NetRover.getDownloadManager().jobExists(other.getId());
            }
        });
        final DownloadJob job = NetRover.getDownloadManager().getJob(video.getId());
        assertEquals(2, job.getRequests().size());
        // Every request of the first job must start as Wi-Fi only, matching the preference set
        // above.
        for (DownloadRequest request : job.getRequests()) {
            assertTrue(request.isWiFiOnly());
        }

        final CachedVideosQueueFragment queue = (CachedVideosQueueFragment) openSection(activity, DrawerSection.QUEUE);
        // Both queued videos must appear in the queue grid.
        assertEquals(2, loaded(queue.getGridView()));

        badge(queue.getGridView(), video).performClick();
        Button action = dialogButton(activity, R.id.fragment_cache_video_dialog_mobile);
        // For this Wi-Fi-only job, the mobile-data button must carry the do-it-now label.
        assertEquals(activity.getString(R.string.str_do_it_now), action.getText().toString());
        action.performClick();
        waitFor("Wi-Fi only off", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the job's request no longer carries the Wi-Fi-only flag.
                return !NetRover.getDownloadManager().getJob(video.getId()).getRequest().isWiFiOnly();
            }
        });
        // This simulates an active mobile LTE connection, so processing the queue happens on
        // mobile data.
        ActiveNetwork.set(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, false);
        // After processing, the job must no longer exist, because its download finished while on
        // mobile data.
        BehindRegistration.processQueue(2);
        assertFalse(NetRover.getDownloadManager().jobExists(video.getId()));
        CacheEntry entry = NetRover.getCacheManager().getEntry(video.getId());
        // This reads the job object kept from before the download, since the manager no longer
        // holds it. Each request's cache file must hold exactly the bytes it requested.
        for (DownloadRequest request : job.getRequests()) {
            assertEquals(request.getBytesRequested(), entry.getFileForKey(request.getKey()).queryBytesDownloaded());
        }

        badge(queue.getGridView(), other).performClick();
        // On the second video's dialog, the Wi-Fi button is the one that takes the video out of
        // the queue.
        dialogButton(activity, R.id.fragment_cache_video_dialog_wifi).performClick();
        waitFor("removed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(queue.getGridView()).isEmpty() && queue.getEmptyView() != null;
            }
        });
        assertTrue(!NetRover.getDownloadManager().jobExists(other.getId()));
        // Once the queue is empty, the empty view is a TextView showing the no-items-in-queue
        // text.
        assertEquals(activity.getString(R.string.str_base_no_items_in_your_queue),
                ((TextView) queue.getEmptyView()).getText().toString());
    }

    /** The cache badge of a video's card. */
    private static View badge(GridView grid, Video video) {
        // Loops over every adapter position, since the card's row index differs between the
        // Popular and Queue grids.
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matches first by identity and then by video id, because the queue grid holds Video
            // objects other than those taken from the Popular grid; items that are not a Video are
            // skipped.
            if (grid.getItemAtPosition(i) == video || (grid.getItemAtPosition(i) instanceof Video
                    && ((Video) grid.getItemAtPosition(i)).getId().equals(video.getId()))) {
                // getView with a null convertView inflates a new card for position i, and the
                // cache icon is looked up in that card.
                return adapter.getView(i, null, grid).findViewById(R.id.card_video_small_cache_icon);
            }
        }
        // Throwing AssertionError turns a missing card into a test failure that names the id.
        throw new AssertionError("no card for " + video.getId());
    }

    private static Button dialogButton(MainActivity activity, int id) {
        // The click that opens the dialog runs through the looper, so idle must come before the
        // lookup by tag.
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment_queued_video");
        // findViewById on the AlertDialog also searches its custom content, which is where these
        // buttons sit.
        return (Button) ((AlertDialog) dialog.getDialog()).findViewById(id);
    }
}
