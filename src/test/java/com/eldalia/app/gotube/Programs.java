package com.eldalia.app.gotube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.eldalia.app.gotube.activities.GoogleAccountActivity;
import com.eldalia.app.gotube.activities.MainActivity;
import com.turbotube.app.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * What the job tests of the shell share: the started program, waiting for its background work,
 * drawer taps and the Google account chooser.
 */
public final class Programs {

    public static final String ACCOUNT = "sam.rivera@example.com";

    private Programs() {
    }

    /** MainActivity after the first-run setup. */
    public static MainActivity startMain() {
        AppSettings.putBoolean("setup_run", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (at most 20 s); asserts it then. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.call());
    }

    public static void tapDrawer(MainActivity main, DrawerSection section) {
        ExpandableListView drawer = main.getDrawerList();
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            if (drawer.getExpandableListAdapter().getGroup(i) == section) {
                drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i)), i);
            }
        }
        idle();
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
}
