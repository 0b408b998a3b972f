/*
 * Robolectric test of caching a video on demand through the UI. It opens POPULAR from the drawer,
 * taps cache badges on video cards and answers the cache dialog. It then runs the download queue
 * directly and checks the cached files, the notification and the badge. The helpers walk the shown
 * view tree to find badges and the titles on their cards, and waitFor polls until they appear. As
 * the assertions show, videos picked by the user land in queue 2.
 */
package com.eldalia.app.gotube;

import static com.eldalia.app.gotube.fragments.ScreenTestSupport.idle;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.startMain;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.activities.YouTubeExoPlayerActivity;
import com.eldalia.app.gotube.fragments.ScreenTestSupport;
import com.eldalia.app.gotube.tasks.CacheVideoTask;
import com.eldalia.app.gotube.util.CacheState;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A video cached on demand, from the tap on its cache badge to the "video ready" notification
 * and its cached badge in Watch It Now. The download runs the caching service's queue work past
 * its registration check (the licence-server stand-in refuses every registration).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class DownloaderCallbackTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    /**
     * Kept in a field so that waitForViews searches the window of the current activity.
     */
    private MainActivity mActivity;

    @Test
    public void tappedBadgeCachesTheVideoPostsVideoReadyAndShowsItCached() throws Exception {
        mActivity = startMain();
        mActivity.onDrawerItemClick(null, 11, 0, 0); // POPULAR
        // Cards load asynchronously, so the badges are polled for; a null title accepts the badge
        // on any card.
        List<View> badges = waitForViews(R.id.card_video_small_cache_icon, null);
        String title = titleOf(badges.get(0));

        badges.get(0).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Ticking the box before choosing mobile stores the choice in preference_hd_queue.
        dialog.findViewById(R.id.fragment_cache_video_dialog_check).performClick(); // remember
        dialog.findViewById(R.id.fragment_cache_video_dialog_mobile).performClick();
        assertEquals("0", AppSettings.getPreferences().getString("preference_hd_queue", null));

        // Queueing happens off the UI thread, so the test polls the length of queue 2.
        waitFor("the video queued", () -> NetRover.getDownloadManager().getQueueLength(2) == 1);
        DownloadJob job = NetRover.getDownloadManager().getQueue(2).get(0);
        String id = job.getId();
        Video video = GoTubeDatabase.INSTANCE.getVideo(id);
        assertEquals(title, video.getSnippet().getTitle());
        assertEquals("USER_SELECTED", job.getRequest().getExtras().get("source"));
        // Choosing the mobile button allows the download off Wi-Fi, so the request is not Wi-Fi
        // only.
        assertFalse(job.getRequest().isWiFiOnly());
        assertEquals(CacheState.QUEUED, CacheState.getCacheState(id));

        // The remembered choice queues the next tapped video at once, without the dialog.
        idle();
        badges.get(1).performClick();
        idle();
        // The latest dialog is still the first one, which shows that no dialog opened for the
        // second tap.
        assertTrue(dialog == ShadowDialog.getLatestDialog());
        // The wait accepts 2 or more and the next line asserts exactly 2, so a duplicate queueing
        // fails the test.
        waitFor("the next video queued", () -> NetRover.getDownloadManager().getQueueLength(2) >= 2);
        assertEquals(2, NetRover.getDownloadManager().getQueueLength(2));

        // Runs the work of queue 2 directly, without its registration check, then idles so the
        // results reach the main thread.
        BehindRegistration.processQueue(2);
        idle();

        assertEquals(0, NetRover.getDownloadManager().getQueueLength(2));
        // Two notifications, one for each queued video.
        assertEquals(2, shadowOf(notificationManager()).size());
        CacheEntry entry = NetRover.getCacheManager().getEntry(id);
        // Each file of the entry must hold every byte that its request asked for.
        assertNotNull(entry.getFileForKey("mpd")); // DASH: the manifest and two representations
        for (DownloadRequest request : job.getRequests()) {
            assertEquals(request.getBytesRequested(),
                    entry.getFileForKey(request.getKey()).queryBytesDownloaded());
        }
        assertEquals(CacheState.CACHED, CacheState.getCacheState(id));

        // The notification is looked up with the video id as its tag and 1 as its id.
        Notification notification = shadowOf(notificationManager()).getNotification(id, 1);
        assertEquals(title, shadowOf(notification).getContentTitle().toString());
        // The content intent holds a stack of intents, and the second one, at index 1, opens the
        // player with the video id.
        Intent player = shadowOf(notification.contentIntent).getSavedIntents()[1];
        assertEquals(YouTubeExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(id, player.getStringExtra("videoId"));

        mActivity.onDrawerItemClick(null, 2, 0, 0); // WATCH_IT_NOW
        // Only the badge on the card with the same title is taken, so the badge checked belongs to
        // the cached video.
        List<View> badge = waitForViews(R.id.card_video_small_cache_icon, title);
        // getCreatedFromResId gives the drawable resource that the ImageView was set from.
        assertEquals(R.drawable.badge_cached, shadowOf(((ImageView) badge.get(0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cacheDialogStillQueuesTheTappedVideoAfterTheScreenIsRecreated() throws Exception {
        mActivity = startMain();
        mActivity.onDrawerItemClick(null, 11, 0, 0); // POPULAR
        List<View> badges = waitForViews(R.id.card_video_small_cache_icon, null);
        String title = titleOf(badges.get(0));

        badges.get(0).performClick();
        idle();
        // Recreating the activity between the tap and the answer checks that the dialog still
        // knows which video to queue on the new activity.
        mActivity.recreate(); // a rotation while the dialog shows
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.fragment_cache_video_dialog_mobile).performClick();

        // The wait also lasts until CacheVideoTask stops reporting the id as being added, so the
        // database lookup below finds the stored video.
        waitFor("the video queued", () -> NetRover.getDownloadManager().getQueueLength(2) == 1
                && !CacheVideoTask.isVideoAdding(NetRover.getDownloadManager().getQueue(2).get(0).getId()));
        String id = NetRover.getDownloadManager().getQueue(2).get(0).getId();
        assertEquals(title, GoTubeDatabase.INSTANCE.getVideo(id).getSnippet().getTitle());
    }

    /** The title on the card that holds the badge. */
    private static String titleOf(View badge) {
        // Climbs the parents until a view contains the card's title view.
        View card = badge;
        while (card.findViewById(R.id.card_video_small_title) == null) {
            card = (View) card.getParent();
        }
        return ((TextView) card.findViewById(R.id.card_video_small_title)).getText().toString();
    }

    /** The shown views with this id (on the card with this title, if given), once there are any. */
    private List<View> waitForViews(int id, String title) throws Exception {
        List<View> views = new ArrayList<View>();
        waitFor(title == null ? "the cache badges" : title + "'s badge", () -> {
            views.clear();
            find(mActivity.getWindow().getDecorView(), id, title, views);
            return !views.isEmpty();
        });
        return views;
    }

    /**
     * Depth-first walk. A view that is not VISIBLE stops the walk into its whole subtree, so
     * badges inside hidden views are never collected.
     */
    private static void find(View v, int id, String title, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // titleOf runs only on views whose id matches, and only when a title filter is given.
        if (v.getId() == id && (title == null || title.equals(titleOf(v)))) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, title, out);
            }
        }
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
