/*
 * Drives the social feed screen from the drawer through a Twitter or a Facebook login, then checks
 * the grid of posted videos that follows. Both tests start MainActivity past setup, tap a login
 * button on SocialLoginFragment, and end in showsPostedVideos, which waits for the grid and checks
 * each item's source and poster. The Facebook test also does by hand what the device would do: it
 * runs Facebook's LoginActivity, follows the OAuth dialog's redirect into its WebViewClient, and
 * returns the result to MainActivity. It then feeds the started sync service until the feed fills.
 */
package com.eldalia.app.gotube.fragments;

import static com.eldalia.app.gotube.fragments.ScreenTestSupport.content;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.idle;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.items;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.openSection;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.startMain;
import static com.eldalia.app.gotube.fragments.ScreenTestSupport.waitFor;
import static com.eldalia.app.gotube.fragments.SubscriptionPagerFragmentTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.sync.VideoSource;
import com.eldalia.facebooksupport.FacebookFeedSyncService;
import com.eldalia.standin.LocalInternetRule;
import com.facebook.LoginActivity;
import com.google.api.services.youtube.model.Video;
import com.turbotube.app.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Social feed: after a Twitter or a Facebook login from the feed's login screen, the YouTube
 * videos posted on the home timeline or news feed, each with the account that posted it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
public class SocialFeedFragmentTest {

    /**
     * A class rule, so it wraps both tests once rather than each test.
     */
    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    /**
     * After each test, destroys the activities registered through ScreenTestSupport.opened, here
     * the MainActivity from startMain, and clears the Facebook session.
     */
    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    @Test
    public void showsVideosPostedOnTwitterAfterLogin() throws Exception {
        MainActivity activity = startMain();
        SocialLoginFragment login = (SocialLoginFragment) openSection(activity, DrawerSection.SOCIAL_FEED);
        // No redirect or result is handled for Twitter, so after this tap and idle the content
        // frame must already hold SocialFeedFragment, which showsPostedVideos casts to.
        login.getView().findViewById(R.id.fragment_login_social_twitter_button).performClick();
        idle();

        showsPostedVideos(activity, BasicSource.TWITTER);
    }

    @Test
    public void showsVideosPostedOnFacebookAfterLogin() throws Exception {
        MainActivity activity = startMain();
        // Granted at install, as the manifest asks.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        SocialLoginFragment screen = (SocialLoginFragment) openSection(activity, DrawerSection.SOCIAL_FEED);
        screen.getView().findViewById(R.id.fragment_login_social_facebook_button).performClick();

        // Facebook's login screen shows the OAuth dialog, whose redirect a browser would follow.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Built but not yet created: get() gives the instance so the calling package is set before
        // setup() runs its creation.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, started.intent);
        Activity facebook = login.get();
        shadowOf(facebook).setCallingPackage(activity.getPackageName()); // started for a result
        login.setup();
        // The OAuth dialog is the latest dialog; its WebView is found by searching the decor view,
        // and the URL it last loaded is opened directly.
        WebView web = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        HttpURLConnection dialog = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302 and its Location header stay readable; handing
        // that location to the WebViewClient does what a browser following the redirect would.
        dialog.setInstanceFollowRedirects(false);
        assertEquals(302, dialog.getResponseCode());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, dialog.getHeaderField("Location"));
        idle();
        // Finishing shows the login reached a result, and its code and intent are delivered to
        // MainActivity against the same intent that started it.
        assertTrue(facebook.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());

        // The device runs the feed's sync service when the app binds to it and starts it.
        Application app = activity.getApplication();
        // Robolectric runs no service by itself, so the service is created here, and binding to
        // its component returns this instance's binder.
        ComponentName service = new ComponentName(app, FacebookFeedSyncService.class);
        FacebookFeedSyncService sync = Robolectric.buildService(FacebookFeedSyncService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(service, sync.onBind(new Intent().setComponent(service)));
        waitFor("the Facebook feed", () -> {
            // Drains every start queued since the last poll; only starts aimed at the sync service
            // run, with flags 0 and start id 1, and the others are just taken off the queue.
            for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
                if (service.equals(start.getComponent())) {
                    sync.onStartCommand(start, 0, 1);
                }
            }
            // Done once the content frame holds SocialFeedFragment and its grid has a data item;
            // waitFor gives up after 400 polls 50 ms apart.
            return content(activity) instanceof SocialFeedFragment
                    && !items(((SocialFeedFragment) content(activity)).getGridView()).isEmpty();
        });
        // contains uses equals, so the source the login added must equal a fresh Facebook
        // VideoSource.
        assertTrue(BackgroundSyncManager.INSTANCE.getSocialSourceEditor().getSources().contains(new VideoSource(BasicSource.FACEBOOK)));
        showsPostedVideos(activity, BasicSource.FACEBOOK);
    }

    /** The feed's grid holds videos of this source, each card naming who posted it. */
    private static void showsPostedVideos(MainActivity activity, BasicSource source) throws Exception {
        GridView grid = ((SocialFeedFragment) content(activity)).getGridView();
        // loaded counts the data items once the first arrive, so more than one must be there in
        // that first load.
        int count = loaded(grid);
        assertTrue(count > 1);
        for (Object o : items(grid)) {
            Video video = (Video) o;
            // Both fields are read by key through Video's get.
            assertEquals(source, video.get("socialSource"));
            assertTrue(((String) video.get("posterName")).length() > 0);
        }
        // items skips headers and footers, so its index 0 need not be adapter position 0; position
        // finds the real one, and the card is built fresh with no view to reuse.
        Video first = (Video) items(grid).get(0);
        TextView poster = (TextView) grid.getAdapter().getView(position(grid, first), null, grid)
                .findViewById(R.id.card_video_social_username);
        // contains rather than equals, so other text on the card around the name still passes.
        assertTrue(poster.getText().toString().contains((String) first.get("posterName")));
    }

    /**
     * Depth-first: the view itself, then each child in order. The first WebView found wins, and
     * null means the tree has none. A view that is not a ViewGroup ends the loop at once.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Adapter position of this very object, compared with == rather than equals; fails the test if
     * no row holds it.
     */
    private static int position(GridView grid, Object item) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getItemAtPosition(i) == item) {
                return i;
            }
        }
        throw new AssertionError("no row");
    }
}
