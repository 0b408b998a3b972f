/*
 * Asks for a playlist title and creates the playlist with AddPlaylistTask. The Save handler is
 * attached after the dialog is shown, so pressing Save does not close the dialog by itself. It
 * locks the dialog and swaps the text field for a spinner while the task runs. It then reports the
 * outcome as a toast and dismisses.
 */
package com.eldalia.app.gotube.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.model.Playlist;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.tasks.AddPlaylistTask;
import com.turbotube.app.R;

public class AddPlaylistDialogFragment extends BaseDialogFragment {

  private ProgressBar mSpinner;
  private EditText mEditText;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.view_add_playlist_dialog, null, false);
    mEditText = (EditText) dialogView.findViewById(R.id.view_add_playlist_dialog_text);
    mSpinner = (ProgressBar) dialogView.findViewById(R.id.view_add_playlist_dialog_spinner);
    builder.setView(dialogView);
    builder.setTitle(R.string.str_add_playlist);
    // A null listener still creates the button. The real handler is installed in onShow, because
    // buttons exist only once the dialog is shown and builder listeners dismiss on every click.
    builder.setPositiveButton(R.string.str_save, null);
    builder.setNegativeButton(R.string.str_cancel, null);
    final AlertDialog d = builder.create();
    d.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        Button positiveButton = d.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Both buttons and every way of cancelling are disabled before validation, so a second
            // tap cannot start another task while one is running.
            d.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
            d.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);
            String playlistTitle = mEditText.getText().toString();
            // Only an exactly empty string is rejected; a title of spaces such as "  " is passed
            // to the task unchanged.
            if (playlistTitle.equals("")) {
              Toast.makeText(getActivity(), R.string.error_add_playlist_failed, Toast.LENGTH_LONG).show();
              d.dismiss();
            } else {
              new AddPlaylistTask(getActivity()) {
                @Override
                protected void onPostExecute(YouTubeAPIHelper.TaskResult<Playlist> result) {
                  if (result.getException() != null) {
                    if (result.getException() instanceof GoogleJsonResponseException) {
                      GoogleJsonResponseException e = (GoogleJsonResponseException) result.getException();
                      // HTTP 401 gets the error_google_plus message and any other API status gets
                      // the generic failure message. Exceptions that are not API responses go to
                      // YouTubeAPIHelper.handleException.
                      if (e.getStatusCode() == 401) {
                        Toast.makeText(getActivity(), R.string.error_google_plus, Toast.LENGTH_LONG).show();
                      } else {
                        Toast.makeText(getActivity(), R.string.error_add_playlist_failed, Toast.LENGTH_LONG).show();
                      }
                    } else {
                      YouTubeAPIHelper.handleException(getActivity(), result.getException());
                    }
                  } else if (result.getData() != null) {
                    Toast.makeText(getActivity(), R.string.str_successfully_created_playlist, Toast.LENGTH_LONG).show();
                  }
                  // Reached on every outcome, so the dialog always closes once the task finishes.
                  d.dismiss();
                }

                @Override
                protected void onPreExecute() {
                  super.onPreExecute();
                  mEditText.setVisibility(View.GONE);
                  mSpinner.setVisibility(View.VISIBLE);
                }
              }.execute(playlistTitle);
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

  @Override
  public String getDialogTag() {
    return "add_playlist";
  }
}
