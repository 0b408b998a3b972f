/*
 * Checks the global state that the application's onCreate leaves behind: the download manager, the
 * image loader, the normal mode and a scheduled alarm. It then marks setup as done so the launcher
 * skips the first-run screen, builds MainActivity and drains the main looper. The drawer adapter
 * and content frame are read next. The same decor view is then walked by collectTexts and drawn
 * into a bitmap, so the printed texts and the saved picture describe one state of the screen.
 */
package com.eldalia.app.gotube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.eldalia.app.gotube.activities.MainActivity;
import com.eldalia.netrover.NetRover;
import com.eldalia.standin.LocalInternetRule;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.turbotube.app.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start: GoTubeApplication.onCreate runs whole against the stand-in servers, then
 * the launcher opens with its drawer and first screen. Also the README's start command: it prints the
 * screen's texts and the drawer's rows, and saves a screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GoTubeApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStartTest {

    /**
     * As a class rule it wraps every test method here, including the application start that
     * Robolectric performs before each test body runs.
     */
    @ClassRule
    public static final LocalInternetRule INTERNET = new LocalInternetRule();

    @Test
    public void startsWithDrawerAndFirstScreen() throws Exception {
        assertNotNull(NetRover.getDownloadManager());
        assertTrue(ImageLoader.getInstance().isInited());
        // A fresh start must leave the app in NORMAL mode and in no other.
        assertEquals(AppModeManager.Mode.NORMAL, AppModeManager.INSTANCE.getMode());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm returns null when nothing was scheduled, so this proves start
        // registered at least one alarm.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // Without setup_run the launcher shows the first-run setup screen instead, as
        // SetupLoginTest shows; commit writes synchronously, so the flag is stored before the
        // activity reads it.
        AppSettings.getPreferences().edit().putBoolean("setup_run", true).commit();

        // setup() drives create, start, postCreate, resume and visible, so the window is attached
        // before the looper is idled.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work such as fragment transactions and layout before any view is read or
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();

        ExpandableListView drawer = (ExpandableListView) activity.findViewById(R.id.drawer_list);
        // Counts drawer groups, not child rows; more than ten means the section list was filled.
        assertTrue(drawer.getExpandableListAdapter().getGroupCount() > 10);
        // Only checks that some fragment fills the content frame; its type is not checked here.
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame));

        // Starting at the decor view covers the action bar and drawer as well as the content.
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("Screen texts: " + texts);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < drawer.getExpandableListAdapter().getGroupCount(); i++) {
            // Each group object is cast to DrawerSection, so the adapter must hold sections, not
            // plain strings.
            rows.add(((DrawerSection) drawer.getExpandableListAdapter().getGroup(i)).getTitle());
        }
        System.out.println("Drawer: " + rows);

        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out, which is why the looper is idled above.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode makes this draw real pixels rather than an empty bitmap.
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws if the target
        // directory does not exist.
        File out = new File("target/start-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The quality value is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Depth-first in child order; a view that is not VISIBLE drops its whole subtree, and empty
     * texts are skipped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
