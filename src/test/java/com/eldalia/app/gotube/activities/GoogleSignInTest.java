/*
 * Three tests share the helpers currentScreen, showsPlaylist and read. The device-account test
 * opens the playlists while signed out, signs in, waits until the grid lists a named playlist and
 * checks the stored user info. It then adds a sync source and signs out, checking that the source
 * list is emptied and the login title restored. The web-login test fetches the consent page over
 * HTTP, extracts its allow link with a regex and hands that link to the WebViewClient as a
 * finished page, as if the WebView had followed the redirect. The last test covers an account
 * without a token and a refused consent.
 */
package com.eldalia.app.gotube.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.ShadowGoogleAuthUtil;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.fragments.GoogleLoginFragment;
import com.eldalia.app.gotube.fragments.MyPlaylistsFragment;
import com.eldalia.app.gotube.fragments.ScreenTestSupport;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.sync.VideoSource;
import com.eldalia.standin.LocalInternetRule;
import com.google.api.services.youtube.model.Playlist;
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
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Google sign-in from the drawer's login screen through GoogleAccountActivity, with a device
 * account or with the web login against the stand-in accounts.google.com; the user info fetch
 * against the stand-in YouTube Data API; sign-out from the menu. A sign-in that fails or is
 * refused leaves the user signed out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class, shadows = ShadowGoogleAuthUtil.class)
