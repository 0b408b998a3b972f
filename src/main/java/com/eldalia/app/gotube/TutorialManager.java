/*
 * Shows one-time coach-mark overlays with the ShowcaseView library over views that callers pick,
 * and records in AppSettings which tutorials have appeared so that each one fires once.
 * showTutorial chooses a target and a title for each Tutorial, reuses a single ShowcaseView, and
 * writes the shown flag. The shared event listener tracks whether the overlay is visible, locks
 * screen orientation while it is up, and notifies registered listeners after it hides. Activities
 * forward touches to handleTouchEvent, so a tap inside the highlight circle dismisses the overlay.
 * Static counters, loaded lazily from settings under the class lock, decide when the delayed
 * legacy-video tutorial appears.
 */
package com.eldalia.app.gotube;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.PointTarget;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.netrover.NetRover;
import com.turbotube.app.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Handles the Tutorials shown to the user
 */
public class TutorialManager
{
    /**
     * Each constant maps to a persisted "already shown" flag key.
     */
    public enum Tutorial
    {
        GREEN_BADGE("green_badge"),
        GREY_BADGE("grey_badge"),
        LEGACY_VIDEO("legacy_video"),
        DELAYED_LEGACY_VIDEO("delayed_legacy_video"),
        CACHE_FEED_BUTTON("cache_feed_button"),
        CHANNEL_CACHE_FEED_BUTTON("channel_cache_feed_button"),
        NAVIGATION_DRAWER("navigation_drawer")
        ;
        
        
        private String mKey;
        Tutorial(String key)
        {
            // The prefix keeps these flags apart from other settings; GREEN_BADGE becomes
            // "tutorial_shown_green_badge".
            mKey = "tutorial_shown_" + key;
        }
        
        public String getKey() {
            return mKey;
        }
    }
    
    /**
     * Called after the overlay has fully hidden, on every dismissal of any tutorial.
     */
    public interface TutorialEventListener {
        public void tutorialDismissed();
    }
    
    /**
     * Implemented by an Activity that owns a manager, so other code can reach it through
     * getManagerNoException.
     */
    public interface Holder
    {
        public TutorialManager getTutorialManager();
    }

    /**
     * Cached copies of the persisted legacy-video counter and the cached-by-user flag, where null
     * means not yet loaded; every access goes through the synchronized static methods below.
     */
    private static Integer sLegacyCount = null;
    private static Boolean sIsVideoCachedByUser = null;
    
    /**
     * Built on first use and retargeted for later tutorials, so at most one overlay exists per
     * manager.
     */
    private ShowcaseView mView = null;
    /**
     * Only the showcase callbacks set or clear this, so it becomes true when the library reports
     * the view shown, not when showTutorial returns.
     */
    private boolean mIsViewShowing = false;
    /**
     * Guarded by its own lock because registration and the dismissal loop may run from different
     * threads.
     */
    private final Set<TutorialEventListener> mListeners = new HashSet<TutorialEventListener>();
    private Activity mActivity = null;
    
    private final OnShowcaseEventListener mEventListener = new OnShowcaseEventListener() {
        // Holds the orientation requested before the overlay appeared, so it can be restored on
        // hide.
        private int mOldOrientation;

        @Override
        public void onShowcaseViewShow(ShowcaseView showcaseView) {
            mIsViewShowing = true;
            // Keeps the screen in its current landscape or portrait family, following the sensor,
            // while the overlay is visible.
            mOldOrientation = mActivity.getRequestedOrientation();
            if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            else
            {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

        @Override
        public void onShowcaseViewHide(ShowcaseView showcaseView) {
        }

        @Override
        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
            mIsViewShowing = false;
            // Restores the earlier requested orientation, then notifies listeners while holding
            // their lock so the set cannot change during iteration.
            mActivity.setRequestedOrientation(mOldOrientation);
            synchronized(mListeners) {
                for(TutorialEventListener l : mListeners) {
                    l.tutorialDismissed();
                }
            }            
        }

        @Override
        public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
        }
    };
    
    public TutorialManager(Activity activity) {
        mActivity = activity;
    }
    
    public static TutorialManager getManagerNoException(Activity activity) {
        Holder holder = null;
        // An Activity that is not a Holder throws a ClassCastException, which is swallowed and
        // yields null; a null activity also yields null, because casting null succeeds.
        try{holder = (Holder) activity;}catch(Exception e){}
        return holder == null ? null : holder.getTutorialManager();
    }

