/*
 * Offers an app update and, if the user accepts, downloads and installs it. Yes is handled in
 * onShow so the dialog stays open. It swaps the message for a progress bar, locks the dialog and
 * runs DownloadUpdateTask. On success, launchInstall opens the downloaded file with the package
 * installer. No or any other cancel reports RESULT_CANCELED to the target fragment, and a missing
 * file after download puts the dialog back into a try-again state.
 */
package com.eldalia.app.gotube.fragments.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.eldalia.app.gotube.tasks.DownloadUpdateTask;
import com.eldalia.app.gotube.views.CustomFontTextView;
import com.eldalia.netrover.NetRover;
import com.turbotube.app.R;

import java.io.File;

public class AppUpdateDialogFragment extends BaseDialogFragment {
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

    View dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_update_dialog, null, false);

    builder.setTitle(R.string.str_update_available);
    builder.setPositiveButton(R.string.str_yes, null);
    builder.setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Cancelling rather than dismissing fires the cancel listener set in onShow, which
        // notifies the target fragment.
        dialog.cancel();
      }
    });
    builder.setView(dialogView);

    final AlertDialog d = builder.create();
    d.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        ((CustomFontTextView)d.findViewById(R.id.fragment_update_dialog_text_view)).setText(R.string.str_update_is_available);
        Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            handleClick(d);
          }
        });
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            // Only a target fragment, if one was set, is told about the cancel, using the request
            // code it was registered with.
            Fragment target = getTargetFragment();
            if (target != null) {
              target.onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, null);
            }
          }
        });
      }
    });

    if (d == null) {
      super.setShowsDialog(false);
    }

    return d;
  }

  private void handleClick(final AlertDialog d) {
    d.findViewById(R.id.fragment_update_dialog_text_view).setVisibility(View.GONE);
    d.findViewById(R.id.fragment_update_dialog_downloading_view).setVisibility(View.VISIBLE);
    d.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
    d.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    // Back and outside taps are disabled so the download cannot be abandoned midway.
    d.setCancelable(false);
    d.setCanceledOnTouchOutside(false);
    final ProgressBar progress = (ProgressBar)d.findViewById(R.id.fragment_update_dialog_downloading_progress);
    // The task gets the URL stored under ANDROID_IN_APP_UPDATE_URL (null if absent) and the file
    // name "updated_apk.apk". That is the same name launchInstall later looks for in the app's
    // external files directory.
    new DownloadUpdateTask(getActivity()) {
      @Override
      protected void onPostExecute(Integer success) {
        // Any result other than 1 counts as failure: a toast when mContext is set, then the dialog
        // closes.
        if (success == 1) {
          launchInstall(d);
        } else {
          if (mContext != null) {
            Toast.makeText(mContext, R.string.str_update_failed, Toast.LENGTH_LONG).show();
          }
          dismiss();
        }
        super.onPostExecute(success);
      }

      @Override
      protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        progress.setProgress(values[0]);
      }
    }.execute(NetRover.getProductConfiguration().getString("ANDROID_IN_APP_UPDATE_URL", null), "updated_apk.apk");
  }

  protected void launchInstall(final AlertDialog d) {
    //  Trigger install.
    File f = new File(getActivity().getExternalFilesDir(null), "updated_apk.apk");
    // When the file exists, an ACTION_VIEW intent with the package-archive MIME type hands it to
    // the system installer, and the dialog closes.
    if(f.exists()) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
      startActivity(intent);
      dismiss();
    } else {
      // Otherwise the dialog returns to its prompt with an error message and enabled buttons. Yes
      // keeps its listener, so pressing Try again runs handleClick and the download again.
      d.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.str_try_again);
      d.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(true);
      d.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
      ((TextView)d.findViewById(R.id.fragment_update_dialog_text_view)).setText(R.string.error_update_file_not_found);
      d.findViewById(R.id.fragment_update_dialog_text_view).setVisibility(View.VISIBLE);
      d.findViewById(R.id.fragment_update_dialog_downloading_view).setVisibility(View.GONE);
    }
  }

  @Override
  public String getDialogTag() {
    return "app_update";
  }
}
