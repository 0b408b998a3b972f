package com.eldalia.app.gotube.fragments.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Toast;

import com.eldalia.app.gotube.AppSettings;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.GoTubeAnalytics;
import com.eldalia.app.gotube.TutorialManager;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.tasks.CacheVideoTask;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.common.Device;
import com.turbotube.app.R;

/**
 * This dialog asks the user how a video should be cached. It offers
 * caching over mobile or WiFi only, and optionally remembers the choice
 * as the HD queue preference.
 *
 * setVideoId must be called before the fragment is shown.
 */
public class CacheVideoDialogFragment extends BaseDialogFragment {
    /**
     * Id of the video to queue. It is passed to CacheVideoTask and reported with error stats, so
     * it must be set before either button is clicked.
     */
    private String mVideoId;
    /**
     * When this is null, the request is reported under the external link category.
     */
    private String mSource;
    /**
     * Kept so handleClick can read the remember-choice check box after the dialog is built.
     */
    private View mView;

    /**
     * Specifies the video to cache
     * @param {String} videoId A valid video id
     */
    public void setVideoId(String videoId) {
        mVideoId = videoId;
    }

    /**
     * Specifies the user origin, reported to analytics
     * @param {String} source The source name, or null for an external link
     */
    public void setSource(String source) {
        mSource = source;
    }

    /**
     * Creates a new dialog for requesting a video be cached
     * @see CacheVideoTask
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog d;

        // Restore the video and source after the activity is recreated
        if (savedInstanceState != null) {
            mVideoId = savedInstanceState.getString("cache_video_id");
            mSource = savedInstanceState.getString("cache_video_source");
        }

        // Create the base dialog builder
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.cache_video_dialog_title);

        // Inflate and set the custom view
        mView = getActivity().getLayoutInflater().inflate(R.layout.fragment_cache_video_dialog, null, false);
        builder.setView(mView);
        // The buttons are looked up in onShow because an AlertDialog installs its content only
        // when shown. Calling findViewById on d before then finds nothing.
        d = builder.create();

        // Setup listeners
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Set mobile button click
                d.findViewById(R.id.fragment_cache_video_dialog_mobile).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClick(d, false);
                    }
                });

                // Set WiFi button click
                d.findViewById(R.id.fragment_cache_video_dialog_wifi).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClick(d, true);
                    }
                });

                // Send onActivityResult event
                d.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling reports RESULT_CANCELED to the target fragment with its
                        // request code. Nothing is sent when there is no target.
                        Fragment f = getTargetFragment();
                        if (f != null) {
                            f.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                        }
                    }
                });
            }
        });

        // Set checked state toggle on click
        mView.findViewById(R.id.fragment_cache_video_dialog_check).setOnClickListener(new View.OnClickListener() {
            // CheckedTextView does not toggle itself on click, so its checked state is flipped
            // here.
            @Override
            public void onClick(View v) {
                ((CheckedTextView) v).setChecked(!((CheckedTextView) v).isChecked());
            }
        });

        // Don't show a dialog if none was created
        if (d == null) {
            super.setShowsDialog(false);
        }

        return d;
    }

    /**
     * Handles a button click in the dialog
     * @param  {AlertDialog} d    The alert dialog from which this click came
     * @param  {boolean}     wifi True if this task is requesting wifi only.
     */
    private void handleClick(final AlertDialog d, boolean wifi) {
        // The tutorial flag is set on any button click, whatever the task's outcome.
        TutorialManager.setVideoCachedByUser();

        // Remember the choice if requested
        if (((CheckedTextView) mView.findViewById(R.id.fragment_cache_video_dialog_check)).isChecked()) {
            // Stored as a string: "1" for WiFi only and "0" for mobile. The preference is left
            // untouched when the box is unchecked.
            AppSettings.getPreferences().edit().putString("preference_hd_queue", (wifi) ? String.valueOf(1) : String.valueOf(0)).commit();
        }

        // Report the request
        GoTubeAnalytics.INSTANCE.sendStat(
            GoTubeAnalytics.getStat(
                "Foreground Request Initiated",
                (mSource == null) ? Categories.EXTERNAL_LINK.getName() : mSource,
                    Utils.getGANetworkString(wifi, Device.getCurrentNetworkType().getValue())
            )
        );

        // Disable the buttons in the dialog
        d.findViewById(R.id.fragment_cache_video_dialog_mobile).setEnabled(false);
        d.findViewById(R.id.fragment_cache_video_dialog_wifi).setEnabled(false);
        // Blocking clicks and cancel stops a second task from starting. It also stops a cancel
        // from sending RESULT_CANCELED after a request has already begun.
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);

        // The task outlives this dialog. Its result reaches the target fragment only through
        // onPostExecute, after dismiss has run.
        CacheVideoTask cvt = new CacheVideoTask(getActivity(), mVideoId, wifi) {

            /**
             * Handles the result from the CacheVideoTask
             * @param  result The task result; missing or error data means
             *                the video was not queued for download.
             */
            @Override
            protected void onPostExecute(YouTubeAPIHelper.TaskResult<Result> result) {
                super.onPostExecute(result);

                Fragment f = getTargetFragment();

                // Missing data or error data both count as failure. The error stat is sent only
                // when data is present and flagged as an error.
                if (result.getData() == null || result.getData().isError()) {
                    if (f != null) {
                        f.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.cache_video_fail, Toast.LENGTH_LONG).show();
                    }

                    if (result.getData() != null && result.getData().isError()) {
                        GoTubeAnalytics.INSTANCE.sendStat(
                                GoTubeAnalytics.getStat(
                                    "Foreground Request Error",
                                    result.getData().getError(),
                                    mVideoId
                                )
                        );
                    }
                } else {
                    if (f != null) {
                        f.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, null);
                    }
                }
            }
        };
        cvt.execute();

        // Dismissed at once, without waiting for the task. The result is delivered later through
        // the target fragment.
        dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cache_video_id", mVideoId);
        outState.putString("cache_video_source", mSource);
    }

    @Override
    public String getDialogTag() {
        return "cache_video";
    }
}