    /**
     * Show the {@link Tutorial} on the given {@link View}, if it hasn't been shown or dismissed before
     * @param v The View to show the {@link Tutorial} on
     * @param tutorial The {@link Tutorial} to show
     */
    public void showTutorial(View v, Tutorial tutorial) {
        // Only one tutorial shows at a time; a request made while one is visible is dropped rather
        // than queued, and its flag stays unset.
        if(!mIsViewShowing) {
            // Below Honeycomb, or with no view, nothing is shown or recorded.
            if(!Utils.hasHoneycomb())  return;
            if(v == null) return;
            
            Target target = null;
            int title = 0;
            // Click-through is turned off only for GREEN_BADGE and NAVIGATION_DRAWER;
            // handleTouchEvent reads the value back from the view tag.
            boolean allowClickThrough = true;
            switch(tutorial) {
                case GREEN_BADGE:
                    // Each case returns early when its condition fails, so a flagged tutorial
                    // appears at most once, and an early return never writes the flag.
                    if(!AppSettings.getBoolean(tutorial.getKey(), false)) {
                        target = new ViewTarget(v);
                        title = R.string.tutorial_green_badge;
                        allowClickThrough = false;
                    } else return;
                    break;
                case GREY_BADGE:
                    if(!AppSettings.getBoolean(tutorial.getKey(), false)) {
                        int[] locationOnScreen = new int[2];
                        v.getLocationOnScreen(locationOnScreen);
                        Display display = mActivity.getWindowManager().getDefaultDisplay();
                        int maxX = display.getWidth();
                        int maxY = display.getHeight();
                        // The tutorial shows only when the view's right and bottom edges fall
                        // inside the display. On a display 1080 wide, a view at x 1000 with width
                        // 100 ends at 1100, so it is skipped and can be tried again later.
                        boolean positionIsValid = (locationOnScreen[0] + v.getWidth() < maxX) &&  (locationOnScreen[1] + v.getHeight() < maxY);
                        if(positionIsValid) {
                            target = new ViewTarget(v);
                            title = R.string.tutorial_grey_badge;
                        } else return;
                    } else return;
                    break;
                case LEGACY_VIDEO:
                    if(!AppSettings.getBoolean(tutorial.getKey(), false)) {
                        target = new ViewTarget(v);
                        title = R.string.tutorial_legacy_video;
                        // Showing the legacy tutorial also zeroes the legacy-video counter.
                        resetLegacyVideoCount();
                    } else return;
                    break;
                case DELAYED_LEGACY_VIDEO:
                    // This case is gated by the counter rather than by its flag. It can appear
                    // again each time three more legacy videos are counted while the user has
                    // cached none, and showing it resets the counter to 0.
                    if(shouldShowDelayedLegacyTutorial()) {
                        target = new ViewTarget(v);
                        title = R.string.tutorial_delayed_legacy_video;
                        resetLegacyVideoCount();
                    } else return;
                    break;
                case CACHE_FEED_BUTTON:
                    if(!AppSettings.getBoolean(tutorial.getKey(), false)) {
                        target = new ViewTarget(v);
                        title = R.string.tutorial_cache_feed_button;
                    } else return;
                    break;
                case CHANNEL_CACHE_FEED_BUTTON:
                    if(!AppSettings.getBoolean(tutorial.getKey(), false)) {
                        target = new ViewTarget(v);
                        title = R.string.tutorial_channel_cache_feed_button;
                    } else return;
                    break;
                case NAVIGATION_DRAWER:
                    if(!AppSettings.getBoolean(tutorial.getKey(), false)) {
                        // The view must be a TextView, and the target here is a point rather than
                        // the whole view.
                        TextView tv = (TextView) v;
                        int[] location = new int[2];
                        tv.getLocationInWindow(location);
                        Rect bounds = new Rect();
                        tv.getPaint().getTextBounds(tv.getText().toString(), 0, tv.getText().length(), bounds);
                        int width = bounds.width() + tv.getCompoundDrawablePadding();
                        if(tv.getCompoundDrawables()[0] != null) { 
                            width += tv.getCompoundDrawables()[0].getBounds().width();
                        }
                        // Places the point at the middle of the text plus the left compound
                        // drawable. With text 200 wide, drawable padding 8 and a drawable 48 wide,
                        // the width is 256 and x is window left + 128 + left padding; y is the
                        // vertical middle.
                        int x = location[0] + (width / 2) + tv.getPaddingLeft();
                        int y = location[1] + (tv.getHeight() / 2);
                        target = new PointTarget(x, y);
                        title = R.string.tutorial_navigation_drawer;
                        allowClickThrough = false;
                    } else return;
                    break;
            }
            
            // The first use builds the overlay with the shared event listener; later calls move
            // the existing overlay and show it again.
            if(mView == null) {
                mView = getBaseBuilder()
                            .setTarget(target)
                            .setContentTitle(title)
                            .build();
            } else {
                mView.setShowcase(target, true);
                mView.setContentTitle(AppResources.getString(title));
                mView.show();
            }
            // Stored as a Boolean in the tag, which handleTouchEvent casts back.
            mView.setTag(allowClickThrough);
            
            // Written as soon as display is requested, so the tutorial counts as shown even if the
            // user never touches it.
            AppSettings.putBoolean(tutorial.getKey(), true);
        }
    }
    
