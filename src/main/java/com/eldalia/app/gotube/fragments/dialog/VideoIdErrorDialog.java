/*
 * Shows a non-cancellable error about an invalid incoming URL. Its single OK button dismisses the
 * dialog and then finishes the hosting activity.
 */
package com.eldalia.app.gotube.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.turbotube.app.R;

/**
 * This dialog reports an invalid incoming URL and finishes the activity once dismissed.
 */
public class VideoIdErrorDialog extends GenericDialogFragment {
    @Override
    public String getDialogTag() {
        return "video_id_error";
    }

    @Override
    public Dialog createDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        b.setCancelable(false);
        b.setTitle(R.string.str_error);
        b.setMessage(R.string.error_incoming_url);
        b.setNeutralButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Cancelling is disabled, so this button is the only way out, and it always ends
                // the activity.
                getActivity().finish();
            }
        });

        return b.create();
    }
}
