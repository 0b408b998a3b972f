/*
 * Shows a full-screen overlay of the splash layout with no title bar, a transparent background and
 * no dimming. It adds no buttons, listeners or cancel rules of its own, so it closes through
 * default dialog cancelling or when the code that showed it dismisses it.
 */
package com.eldalia.app.gotube.fragments.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.turbotube.app.R;

/**
 * Displays a splash screen.
 */
public class SplashFragment extends BaseDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog overlayInfo = new Dialog(getActivity());

        // Remove the title bar
        overlayInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The overlay should cover the whole screen.
        overlayInfo.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        overlayInfo.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        overlayInfo.setContentView(R.layout.view_splash_screen);
        overlayInfo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Sizing the window to MATCH_PARENT after setContentView makes it fill the screen instead
        // of wrapping the layout.
        overlayInfo.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Don't show a dialog if none was created
        if(overlayInfo == null) {
            super.setShowsDialog(false);
        }

        return overlayInfo;
    }

    @Override
    public String getDialogTag() {
        return "splash";
    }
}
