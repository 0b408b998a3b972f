/*
 * Shows a full-screen, non-cancellable overlay with a stored message while the app mode is LOCKED.
 * The static setters write the message and the subscription button's visibility to AppSettings,
 * which outlive any one fragment. setMessage must therefore run before the fragment is shown, or
 * onCreateDialog throws. While resumed, the fragment listens to AppModeManager and dismisses
 * itself as soon as the mode is anything but LOCKED.
 */
package com.eldalia.app.gotube.fragments.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eldalia.app.gotube.AppModeManager;
import com.eldalia.app.gotube.AppSettings;
import com.turbotube.app.R;

/**
 * Locks the screen of the device, presenting a message to the user. The dialog cannot be
 * cancelled and is dismissed once the app leaves the locked mode.
 */
public class LockScreenFragment extends BaseDialogFragment {
    /**
     * A single callback instance is kept in a field so that the same object registered in onResume
     * can be unregistered in onPause.
     */
    private AppModeManager.ModeCallback mCallback = new AppModeManager.ModeCallback() {
        @Override
        public void onModeChanged(AppModeManager.Mode mode) {
            if (mode != AppModeManager.Mode.LOCKED) {
                dismiss();
            }
        }
    };

    public static void setMessage(String message) {
        AppSettings.putString("lock_screen_message", message);
    }

    public static void setShowSubscriptionButton(boolean show) {
        AppSettings.putBoolean("lock_screen_show_subscription_button", show);
    }

    @Override
    public void onPause() {
        AppModeManager.INSTANCE.unregisterCallback(mCallback);

        super.onPause();
    }

    @Override
    public void onResume() {
        // The callback is only registered while resumed, so a mode change made while paused is
        // caught by this check on the next resume.
        if (AppModeManager.INSTANCE.getMode() != AppModeManager.Mode.LOCKED) {
            dismiss();
        }

        AppModeManager.INSTANCE.registerCallback(mCallback);

        super.onResume();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Retrieve the message
        String message = AppSettings.getPreferences().getString("lock_screen_message", null);
        if (message == null) {
            throw new IllegalStateException("A message to be set must be specified prior to showing");
        }

        final Dialog overlayInfo = new Dialog(getActivity());
        overlayInfo.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Set cancelability
                overlayInfo.setCancelable(false);
                overlayInfo.setCanceledOnTouchOutside(false);
            }
        });

        // This dialog cannot be cancelled
        overlayInfo.setCancelable(false);
        overlayInfo.setCanceledOnTouchOutside(false);

        // Remove the title bar
        overlayInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The overlay should cover the whole screen.
        overlayInfo.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Clearing FLAG_DIM_BEHIND on a transparent background means only the lock-screen layout
        // covers the content, without the usual dimming.
        overlayInfo.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        overlayInfo.setContentView(R.layout.view_lock_screen);
        overlayInfo.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // Stretching the window to MATCH_PARENT in both directions makes the overlay cover the
        // whole screen instead of wrapping its layout.
        overlayInfo.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // Set up the buttons and text on the overlay
        overlayInfo.findViewById(R.id.view_lock_screen_exit_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit button is the only way out of the overlay besides a mode change; it
                // finishes the hosting activity, and the dialog goes with it.
                getActivity().finish();
            }
        });
        // The subscription button is shown unless setShowSubscriptionButton(false) was stored.
        // With no stored value the default is true, so it is visible.
        overlayInfo.findViewById(R.id.view_lock_screen_update_button).setVisibility(
                AppSettings.getBoolean("lock_screen_show_subscription_button", true) ? View.VISIBLE : View.GONE
        );
        ((TextView) overlayInfo.findViewById(R.id.view_lock_screen_text)).setText(message);

        // Don't show a dialog if none was created
        if (overlayInfo == null) {
            super.setShowsDialog(false);
        }

        return overlayInfo;
    }

    @Override
    public String getDialogTag() {
        return "lock_screen";
    }
}
