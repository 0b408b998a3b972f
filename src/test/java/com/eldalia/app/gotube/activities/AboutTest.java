/*
 * Opens the About dialog through MainActivity's menu and checks its build label. It then replays a
 * timed touch sequence on the app icon with tap, which moves the main looper's clock so the event
 * times are exact. The tap pattern only records an intent, so LogSenderActivity is built from that
 * intent by hand. Its confirm dialog is accepted, the mail chooser's intent is inspected together
 * with the zip it points to, and a result is fed back. The delete prompt that follows is then
 * confirmed.
 */
package com.eldalia.app.gotube.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.eldalia.app.gotube.GoTubeApplication;
import com.eldalia.app.gotube.ShadowGoogleAuthUtil;
import com.eldalia.app.gotube.fragments.ScreenTestSupport;
import com.eldalia.app.gotube.fragments.dialog.AboutDialogFragment;
import com.eldalia.standin.LocalInternetRule;
import com.turbotube.app.R;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.zip.ZipFile;

/**
 * The About dialog from the main menu; its tap pattern on the app icon (double, single,
 * double, long) opens LogSenderActivity, which zips the logs, offers them to an e-mail app and
 * then deletes the zip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class, shadows = ShadowGoogleAuthUtil.class)
public class AboutTest {

    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Rule
    public final TestRule closeActivities = ScreenTestSupport.CLOSE_ACTIVITIES;

    /**
     * The down time of the current touch, shared by its DOWN and UP events so that they form one
     * gesture.
     */
    private long mDownTime;

    @Test
    public void tapPatternSendsTheZippedLogs() throws Exception {
        MainActivity main = ScreenTestSupport.startMain();
        // clickMenuItem fires the options item directly, without opening the menu.
        shadowOf(main).clickMenuItem(R.id.menu_main_about);
        ScreenTestSupport.idle();
        // The fragment is looked up by tag; if the dialog was not shown this is null and getView
        // throws.
        View about = ((AboutDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog_fragment_about")).getView();
        // The label must equal the format string filled with "264", character for character.
        assertEquals(main.getString(R.string.str_format_build, "264"), ((TextView) about.findViewById(R.id.about_build_number)).getText().toString());

        View icon = about.findViewById(R.id.about_app_icon);
        // Each call gives a hold, then a pause, in milliseconds. A 50 ms pause joins two taps into
        // a double, and a 400 ms pause ends a group. The 700 ms hold of the last touch makes it a
        // long press, so the whole pattern is double, single, double, long.
        tap(icon, 50, 50);
        tap(icon, 50, 400);
        tap(icon, 50, 400);
        tap(icon, 50, 50);
        tap(icon, 50, 400);
        tap(icon, 700, 50);
        // Robolectric only records the start, so the activity is built from this intent below.
        Intent sender = shadowOf(main).getNextStartedActivity();
        assertEquals(LogSenderActivity.class.getName(), sender.getComponent().getClassName());

        LogSenderActivity logs = Robolectric.buildActivity(LogSenderActivity.class, sender).setup().get();
        // Drains the activities already started for result, so the chooser read later is the one
        // started by the positive button; the empty body is intended.
        while (shadowOf(logs).getNextStartedActivityForResult() != null) {
            // the starts recorded so far
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peek does not consume the entry, so the next line can still take it.
        ScreenTestSupport.waitFor("the mail chooser", () -> shadowOf(logs).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult chooser = shadowOf(logs).getNextStartedActivityForResult();
        // The chooser wraps the send intent in its EXTRA_INTENT extra.
        Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("application/zip", mail.getType());
        assertArrayEquals(new String[]{logs.getString(R.string.str_log_send_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The stream URI's path is used as a local file path, so the URI must point to a file.
        File zip = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        try (ZipFile entries = new ZipFile(zip)) {
            assertNotNull(entries.getEntry("logs/GoTube_Application.log"));
        }

        // Returns from the chooser with result code 0, which is RESULT_CANCELED, and no data; the
        // delete prompt is expected after this return.
        shadowOf(logs).receiveResult(chooser.intent, 0, null);
        ScreenTestSupport.idle();
        AlertDialog delete = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(logs.getString(R.string.str_delete_zip_files_from_storage), shadowOf(delete).getMessage().toString());
        delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScreenTestSupport.idle();
        assertFalse(zip.exists());
        assertTrue(logs.isFinishing());
    }

    /** A touch held for holdMs, then pauseMs without one. */
    private void tap(View view, long holdMs, long pauseMs) {
        // The paused looper's clock is what idleFor advances, so uptimeMillis reflects the holds
        // and pauses exactly.
        mDownTime = SystemClock.uptimeMillis();
        // Touches at (10, 10) inside the view, with no meta keys.
        view.dispatchTouchEvent(MotionEvent.obtain(mDownTime, mDownTime, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        // The same down time with a later event time lets the view measure the hold as their
        // difference, for example 700 ms for the long press.
        view.dispatchTouchEvent(MotionEvent.obtain(mDownTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pauseMs));
    }
}