    public void showTutorial(int viewId, Tutorial tutorial) {
        showTutorial(mActivity.findViewById(viewId), tutorial);
    }
    
    public void registerListener(TutorialEventListener listener) {
        synchronized(mListeners) {
            mListeners.add(listener);
        }
    }
    
    public void unregisterListener(TutorialEventListener listener) {
        synchronized(mListeners) {
            mListeners.remove(listener);
        }
    }
    
    public ShowcaseView getActiveTutorial() {
        return mIsViewShowing ? mView : null;
    }
    
    private ShowcaseView.Builder getBaseBuilder() {
        return new ShowcaseView.Builder(mActivity)
            .setStyle(R.style.CustomShowcaseTheme)
            .setShowcaseEventListener(mEventListener)
            .hideOnTouchOutside();
    }
    
    /**
     * Handle any touches for the current Tutorial, dismisses the tutorial if the touch event is inside of the circle
     * @param event {@link MotionEvent} to check against active tutorial
     * @return true if the touch was handled, false otherwise
     */
    public boolean handleTouchEvent(MotionEvent event) {
        if(mIsViewShowing && mView != null) {
            // Measures the straight-line distance from the raw touch point to the highlight centre
            // and compares it with the showcase radius. A touch 30 px right of and 40 px below the
            // centre is 50 px away, which is inside any radius of at least 50.
            float x = Math.abs(event.getRawX() - (float) mView.getShowcaseX());
            float y = Math.abs(event.getRawY() - (float) mView.getShowcaseY());
            double distance = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
            boolean isOutsideCircle = distance > AppResources.getDimension(R.dimen.showcase_radius);
            
            // Only a release inside the circle dismisses the overlay; other actions and touches
            // outside the circle fall through to return false.
            if(MotionEvent.ACTION_UP == event.getAction() && !isOutsideCircle) {
                mView.hide();
                // Check to see if the view allows passthrough
                if(!(Boolean) mView.getTag()) {
                    return true;
                }
            }    
        }
        return false;
    }
    
    private synchronized static boolean shouldShowDelayedLegacyTutorial() {
        initVariables();
        // Requires at least three counted legacy videos and no video cached by the user.
        return !sIsVideoCachedByUser && sLegacyCount >= 3;
    }
    
    private synchronized static void initVariables() {
        // Loads both values from settings once per process, if either one is still null.
        if(sLegacyCount == null || sIsVideoCachedByUser == null) {
            sLegacyCount = AppSettings.getInt("legacy_video_count", 0);
            sIsVideoCachedByUser = AppSettings.getBoolean("video_cached_by_user", false);
        }
    }
    
    public synchronized static void incrementLegacyVideoCount() {
        initVariables();
        // Counting stops once the user has cached a video.
        if(!sIsVideoCachedByUser) {
            sLegacyCount++;
            AppSettings.putInt("legacy_video_count", sLegacyCount);
        }
    }
    
    private synchronized static void resetLegacyVideoCount() {
        initVariables();
        sLegacyCount = 0;
        AppSettings.putInt("legacy_video_count", sLegacyCount);
    }
    
    public synchronized static void setVideoCachedByUser() {
        initVariables();
        // Only the first call persists the flag and awards 3 tokens through the download manager's
        // token manager; later calls do nothing.
        if(!sIsVideoCachedByUser) {
            sIsVideoCachedByUser = true;
            AppSettings.putBoolean("video_cached_by_user", true);
            NetRover.getDownloadManager().getTokenManager().awardTokens(3);
        }
    }
}
