/*
 * Shows the Google sign-in layout in a dialog with a Cancel button. Tapping the sign-in button
 * starts the login with the host activity. If no activity can handle it, the Play Services
 * availability check runs instead, and in both cases the dialog closes.
 */
package com.eldalia.app.gotube.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.view.View;

import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.views.GoogleLoginButton;
import com.turbotube.app.R;

/**
 * Asks the user to sign in with Google, with the same text and button as GoogleLoginFragment. The
 * account choice comes back to the host activity's onActivityResult.
 */
public class GoogleLoginDialogFragment extends GenericDialogFragment {

    @Override
    public String getDialogTag() {
        return "google_login";
    }

    @Override
    public Dialog createDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent and attachToRoot false, because the AlertDialog becomes the
        // view's parent through setView.
        View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_login_google, null, false);
        final GoogleLoginButton button = (GoogleLoginButton) v.findViewById(R.id.fragment_login_google_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    button.login(getActivity());
                } catch (ActivityNotFoundException e) {
                    // An ActivityNotFoundException means nothing could handle the login, so the
                    // app falls back to the Play Services availability check.
                    YouTubeAPIHelper.INSTANCE.checkGooglePlayServicesAvailable(getActivity());
                }
                // Dismissed after either path, including the failed one.
                dismiss();
            }
        });
        b.setView(v);
        // A null listener means Cancel only closes the dialog.
        b.setNegativeButton(R.string.str_cancel, null);
        return b.create();
    }
}
