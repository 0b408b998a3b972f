/*
 * Builds a non-cancellable error alert with the text from the "message" argument set by
 * newInstance, and passes the user's choice to an optional RetryErrorListener. Each button first
 * dismisses the dialog and then calls onRetry or onCancel. With no listener set, either button
 * only closes the dialog.
 */
package com.eldalia.app.gotube.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.turbotube.app.R;

/**
 * This dialog shows an error message with retry and cancel options
 */
public class RetryErrorDialog extends GenericDialogFragment {
    /**
     * An interface between the retry error and the parent fragment
     */
    public interface RetryErrorListener {
        public void onRetry();
        public void onCancel();
    }

    private RetryErrorListener mListener;

    /**
     * Keeping the message in the arguments rather than in a field lets it survive recreation of
     * the fragment, because the framework restores arguments.
     */
    public static RetryErrorDialog newInstance(String message) {
        RetryErrorDialog dialog = new RetryErrorDialog();

        Bundle b = new Bundle();
        b.putString("message", message);
        dialog.setArguments(b);

        return dialog;
    }

    /**
     * The listener is a plain field, not saved state, so after recreation it is null until it is
     * set again.
     */
    public void setListener(RetryErrorListener listener) {
        mListener = listener;
    }

    @Override
    public String getDialogTag() {
        return "error_retry";
    }

    @Override
    public Dialog createDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        b.setTitle(R.string.str_error);
        // Back presses and outside taps cannot cancel the dialog, so the two buttons and their
        // callbacks are the only ways out.
        b.setCancelable(false);
        b.setMessage(getArguments().getString("message"));

        // The retry option notifies the listener
        b.setPositiveButton(R.string.str_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (mListener != null) {
                    mListener.onRetry();
                }
            }
        });

        b.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });

        return b.create();
    }
}
