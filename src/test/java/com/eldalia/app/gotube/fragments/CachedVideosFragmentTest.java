/*
 * Covers the screen MainActivity shows first, CachedVideosFragment. Each test seeds the database
 * and the NetRover cache through cache() before the activity starts, so the first load already
 * sees the entry. One test drives the long-press removal dialog and polls until the grid is empty.
 * The other stores a view count above the int range and reads the card's meta text. Screen helpers
 * come from ScreenTestSupport, and the item count comes from SubscriptionPagerFragmentTest.loaded.
 */
package com.eldalia.app.gotube.fragments;

import static com.eldalia.app.gotube.fragments.ScreenTestSupport.content;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.idle;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.items;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.rowView;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.startMain;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.waitFor;
import static com.eldalia.app.gotube.fragments.SubscriptionPagerFragmentTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.widget.GridView;
import android.widget.TextView;

import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.util.YouTubeUtils;
import com.eldalia.netrover.CacheFile;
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
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Watch It Now: the launcher's first screen lists the videos in the cache; a long press
 * removes one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class CachedVideosFragmentTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    @Test
    public void listsCachedVideosAndALongPressRemovesOne() throws Exception {
        // The seeding must happen before startMain, because the grid loads as the activity starts.
        cache("sjGHb6HrlEO", 4096);
        MainActivity activity = startMain();
        final CachedVideosFragment fragment = (CachedVideosFragment) content(activity);
        final GridView grid = fragment.getGridView();
        // The grid must hold exactly the one seeded video.
        assertEquals(1, loaded(grid));
        Video video = (Video) items(grid).get(0);
        assertEquals("sjGHb6HrlEO", video.getId());

        // The listener is called directly with a null view, at position 0 and id 0, the only card,
        // which skips touch handling.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        // Pending main-looper work must run before the dialog fragment can be found by its tag.
        idle();
        DialogFragment remove = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment_cached_video_blacklist");
        ((AlertDialog) remove.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal completes asynchronously, so the test polls until the adapter is empty and an
        // empty view is set.
        waitFor("removed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(grid).isEmpty() && fragment.getEmptyView() != null;
            }
        });
        assertEquals(activity.getString(R.string.str_successfully_deleted_video), ShadowToast.getTextOfLatestToast());
        // The cache entry itself is gone, not just the card in the list.
        assertNull(NetRover.getCacheManager().getEntry("sjGHb6HrlEO"));
    }

    @Test
    public void showsAViewCountAboveTwoBillionAsCached() throws Exception {
        cache("sjGHb6HrlEO", 4096);
        Video stored = GoTubeDatabase.INSTANCE.getVideo("sjGHb6HrlEO");
        // 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so the expected text holds
        // only if the count stays outside the int range all the way to the card.
        stored.getStatistics().setViewCount(BigInteger.valueOf(3000000000L));
        // The changed video is written back so that the fragment reads the larger count from the
        // database.
        GoTubeDatabase.INSTANCE.putVideo(stored);
        GridView grid = ((CachedVideosFragment) content(startMain())).getGridView();
        assertEquals(1, loaded(grid));
        String meta = ((TextView) rowView(grid, R.id.card_video_small_info_meta)).getText().toString();
        // The meta text is passed as the assertion message, so it shows on failure; the comma
        // grouping depends on the locale's number format.
        assertTrue(meta, meta.startsWith("3,000,000,000 views"));
    }

    /** What a finished foreground download leaves: the whole file in the cache, and the video listed. */
    private static void cache(String videoId, int size) throws Exception {
        // Video metadata is fetched through the Data API client, and the single id is wrapped in
        // an ArrayList.
        List<Video> videos = YouTubeUtils.getVideos(RuntimeEnvironment.getApplication(),
                YouTubeAPIHelper.INSTANCE.getYouTube(), new java.util.ArrayList<>(Arrays.asList(videoId)));
        GoTubeDatabase.INSTANCE.putVideo(videos.get(0));
        // The video is stored and also referenced under the watch_it_now key in the database.
        GoTubeDatabase.INSTANCE.putVideoReference("watch_it_now", videoId);
        // The entry is declared with its full size and a bytes_to_cache value equal to it, and
        // then filled with that many zero bytes, so the declared and written sizes match.
        CacheFile file = NetRover.getCacheManager().createFile(videoId, null, "https://r1.media.youtube.com/" + videoId,
                size, 2, Collections.singletonMap("bytes_to_cache", String.valueOf(size)));
        // Try-with-resources closes the stream even if the write throws.
        try (FileOutputStream out = new FileOutputStream(file.getFile())) {
            out.write(new byte[size]);
        }
    }
}
