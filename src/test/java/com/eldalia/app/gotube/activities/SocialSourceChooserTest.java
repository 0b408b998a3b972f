/*
 * Tests SocialSourceChooserActivity under Robolectric by clicking its buttons and check views, the
 * way a user would. Results are read back in two ways: from sources(), which returns the social
 * source editor's current list, and from the login flags of TwitterUtil and FacebookFeedManager.
 * Logging out from either service goes through a confirmation AlertDialog, which confirm()
 * accepts. The VideoSource fields are fresh instances, so every contains check depends on
 * VideoSource equality for the same BasicSource, not on object identity.
 */
package com.eldalia.app.gotube.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.ShadowGoogleAuthUtil;
import com.eldalia.app.gotube.fragments.ScreenTestSupport;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.sync.VideoSource;
import com.eldalia.app.gotube.util.TwitterUtil;
import com.eldalia.facebooksupport.FacebookFeedManager;
import com.eldalia.standin.LocalInternetRule;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.turbotube.app.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The social source chooser (from the social setting): Twitter login of the stand-in's test
 * user with its profile from api.twitter.com, the source checks, and logout from Twitter and
 * Facebook, each removing its source. Facebook's login button opens the SDK's login screen; here
 * the Facebook session is opened with a token, as that screen ends, and the user comes from the
 * stand-in's graph.facebook.com.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class, shadows = ShadowGoogleAuthUtil.class)
public class SocialSourceChooserTest {

    /**
     * As a ClassRule it is shared by both tests, so whatever it sets up lasts for the whole class
     * rather than being redone per test.
     */
    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    /**
     * Used only as arguments to contains() on the editor's list; they are never added to it.
     */
    private final VideoSource mTwitter = new VideoSource(BasicSource.TWITTER);
    private final VideoSource mFacebook = new VideoSource(BasicSource.FACEBOOK);

    @Test
    public void twitterLoginAddsItsSourceAndLogoutRemovesIt() throws Exception {
        // setup() runs the activity through create, start and resume; idle() then lets posted work
        // finish, so the check's visibility reflects the logged-out start.
        SocialSourceChooserActivity chooser = Robolectric.buildActivity(SocialSourceChooserActivity.class).setup().get();
        ScreenTestSupport.idle();
        View twitterCheck = chooser.findViewById(R.id.view_social_source_chooser_twitter_check);
        // Hidden while logged out; later steps cast this same view to CheckedTextView.
        assertEquals(View.GONE, twitterCheck.getVisibility());

        // While logged out this click logs in synchronously: the flag, the source and the checked
        // state are all asserted straight after it, with no idling.
        chooser.findViewById(R.id.view_social_source_chooser_twitter_button).performClick();
        assertTrue(TwitterUtil.isLoggedIn());
        assertTrue(sources().contains(mTwitter));
        assertTrue(((CheckedTextView) twitterCheck).isChecked());
        // The user name arrives later than the login itself, so it is polled with waitFor rather
        // than asserted at once.
        ScreenTestSupport.waitFor("the Twitter user", () -> "testuser".equals(TwitterUtil.getUserName(RuntimeEnvironment.getApplication())));

        // Each click on the check toggles the source in the editor's list: the first removes it,
        // the second adds it back.
        twitterCheck.performClick();
        assertFalse(sources().contains(mTwitter));
        twitterCheck.performClick();
        assertTrue(sources().contains(mTwitter));

        // The same button asks for logout once logged in. After confirming, the flag, the source,
        // the check's visibility and the button label all return to the logged-out state.
        chooser.findViewById(R.id.view_social_source_chooser_twitter_button).performClick();
        confirm();
        assertFalse(TwitterUtil.isLoggedIn());
        assertFalse(sources().contains(mTwitter));
        assertEquals(View.GONE, twitterCheck.getVisibility());
        assertEquals(chooser.getString(R.string.view_twitter_login),
                ((TextView) chooser.findViewById(R.id.view_social_source_chooser_twitter_button)).getText().toString());
    }

    @Test
    public void facebookLogoutRemovesItsSourceAndLoginOpensTheSdkScreen() throws Exception {
        // What the SDK's login screen ends with: a session opened with the user's access token.
        Session.openActiveSessionWithAccessToken(RuntimeEnvironment.getApplication(),
                AccessToken.createFromExistingAccessToken("EAAB.test-user-token", null, null, AccessTokenSource.WEB_VIEW,
                        Arrays.asList("read_stream")), null);
        // The session must count as logged in before the activity is built, so that the screen
        // starts in its logged-in state.
        assertTrue(FacebookFeedManager.isLoggedIn());

        SocialSourceChooserActivity chooser = Robolectric.buildActivity(SocialSourceChooserActivity.class).setup().get();
        TextView facebookButton = (TextView) chooser.findViewById(R.id.view_social_source_chooser_fb_button);
        // The user's name comes back from graph.facebook.com and turns the Facebook source on.
        ScreenTestSupport.waitFor("the Facebook user", () -> sources().contains(mFacebook));
        assertEquals(chooser.getString(R.string.str_logged_in), facebookButton.getText().toString());
        View facebookCheck = chooser.findViewById(R.id.view_social_source_chooser_fb_check);
        facebookCheck.performClick();
        assertFalse(sources().contains(mFacebook));
        facebookCheck.performClick();
        assertTrue(sources().contains(mFacebook));

        // While logged in, the Facebook button leads to a logout confirmation, just as Twitter's
        // does.
        facebookButton.performClick();
        confirm();
        assertFalse(FacebookFeedManager.isLoggedIn());
        assertFalse(sources().contains(mFacebook));
        assertEquals(View.GONE, facebookCheck.getVisibility());

        // Once logged out, the same button starts the SDK's LoginActivity for a result instead of
        // logging in directly; only the component of that recorded intent is checked.
        facebookButton.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    private static List<VideoSource> sources() {
        // Read fresh on each call, so every assertion sees the editor's list as it is at that
        // moment.
        return BackgroundSyncManager.INSTANCE.getSocialSourceEditor().getSources();
    }

    /**
     * The idle() before lets the dialog be shown so that getLatestDialog finds it; the idle()
     * after lets the logout work finish before the caller asserts.
     */
    private static void confirm() {
        ScreenTestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle();
    }
}
