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

import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.netrover.DownloadJob;
import com.eldalia.netrover.DownloadRequest;
import com.eldalia.netrover.NetRover;
import com.turbotube.app.R;

/**
 * This dialog manages a queued video. It verifies that the queued video's
 * job exists before trying to modify the queue entry.
 */
public class QueuedVideoDialogFragment extends BaseDialogFragment {
    /**
     * Used as the job key for the download manager and for blacklisting. It must be set before
     * onCreateDialog.
     */
    private String mVideoId;

    /**
     * Specifies the video
     * @param {String} videoId A valid video id
     */
    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // d stays null when there is no job. In that case null is returned with showsDialog turned
        // off.
        AlertDialog d = null;

        // Determine whether the job exists
        DownloadJob job = NetRover.getDownloadManager().getJob(mVideoId);
        // Both the job and its request are needed, since the button label depends on the request's
        // WiFi-only state.
        if (job != null && job.getRequest() != null) {
            // Current WiFi-only state of the request
            final boolean wifiOnly = job.getRequest().isWiFiOnly();

            // Create the dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.str_update);

            // Inflate the custom content which contains the descriptions for each button
            View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_cache_video_dialog, null, false);

            // Update the templated layout
            view.findViewById(R.id.fragment_cache_video_dialog_check).setVisibility(View.GONE);

            // The cache dialog layout is reused. The mobile button becomes the WiFi toggle, the
            // WiFi button becomes remove, and the check box is hidden.
            builder.setView(view);
            // The final alias lets the listeners below refer to the dialog.
            final AlertDialog dialog1 = d = builder.create();

            // Finally, set the listeners on the contents so they can actually be clicked
            d.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Gather the views
                    final Button action = (Button) dialog1.findViewById(R.id.fragment_cache_video_dialog_mobile);
                    // Looked up in onShow because the dialog content is installed only when shown.
                    final Button remove = (Button) dialog1.findViewById(R.id.fragment_cache_video_dialog_wifi);

                    // Replace the text with the update options
                    action.setText((wifiOnly) ? R.string.str_do_it_now : R.string.str_wait_for_wifi);
                    // A WiFi-only request offers "do it now", which turns WiFi-only off. Any other
                    // request offers to wait for WiFi.
                    action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Disable the buttons and the dialog's ability to be closed
                            action.setEnabled(false);
                            remove.setEnabled(false);
                            // Blocking clicks and cancel stops a second background task from
                            // starting before dismissal.
                            dialog1.setCancelable(false);
                            dialog1.setCanceledOnTouchOutside(false);

                            new AsyncTask<String, Void, Boolean>() {
                                private FragmentActivity mActivity;

                                public AsyncTask<String, Void, Boolean> setActivity(FragmentActivity act) {
                                    mActivity = act;
                                    return this;
                                }

                                @Override
                                protected Boolean doInBackground(String... params) {
                                    // The job is fetched again by id because it may have changed
                                    // or gone since the dialog opened.
                                    DownloadJob job = NetRover.getDownloadManager().getJob(params[0]);
                                    if (job != null) {
                                        // Get the request
                                        DownloadRequest dr = job.getRequest();

                                        if (dr != null) {
                                            // Update the requests and save them: every request
                                            // (a DASH job's video and audio) gets the flipped
                                            // current value of the first, not the wifiOnly
                                            // captured when the dialog was built.
                                            boolean wifiOnly = !dr.isWiFiOnly();
                                            for (DownloadRequest request : job.getRequests()) {
                                                DownloadRequest.Editor editor = request.edit();
                                                editor.setWiFiOnly(wifiOnly);
                                                editor.commit();
                                            }

                                            // We need to send the update to NetRover explicitly
                                            return NetRover.getDownloadManager().updateJob(job);
                                        }
                                    }
                                    // False when the job or its request no longer exists.
                                    return false;
                                }
                            }.setActivity(getActivity()).execute(mVideoId);

                            // Dismissed at once while the task keeps running.
                            dialog1.dismiss();
                        }
                    });

                    remove.setText(R.string.str_remove_from_queue);
                    remove.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Disable the buttons and the dialog's ability to be closed
                            action.setEnabled(false);
                            remove.setEnabled(false);
                            dialog1.setCancelable(false);
                            dialog1.setCanceledOnTouchOutside(false);

                            new AsyncTask<String, Void, Boolean>() {
                                private FragmentActivity mActivity;

                                public AsyncTask<String, Void, Boolean> setActivity(FragmentActivity act) {
                                    mActivity = act;
                                    return this;
                                }

                                @Override
                                protected Boolean doInBackground(String... params) {
                                    // Removal blacklists the video through the sync manager off
                                    // the main thread.
                                    return BackgroundSyncManager.INSTANCE.blacklistVideo(params[0]);
                                }

                                @Override
                                protected void onPostExecute(Boolean result) {
                                    // The "job_removed" broadcast is sent only when blacklisting
                                    // succeeded.
                                    if (mActivity != null && result) {
                                        Intent i = new Intent("job_removed");
                                        i.putExtra("id", mVideoId);
                                        LocalBroadcastManager.getInstance(mActivity).sendBroadcast(i);
                                    }
                                }
                            }.setActivity(getActivity()).execute(mVideoId);

                            dialog1.dismiss();
                        }
                    });
                }
            });

            // Don't show a dialog if none was created
            if (d == null) {
                super.setShowsDialog(false);
            }
        } else {
            // If the video does not exist, then return no dialog
            super.setShowsDialog(false);
        }

        return d;
    }

    @Override
    public String getDialogTag() {
        return "queued_video";
    }
}
