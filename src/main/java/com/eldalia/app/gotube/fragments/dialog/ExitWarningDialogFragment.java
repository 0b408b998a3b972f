/*
 * Shows a yes/no confirmation before the app quits. The positive button finishes the hosting
 * activity. The negative button does nothing beyond the closing that AlertDialog applies after any
 * button click. A new dialog is built from an AlertDialog.Builder on each onCreateDialog call.
 */
package com.eldalia.app.gotube.fragments.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.turbotube.app.R;

/**
 * This dialog asks the user to confirm whether they want to quit the application
 */
public class ExitWarningDialogFragment extends BaseDialogFragment {
    /**
     * Creates an AlertDialog with an icon, title, and message
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d;

        d = new AlertDialog.Builder(getActivity())
                .setIcon(0)
                .setTitle(R.string.str_quit)
                .setMessage(R.string.str_really_quit)
                .setPositiveButton(R.string.str_yes,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // The fragment may already be detached when the click arrives, so
                            // getActivity can return null; finishing is skipped then rather than
                            // throwing.
                            Activity act = getActivity();
                            if (act != null) {
                                act.finish();
                            }
                            return;
                        }
                    }
                )
                .setNegativeButton(R.string.str_no,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton)
                        {
                            // The empty handler still gives the dialog a No button, and
                            // AlertDialog dismisses itself after the click, so nothing more is
                            // needed.
                            return;
                        }
                    }
                )
                .create();

        // Don't show a dialog if none was created
        if (d == null) {
            super.setShowsDialog(false);
        }

        return d;
    }

    @Override
    public String getDialogTag() {
        return "exit_warning";
    }
}
