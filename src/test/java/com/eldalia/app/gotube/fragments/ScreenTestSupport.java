package com.eldalia.app.gotube.fragments;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.eldalia.app.gotube.AppSettings;
import com.eldalia.app.gotube.DrawerSection;
import com.eldalia.app.gotube.TutorialManager;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.activities.GoogleAccountActivity;
import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.webOAuth2.GoogleAccountInfo;
import com.eldalia.app.gotube.webOAuth2.GoogleOAuthUtil;
import com.eldalia.standin.DataApiHosts;
import com.facebook.Session;
import com.turbotube.app.R;
import com.twitter.sdk.android.core.TwitterCore;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the screen and job tests share: the launcher started past the first-run setup, drawer
 * taps, a Google sign-in through the web login's result or the account chooser, and a bounded
 * wait for loaders and tasks.
 */
public final class ScreenTestSupport {

    public static final String ACCOUNT = "sam.rivera@example.com";

    private static final List<ActivityController<?>> sOpened = new ArrayList<>();

    /**
     * Destroys the activities a test opened and forgets its Facebook session, so that nothing of
     * them runs in later tests.
     */
    public static final TestRule CLOSE_ACTIVITIES = new ExternalResource() {
        @Override
        protected void after() {
            for (ActivityController<?> controller : sOpened) {
                controller.pause().stop().destroy();
            }
            sOpened.clear();
            Session.setActiveSession(null);
        }
    };

    private ScreenTestSupport() {
    }

    public static <T extends Activity> ActivityController<T> opened(ActivityController<T> controller) {
        sOpened.add(controller);
        return controller;
    }

    /**
     * The launcher for a user who has finished the setup and seen the tutorials, on a fresh
     * install against servers that forgot earlier tests' changes.
     */
    public static MainActivity startMain() throws Exception {
        DataApiHosts.reset();
        // Statics outlive Robolectric's application: the Twitter and Facebook sessions, and the
        // loaders' preferences (ETags, page tokens), which are taken again from this one.
        TwitterCore.getInstance().logOut();
        Session.setActiveSession(null);
        Field loaderPrefs = BaseLoader.class.getDeclaredField("sPrefs");
        loaderPrefs.setAccessible(true);
        loaderPrefs.set(null, null);
        SharedPreferences.Editor settings = AppSettings.getPreferences().edit().putBoolean("setup_run", true);
        for (TutorialManager.Tutorial tutorial : TutorialManager.Tutorial.values()) {
            settings.putBoolean(tutorial.getKey(), true);
        }
        settings.commit();
        MainActivity activity = opened(Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("showSplash", false)).setup()).get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets 50 ms pass, on the clock and for the threads the app started. */
    public static void idleAWhile() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, false, condition);
    }

    /**
     * Runs the main looper until the condition holds, polling it every 50 ms for at most 400
     * times (20 s); with clockMoves the looper's clock moves on by 50 ms at each poll (idleAWhile).
     */
    public static void waitFor(String what, boolean clockMoves, Callable<Boolean> condition) throws Exception {
        for (int i = 0; ; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            if (i == 400) {
                fail("timed out waiting for " + what);
            }
            if (clockMoves) {
                idleAWhile();
            } else {
                Thread.sleep(50);
            }
        }
    }

    /** Taps the drawer row of a section and returns the screen it shows. */
    public static Fragment openSection(MainActivity activity, DrawerSection section) {
        ExpandableListView drawer = activity.getDrawerList();
        int group = 0;
        while (drawer.getExpandableListAdapter().getGroup(group) != section) {
            group++;
        }
        int flat = drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        drawer.performItemClick(drawer.getExpandableListAdapter().getGroupView(group, false, null, drawer), flat, group);
        idle();
        return content(activity);
    }

    public static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Signs in the way the web login hands over its result (WebLoginForm passes request 11 and
     * result 66 with the account info), then waits for UserInfoFetchTask.
     */
    public static void signIn(Activity activity) throws Exception {
        GoogleAccountInfo info = new GoogleAccountInfo();
        info.setAccountName("Sam Rivera");
        info.setAuthToken("test-access-token");
        info.setRefreshToken("test-refresh-token");
        info.setExpirationTime(System.currentTimeMillis() + 3600 * 1000L);
        Intent data = new Intent().putExtra(GoogleOAuthUtil.KEY_LOGIN_INFO, info);
        YouTubeAPIHelper.INSTANCE.onActivityResult(activity, 11, 66, data, null);
        waitFor("sign-in", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return YouTubeAPIHelper.INSTANCE.isLoggedIn();
            }
        });
    }

    /** A Google account on the device whose authenticator holds an OAuth token for YouTube. */
    public static void addDeviceAccount() {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        Account account = new Account(ACCOUNT, "com.google");
        shadowOf(accounts).addAccount(account);
        accounts.setAuthToken(account, "oauth2: https://www.googleapis.com/auth/youtube", "ya29.device-token");
    }

    /**
     * Taps a Google login button of the activity, picks the chooser's row with that label in
     * GoogleAccountActivity and hands its result back to the activity.
     */
    public static void chooseGoogleAccount(Activity host, int button, String row) {
        host.findViewById(button).performClick();
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity accounts = Robolectric.buildActivity(GoogleAccountActivity.class, chooser).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (row.equals(dialog.getListView().getItemAtPosition(i))) {
                shadowOf(dialog).clickOnItem(i);
            }
        }
        idle();
        assertTrue(accounts.isFinishing());
        shadowOf(host).receiveResult(chooser, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
        idle();
    }

    /** The data items of a list or grid, without its headers and footers. */
    public static List<Object> items(AdapterView<?> view) {
        List<Object> items = new ArrayList<>();
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = view.getItemAtPosition(i);
            if (adapter.isEnabled(i) && item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /** A view inside a header or footer row (or a card) of a list or grid, found by id. */
    public static View rowView(AdapterView<?> view, int id) {
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        for (int i = adapter.getCount() - 1; i >= 0; i--) {
            View found = adapter.getView(i, null, view).findViewById(id);
            if (found != null) {
                return found;
            }
        }
        fail("no view " + id);
        return null;
    }

    /** Taps the row of a data item. */
    public static void click(AdapterView<?> view, Object item) {
        ListAdapter adapter = (ListAdapter) view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (view.getItemAtPosition(i) == item) {
                View row = adapter.getView(i, null, view);
                view.performItemClick(row, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        fail("no row for " + item);
    }
}
