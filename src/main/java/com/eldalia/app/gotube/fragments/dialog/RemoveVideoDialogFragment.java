/*
 * Asks the user to confirm removing one video and, on OK, blacklists it through
 * BackgroundSyncManager on a background thread. The OK listener is attached to the button itself
 * in the show listener, which replaces the builder's null listener, so AlertDialog does not close
 * the dialog before the work starts. The listener disables both buttons and cancelling, starts the
 * task, then dismisses. When the task finishes it toasts the outcome, and on success it broadcasts
 * a local "job_removed" intent with the video id. setVideoId must be called first.
 */
package com.eldalia.app.gotube.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.turbotube.app.R;

/**
 * Displays a remove video dialog fragment. This blacklists the video.
 * Note that for this to work, `setVideoId` must be called.
 */
public class RemoveVideoDialogFragment extends BaseDialogFragment {
    private String mVideoId;

    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    @Override
    public String getDialogTag() {
        return "cached_video_blacklist";
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.cache_feed_remove);
        builder.setPositiveButton(R.string.str_ok, null);
        // Cancel keeps its null listener, so it only closes the dialog through AlertDialog's
        // default handling.
        builder.setNegativeButton(R.string.str_cancel, null);

        final AlertDialog d = builder.create();

        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button p = d.getButton(AlertDialog.BUTTON_POSITIVE);

                p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disable the buttons and the dialog's ability to be closed
                        d.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                        d.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        d.setCancelable(false);
                        d.setCanceledOnTouchOutside(false);

                        new AsyncTask<String, Void, Boolean>() {
                            // The activity is captured at click time because the fragment may
                            // already be detached when onPostExecute runs after the dismissal.
                            private FragmentActivity mActivity;

                            public AsyncTask<String, Void, Boolean> setActivity(FragmentActivity act) {
                                mActivity = act;
                                return this;
                            }

                            @Override
                            protected Boolean doInBackground(String... params) {
                                return BackgroundSyncManager.INSTANCE.blacklistVideo(params[0]);
                            }

                            @Override
                            protected void onPostExecute(Boolean result) {
                                // If there was no activity at click time, both the toast and the
                                // broadcast are skipped.
                                if (mActivity != null) {
                                    Toast.makeText(mActivity, (result) ? R.string.str_successfully_deleted_video:R.string.str_failed_to_delete_video, Toast.LENGTH_LONG).show();

                                    if(result) {
                                        // Send out event to remove
                                        Intent i = new Intent("job_removed");
                                        // Receivers registered with LocalBroadcastManager for the
                                        // "job_removed" action get the removed id under the "id"
                                        // extra.
                                        i.putExtra("id", mVideoId);
                                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(i);
                                    }
                                }
                            }
                        }.setActivity(getActivity()).execute(mVideoId);

                        // The dialog is dismissed right after execute. The task keeps running and
                        // reports through the captured activity, not through the dialog.
                        d.dismiss();
                    }
                });
            }
        });

        // Don't show a dialog if none was created
        if(d == null) {
            super.setShowsDialog(false);
        }

        return d;
    }
}
