/*
 * Builds an error alert from a message passed through the arguments, with one OK button that
 * closes it and ends the hosting activity.
 */
package com.eldalia.app.gotube.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.turbotube.app.R;

/**
 * This dialog reports a failure the activity cannot recover from, and finishes the activity once
 * dismissed.
 */
public class FailureErrorDialog extends GenericDialogFragment {

    /**
     * The message is stored in the arguments bundle under "message" so it survives fragment
     * recreation; createDialog reads it back with the same key.
     */
    public static FailureErrorDialog newInstance(String message) {
        FailureErrorDialog dialog = new FailureErrorDialog();

        Bundle b = new Bundle();
        b.putString("message", message);
        dialog.setArguments(b);

        return dialog;
    }

    @Override
    public String getDialogTag() {
        return "error_failure";
    }

    @Override
    public Dialog createDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        // Not cancelable, so Back or an outside tap cannot leave the dialog without the activity
        // finishing.
        b.setCancelable(false);
        b.setTitle(R.string.str_error);
        b.setMessage(getArguments().getString("message"));
        b.setNeutralButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                getActivity().finish();
            }
        });

        return b.create();
    }
}
