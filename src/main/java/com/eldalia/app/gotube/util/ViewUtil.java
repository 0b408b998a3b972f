/*
 * Styling helpers for list, grid and empty-text views, plus checks on whether a list or grid
 * fragment's views exist yet. Callers use these checks to avoid touching views before the fragment
 * has created them.
 */
package com.eldalia.app.gotube.util;

import android.content.res.Resources;
import android.support.v4.app.ListFragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.fragments.GridFragment;
import com.turbotube.app.R;

public class ViewUtil {


    public static void styleEmptyText(TextView emptyText, int emptyImageDrawable) {
        // The cast assumes the empty text sits in a FrameLayout, and other layout params throw
        // ClassCastException. The text is then centered at its wrapped size, with the image drawn
        // above it 5 dp away.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) emptyText.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        emptyText.setCompoundDrawablePadding(ScreenUtil.dpToPx(5));
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, emptyImageDrawable, 0, 0);
        emptyText.setTextColor(AppResources.getColor(R.color.default_text_color));
    }

    public static void styleListView(ListView view) {
        view.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int padding = ScreenUtil.dpToPx(16);
        // Turning clip-to-padding off with equal 16 dp padding lets items scroll through the
        // padded area. The transparent divider turns the 16 dp divider height into plain spacing.
        view.setPadding(padding, padding, padding, padding);
        view.setClipToPadding(false);
        view.setDivider(Resources.getSystem().getDrawable(android.R.color.transparent));
        view.setDividerHeight(ScreenUtil.dpToPx(16));
        view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    /**
     * Checks if a listFragment has been created
     *
     * @param frag the listFragment
     * @return true if it has been created
     */
    public static boolean isListViewCreated(ListFragment frag) {
        boolean created = true;
        try {
            // The support ListFragment throws IllegalStateException from getListView when its
            // content view does not exist yet, so a throw means not created.
            frag.getListView();
        } catch (IllegalStateException e) {
            created = false;
        }
        return created;
    }

    /**
     * Checks if a GridFragment has been created (both grid view and view are created)
     *
     * @param frag the grid fragment
     * @return true if it has been created
     */
    public static boolean isGridViewCreated(GridFragment frag) {
        boolean created = true;
        try {
            frag.getGridView();
            if(frag.getView() == null){
                created = false;
            }
        } catch (IllegalStateException e) {
            created = false;
        }
        return created;
    }
}