public class GoogleSignInTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    @Test
    public void deviceAccountSignInKnowsPlaylistsAndSignOutForgetsThem() throws Exception {
        ScreenTestSupport.addDeviceAccount();
        MainActivity main = ScreenTestSupport.startMain();
        ScreenTestSupport.openSection(main, DrawerSection.PLAYLISTS);
        // While signed out, the playlists row leads to the login screen.
        assertTrue(currentScreen(main) instanceof GoogleLoginFragment);

        ScreenTestSupport.chooseGoogleAccount(main, R.id.fragment_login_google_button, ScreenTestSupport.ACCOUNT);
        // The screen type and the grid contents are checked in one condition, because the fragment
        // may exist before its grid is filled.
        ScreenTestSupport.waitFor("the playlists", () -> currentScreen(main) instanceof MyPlaylistsFragment
                && showsPlaylist(((MyPlaylistsFragment) currentScreen(main)).getGridView(), "Sam's Favourites"));
        // The user info is a SharedPreferences object; the keys watch_it_later and uploads must
        // hold exactly these playlist IDs.
        SharedPreferences user = YouTubeAPIHelper.INSTANCE.getCurrentUserInfo();
        assertEquals("PLNAveadCL8Sby90WIJSbUGWBOWWcuaA5z", user.getString("watch_it_later", null));
        assertEquals("PLZqumpm08hsE8JNpjJOQGa2rb19FlY0mG", user.getString("uploads", null));
        // After sign-in, the LOGIN row's title is the account name.
        assertEquals(ScreenTestSupport.ACCOUNT, DrawerSection.LOGIN.getTitle());

        // A source is added before sign-out, so the emptiness check after sign-out shows that
        // sign-out cleared it, not that the list was empty all along.
        BackgroundSyncManager.VideoSourceEditor youTubeSources = BackgroundSyncManager.INSTANCE.getYouTubeSourceEditor();
        youTubeSources.getSources().add(new VideoSource(BasicSource.WATCH_IT_LATER));
        youTubeSources.commit();
        shadowOf(main).clickMenuItem(R.id.menu_main_sign_out);
        ScreenTestSupport.idle();
        assertFalse(YouTubeAPIHelper.INSTANCE.isLoggedIn());
        assertTrue(BackgroundSyncManager.INSTANCE.getYouTubeSourceEditor().getSources().isEmpty());
        assertTrue(currentScreen(main) instanceof GoogleLoginFragment);
        // After sign-out, the LOGIN title returns to the view_google_login string.
        assertEquals(main.getString(R.string.view_google_login), DrawerSection.LOGIN.getTitle());
    }

    @Test
    public void webLoginExchangesTheCodeAndFetchesTheUser() throws Exception {
        MainActivity main = ScreenTestSupport.startMain();
        ScreenTestSupport.openSection(main, DrawerSection.LOGIN);
        // Picking the multichannel entry instead of a device account leads to the web login form.
        ScreenTestSupport.chooseGoogleAccount(main, R.id.fragment_login_google_button, main.getString(R.string.str_multichannel_account));

        // The WebView shows the consent page; its redirect to the app's redirect URI is what the
        // browser would load next.
        Dialog form = ShadowDialog.getLatestDialog();
        WebView web = (WebView) form.findViewById(R.id.webv);
        // The last loaded URL is the authorization page the form asked for; read fetches it
        // directly, because the WebView loads nothing here.
        String consent = read(shadowOf(web).getLastLoadedUrl());
        // Captures the href of the element with id="allow", so it relies on that attribute order
        // and on double quotes.
        Matcher redirect = Pattern.compile("id=\"allow\" href=\"([^\"]+)\"").matcher(consent);
        assertTrue(redirect.find());
        // Calling onPageFinished with the redirect URL is what triggers the app's code handling.
        shadowOf(web).getWebViewClient().onPageFinished(web, redirect.group(1));
        // The UI thread doesn't wait for the code exchange: the form stays until its answer.
        assertTrue(form.isShowing());

        // The code exchange and the user fetch run off the UI thread, so this polls until sign-in
        // completes.
        ScreenTestSupport.waitFor("sign-in", () -> YouTubeAPIHelper.INSTANCE.isLoggedIn());
        assertFalse(form.isShowing());
        assertEquals("Sam Rivera", YouTubeAPIHelper.INSTANCE.getCurrentAccount());
        assertNotNull(YouTubeAPIHelper.INSTANCE.getOAuthToken());
        // The watch_history playlist comes from the user info fetch, so the fetch ran after the
        // token exchange.
        assertEquals("PLbWVb2FaCo7du45pKcP753ivdSmDrUd7z", YouTubeAPIHelper.INSTANCE.getCurrentUserInfo().getString("watch_history", null));
    }

    @Test
    public void deniedOrFailedSignInsLeaveTheUserSignedOut() throws Exception {
        // A device account whose authenticator has no YouTube token for the app.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("other@example.com", "com.google"));
        MainActivity main = ScreenTestSupport.startMain();
        ScreenTestSupport.openSection(main, DrawerSection.LOGIN);
        // No token is stored for this account, so ShadowGoogleAuthUtil throws GoogleAuthException.
        ScreenTestSupport.chooseGoogleAccount(main, R.id.fragment_login_google_button, "other@example.com");
        ScreenTestSupport.waitFor("a toast", () -> ShadowToast.getLatestToast() != null);
        // The failure must surface as the generic error toast and must not sign the user in.
        assertEquals(main.getString(R.string.str_error), ShadowToast.getTextOfLatestToast());
        assertFalse(YouTubeAPIHelper.INSTANCE.isLoggedIn());

        // The user refuses the consent page of the web login.
        ScreenTestSupport.chooseGoogleAccount(main, R.id.fragment_login_google_button, main.getString(R.string.str_multichannel_account));
        // The latest dialog is the new form opened by this second choice.
        Dialog form = ShadowDialog.getLatestDialog();
        WebView web = (WebView) form.findViewById(R.id.webv);
        // The redirect carries error=access_denied and no code.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost/?error=access_denied");
        // The form closes at once, with no wait, so a refusal is handled on the UI thread.
        assertFalse(form.isShowing());
        assertFalse(YouTubeAPIHelper.INSTANCE.isLoggedIn());
    }

    /**
     * Items that are not Playlist objects are skipped; the first matching title returns true, and
     * an empty grid gives false.
     */
    private static boolean showsPlaylist(AdapterView<?> grid, String title) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getItemAtPosition(i) instanceof Playlist && title.equals(((Playlist) grid.getItemAtPosition(i)).getSnippet().getTitle())) {
                return true;
            }
        }
        return false;
    }

    private static Object currentScreen(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String read(String url) throws Exception {
        // Spaces in the scope are encoded, as a WebView does.
        try (InputStream in = new URL(url.replace(" ", "%20")).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole body as one token; an empty body
            // makes it throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }
}
