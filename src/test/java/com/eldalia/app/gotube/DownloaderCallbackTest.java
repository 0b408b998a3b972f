package com.eldalia.app.gotube;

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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.activities.YouTubeExoPlayerActivity;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * J21: a video cached on demand, from the tap on its cache badge to the "video ready" notification
 * and its cached badge in Watch It Now. The download runs the caching service's queue work past
 * its registration check (the licence-server stand-in refuses every registration).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class DownloaderCallbackTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    private MainActivity mActivity;

    @Test
    public void tappedBadgeCachesTheVideoPostsVideoReadyAndShowsItCached() throws Exception {
        AppSettings.getPreferences().edit().putBoolean("setup_run", true).commit();
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        mActivity.onDrawerItemClick(null, 11, 0, 0); // POPULAR
        List<View> badges = waitForViews(R.id.card_video_small_cache_icon);
        String title = titleOf(badges.get(0));

        badges.get(0).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.fragment_cache_video_dialog_check).performClick(); // remember
        dialog.findViewById(R.id.fragment_cache_video_dialog_mobile).performClick();
        assertEquals("0", AppSettings.getPreferences().getString("preference_hd_queue", null));

        DownloadJob job = null;
        for (int i = 0; i < 400 && job == null; i++) {
            Thread.sleep(50);
            idle();
            if (NetRover.getDownloadManager().getQueueLength(2) == 1) {
                job = NetRover.getDownloadManager().getQueue(2).get(0);
            }
        }
        assertNotNull("the video was not queued", job);
        String id = job.getId();
        Video video = GoTubeDatabase.INSTANCE.getVideo(id);
        assertEquals(title, video.getSnippet().getTitle());
        assertEquals("USER_SELECTED", job.getRequest().getExtras().get("source"));
        assertFalse(job.getRequest().isWiFiOnly());
        assertEquals(CacheState.QUEUED, CacheState.getCacheState(id));

        // The remembered choice queues the next tapped video at once, without the dialog.
        idle();
        badges.get(1).performClick();
        idle();
        assertTrue(dialog == ShadowDialog.getLatestDialog());
        for (int i = 0; i < 400 && NetRover.getDownloadManager().getQueueLength(2) < 2; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(2, NetRover.getDownloadManager().getQueueLength(2));

        BehindRegistration.processQueue(2);
        idle();

        assertEquals(0, NetRover.getDownloadManager().getQueueLength(2));
        assertEquals(2, shadowOf(notificationManager()).size());
        CacheEntry entry = NetRover.getCacheManager().getEntry(id);
        assertNotNull(entry.getFileForKey("mpd")); // DASH: the manifest and two representations
        for (DownloadRequest request : job.getRequests()) {
            assertEquals(request.getBytesRequested(),
                    entry.getFileForKey(request.getKey()).queryBytesDownloaded());
        }
        assertEquals(CacheState.CACHED, CacheState.getCacheState(id));

        Notification notification = shadowOf(notificationManager()).getNotification(id, 1);
        assertEquals(title, shadowOf(notification).getContentTitle().toString());
        Intent player = shadowOf(notification.contentIntent).getSavedIntents()[1];
        assertEquals(YouTubeExoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(id, player.getStringExtra("videoId"));

        mActivity.onDrawerItemClick(null, 2, 0, 0); // WATCH_IT_NOW
        ImageView badge = null;
        for (int i = 0; i < 200 && badge == null; i++) {
            Thread.sleep(50);
            for (View icon : waitForViews(R.id.card_video_small_cache_icon)) {
                if (title.equals(titleOf(icon))) {
                    badge = (ImageView) icon;
                }
            }
        }
        assertNotNull("not in Watch It Now", badge);
        assertEquals(R.drawable.badge_cached, shadowOf(badge.getDrawable()).getCreatedFromResId());
    }

    /** The title on the card that holds the badge. */
    private static String titleOf(View badge) {
        View card = badge;
        while (card.findViewById(R.id.card_video_small_title) == null) {
            card = (View) card.getParent();
        }
        return ((TextView) card.findViewById(R.id.card_video_small_title)).getText().toString();
    }

    private List<View> waitForViews(int id) throws InterruptedException {
        List<View> views = new ArrayList<View>();
        for (int i = 0; i < 400 && views.isEmpty(); i++) {
            Thread.sleep(50);
            idle();
            find(mActivity.getWindow().getDecorView(), id, views);
        }
        assertFalse("no view shows", views.isEmpty());
        return views;
    }

    private static void find(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
