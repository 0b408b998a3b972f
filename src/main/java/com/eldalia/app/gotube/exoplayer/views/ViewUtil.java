/*
 * Builds LayoutParams of the class that matches the child's current parent, so that a new width
 * and height can be applied without a ClassCastException in that parent's layout. FrameLayout is
 * checked first, so a subclass of FrameLayout gets FrameLayout params. A child with no parent, or
 * with any other parent type, throws.
 */
package com.eldalia.app.gotube.exoplayer.views;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewUtil {

    public static ViewGroup.LayoutParams getLayoutParamsBasedOnParent(View childView, int width, int height) throws IllegalArgumentException {
        ViewGroup.LayoutParams params;
        ViewParent parent = childView.getParent();

        if (parent instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(width, height);
        } else if (parent instanceof RelativeLayout) {
            params = new RelativeLayout.LayoutParams(width, height);
        } else if (parent instanceof LinearLayout) {
            params = new LinearLayout.LayoutParams(width, height);
        } else {
            // Also reached when getParent() is null, since instanceof is false for null.
            throw new IllegalArgumentException("The PARENT of a FrameLayout " +
                    "container used by the GoogleMediaFramework must " +
                    "be a LinearLayout, FrameLayout, or RelativeLayout. " +
                    "Please ensure that the container is inside one " +
                    "of these three supported view groups.");
        }

        return params;
    }
}
