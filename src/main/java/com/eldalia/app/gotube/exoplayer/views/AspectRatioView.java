/*
 * A FrameLayout that keeps the screen on and sizes itself from an aspect ratio. In portrait it
 * gets the full screen width and a height of width divided by the ratio, and in landscape it
 * matches its parent. The ratio is applied again on every setAspectRatio call and configuration
 * change, and the starting value of -1 turns sizing off.
 */
package com.eldalia.app.gotube.exoplayer.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AspectRatioView extends FrameLayout {

    private double mAspectRatio;

    public AspectRatioView(Context context) {
        super(context);
        init();
    }

    public AspectRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AspectRatioView(Context context, AttributeSet attrs,
                           int defaultStyle) {
        super(context, attrs, defaultStyle);
        init();
    }

    private void init() {
        mAspectRatio = -1.0;
        setKeepScreenOn(true);
    }

    public void setAspectRatio(double aspectRatio) {
        mAspectRatio = aspectRatio;
        enforceAspectRatio();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        enforceAspectRatio();
    }

    public void enforceAspectRatio() {
        // if mAspectRatio == -1, that's a special flag, treat as don't enforce
        // aspect ratio
        if (mAspectRatio != -1.0) {
            // The layout params are changed in place, so the view must already have params, that
            // is, it must have been added to a parent.
            ViewGroup.LayoutParams params = getLayoutParams();
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            if (isLandscape) {
                params.height = LayoutParams.MATCH_PARENT;
                params.width = LayoutParams.MATCH_PARENT;
            } else {
                int screenWidth = getContext().getResources()
                        .getDisplayMetrics().widthPixels;
                params.width = screenWidth;
                // Example: with a ratio of 16/9 and a screen width of 1080, the height is 1080 ×
                // 0.5625 = 607.5, and the int cast truncates it to 607.
                params.height = (int) ((1 / mAspectRatio) * screenWidth);
            }
        }
    }
}
