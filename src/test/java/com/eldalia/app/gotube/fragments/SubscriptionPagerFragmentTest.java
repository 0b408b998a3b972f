/*
 * Follows one signed-in user through the subscriptions section: the two feed pages, the channel
 * list, and one channel's page. The test counts what each page's grid first loads. It then opens
 * the second channel and toggles its subscription with the SubscribeButton, checking each change
 * against the API's subscription list. Last, it caches that channel's feed as a background source.
 * loaded, which other tests share, is the wait behind every grid count.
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

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.sync.VideoSource;
import com.eldalia.app.gotube.util.YouTubeUtils;
import com.eldalia.app.gotube.views.SubscribeButton;
import com.eldalia.standin.DataApiHosts;
import com.eldalia.standin.LocalInternetRule;
import com.google.api.services.youtube.model.Subscription;
import com.turbotube.app.R;

import org.junit.After;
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
 * Subscriptions: the home feed's activity and uploads, the subscribed channels, and a
 * channel's page where the user unsubscribes, subscribes again and caches the channel's feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class SubscriptionPagerFragmentTest {

    /**
     * A class rule, applied once around the whole class.
     */
    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    /**
     * After each test, destroys the activities opened through ScreenTestSupport and clears the
     * Facebook session.
     */
    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    /**
     * Channel id of the second subscribed channel, the one opened below; it builds the source
     * expected once its feed is cached.
     */
    private static final String QUANTA_GARAGE = "UCqxni7z9KwRkNr4aE28uz5e";

    /**
     * This reset runs after the test as well as at the start of startMain, because this test
     * changes the user's subscriptions through the API.
     */
    @After
    public void forgetChanges() {
        DataApiHosts.reset();
    }

    @Test
    public void showsFeedsAndChannelsAndTogglesASubscription() throws Exception {
        final MainActivity activity = startMain();
        signIn(activity);
        // The first two pages are looked up without moving the pager; the third is reached only
        // after setCurrentItem(2) and idle, and before that page() could fail to find it.
        final SubscriptionPagerFragment pager = (SubscriptionPagerFragment) openSection(activity, DrawerSection.SUBSCRIPTIONS);
        // Both feeds show the nine uploads of the three subscribed channels.
        assertEquals(9, loaded(page(pager, AllActivityVideosFragment.class).getGridView()));
        assertEquals(9, loaded(page(pager, RecentUploadsVideosFragment.class).getGridView()));

        ((ViewPager) pager.getView().findViewById(R.id.fragment_user_pager)).setCurrentItem(2);
        idle();
        GridView channels = page(pager, SubscriptionsFragment.class).getGridView();
        // Three channels, whose titles must come in the order checked next.
        assertEquals(3, loaded(channels));
        List<String> titles = new ArrayList<>();
        for (Object o : items(channels)) {
            titles.add(((Subscription) o).getSnippet().getTitle());
        }
        assertEquals(Arrays.asList("Low Tide Sessions", "Quanta Garage", "Riverbend Kitchen"), titles);

        // Index 1 of the data items, not an adapter position; click finds the row by identity, and
        // the channel page then fills the content frame.
        click(channels, items(channels).get(1));
        final ChannelPageFragment channel = (ChannelPageFragment) content(activity);
        assertEquals(3, loaded(channel.getGridView()));
        // The button sits in a header row; rowView searches the rows from the last position back
        // and fails if none holds the id.
        final SubscribeButton subscribe = (SubscribeButton) rowView(channel.getGridView(), R.id.fragment_channel_page_subscribe_button);
        // The button's state is settled by a check that finishes later, so the test waits for it
        // to report subscribed before toggling.
        waitFor("subscription check", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return subscribe.isSubscribed();
            }
        });

        subscribe.performClick();
        idle();
        // Unsubscribing asks first through this dialog fragment; its negative button is the one
        // that goes ahead, as the wait below shows.
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment_unsubscribe");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("unsubscribed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !subscribe.isSubscribed();
            }
        });
        // Counts the API's list, not the button's state, so the removal must have reached the
        // data: three before, two now.
        assertEquals(2, YouTubeUtils.getAllSubscriptions(YouTubeAPIHelper.INSTANCE.getYouTube()).size());

        // Subscribing again brings up no dialog here; the click goes straight to the wait.
        subscribe.performClick();
        waitFor("subscribed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return subscribe.isSubscribed();
            }
        });
        assertEquals(3, YouTubeUtils.getAllSubscriptions(YouTubeAPIHelper.INSTANCE.getYouTube()).size());

        // The cache button is in a header row too. The expected source is built with the same kind
        // and channel id, since contains compares with equals.
        rowView(channel.getGridView(), R.id.fragment_channel_page_cache_feed_button).performClick();
        final VideoSource source = new VideoSource(BasicSource.CHANNEL);
        source.setChannelId(QUANTA_GARAGE);
        waitFor("channel feed cached", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return BackgroundSyncManager.INSTANCE.getYouTubeSourceEditor().getSources().contains(source);
            }
        });
    }

    /**
     * Returns the first child fragment of that class; throws if the page has not been created yet.
     */
    private static <T extends Fragment> T page(SubscriptionPagerFragment pager, Class<T> type) {
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Waits for the first items of a grid and returns how many there are. */
    static int loaded(final GridView grid) throws Exception {
        // Returns the count at the moment the grid is first non-empty, so it measures the first
        // load; items added later are not counted.
        waitFor("items", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !items(grid).isEmpty();
            }
        });
        return items(grid).size();
    }
}
