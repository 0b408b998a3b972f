/*
 * Lets the user choose playlists for one video and adds the video to them. A LoaderHelper loads
 * the user's playlists into an AddToPlaylistAdapter each time the dialog is shown. Save stays
 * disabled until a load succeeds with data; it then passes the adapter's selections and the video
 * id to AddVideoToPlaylistTask. The create-playlist button opens AddPlaylistDialogFragment and
 * reloads the list when that dialog closes. setVideoId must be called before showing, since the
 * loader arguments, createLoader and the Save task all read the id.
 */
package com.eldalia.app.gotube.fragments.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.youtube.model.Playlist;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.adapters.AddToPlaylistAdapter;
import com.eldalia.app.gotube.loaders.AddVideoToPlaylistLoader;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.loaders.base.LoaderHelper;
import com.eldalia.app.gotube.tasks.AddVideoToPlaylistTask;
import com.eldalia.app.gotube.views.VideoListView;
import com.turbotube.app.R;

import java.util.List;

public class AddToPlaylistDialogFragment extends BaseDialogFragment
                                         implements View.OnClickListener, LoaderHelper.LoaderCallbacks<List<Playlist>> {
  private AddToPlaylistAdapter mAdapter;
  private LoaderHelper mLoader;
  private VideoListView mListView;
  private String mVideoId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Built in onCreate, before onCreateDialog, so it exists when onShow and the child dialog's
    // onDismiss call loadFirstPage; this fragment receives its callbacks.
    mLoader = new LoaderHelper(216, this);
  }

  public void setVideoId(String videoId) {
    this.mVideoId = videoId;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    View v = getActivity().getLayoutInflater().inflate(R.layout.fragment_my_playlists, null, false);
    Button button = (Button) v.findViewById(R.id.fragment_my_playlists_create_playlist);
    button.setOnClickListener(this);
    mListView = (VideoListView) v.findViewById(R.id.fragment_my_playlists_content);
    mAdapter = new AddToPlaylistAdapter(getActivity());
    mListView.setAdapter(mAdapter);
    mListView.setOnItemClickListener(mAdapter);
    // The list is marked not shown while playlists load; both loader callbacks mark it shown
    // again.
    mListView.setListViewShown(false);
    builder.setView(v);
    builder.setTitle(R.string.str_add_to_playlist);
    builder.setPositiveButton(R.string.str_save, null);
    builder.setNegativeButton(R.string.str_cancel, null);
    final AlertDialog d = builder.create();
    d.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        Button b = d.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            d.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
            d.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);
            // Takes the adapter's current selections together with the video id as the task's
            // single argument.
            AddVideoToPlaylistTask.AddToPlaylistInfo result = new AddVideoToPlaylistTask.AddToPlaylistInfo(mAdapter.getResults(), mVideoId);
            // Captured before dismiss, because the callback runs after the fragment has been
            // closed, when getActivity() may return null.
            final Activity activity = getActivity();
            new AddVideoToPlaylistTask(activity) {
              @Override
              protected void onPostExecute(YouTubeAPIHelper.TaskResult<Void> result) {
                if (result.getException() != null) {
                  if (result.getException() instanceof GoogleJsonResponseException) {
                    GoogleJsonResponseException e = (GoogleJsonResponseException) result.getException();
                    if (e.getStatusCode() == 401) {
                      Toast.makeText(activity, R.string.error_add_playlist, Toast.LENGTH_LONG).show();
                    } else {
                      YouTubeAPIHelper.handleException(activity, e);
                    }
                  } else {
                    YouTubeAPIHelper.handleException(activity, result.getException());
                  }
                } else {
                  Toast.makeText(activity, R.string.str_successfully_added_video_to_playlist, Toast.LENGTH_LONG).show();
                }
              }
            }.execute(result);
            // The dialog closes at once; the result shows up later as a toast through the captured
            // activity.
            d.dismiss();
          }
        });
        // Save stays off until onLoaderSuccess gets a non-null list, so it cannot be pressed
        // before playlists are loaded.
        b.setEnabled(false);
        mListView.setListViewShown(false);
        Bundle args = new Bundle(1);
        args.putString("videoId", mVideoId);
        // Runs on every show and passes the id under the key "videoId".
        mLoader.loadFirstPage(getActivity(), args);
      }
    });

    if (d == null) {
      super.setShowsDialog(false);
    }

    return d;
  }

  @Override
  public void onClick(View v) {
    // The anonymous subclass reloads the playlists in onDismiss so a newly created one appears.
    // This runs however the child dialog closes, including a cancel.
    AddPlaylistDialogFragment newFragment = new AddPlaylistDialogFragment() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        Bundle args = new Bundle(1);
        args.putString("videoId", mVideoId);
        mLoader.loadFirstPage(getActivity(), args);
        super.onDismiss(dialog);
      }
    };
    newFragment.setTargetFragment(this, 0);
    newFragment.showStateless(getActivity());
  }

  @Override
  public String getDialogTag() {
    return "add_to_playlist";
  }

  @Override
  public void onLoaderError(Loader<BaseLoader.LoaderResult<List<Playlist>>> loader, Exception e) {
    // mListView is null until onCreateDialog has run, so both callbacks check it.
    if (mListView != null) {
      mListView.setListViewShown(true);
    }
    YouTubeAPIHelper.handleException(getActivity(), e);
  }

  @Override
  public void onLoaderSuccess(Loader<BaseLoader.LoaderResult<List<Playlist>>> loader, BaseLoader.LoaderResult<List<Playlist>> result) {
    if (mListView != null) {
      mListView.setListViewShown(true);
    }
    if (result.getData() != null) {
      // The cast relies on onCreateDialog returning an AlertDialog.
      if (getDialog() != null) {
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
      }
      // setItems reports whether the items changed, and the adapter is refreshed only in that
      // case.
      if (mAdapter.setItems(result.getData())) {
        mAdapter.notifyDataSetChanged();
      }
      // The empty view is inflated only once, the first time an empty list arrives, and shows the
      // no-playlists text.
      if (result.getData().isEmpty() && mListView != null && mListView.getEmptyView() == null) {
        ((TextView) mListView.inflateEmptyView(R.layout.empty_view)).setText(R.string.str_no_playlists);
      } else if (mListView != null && mListView.getEmptyView() != null) {
        mListView.getEmptyView().setVisibility(View.GONE);
      }
    }
  }

  @Override
  public Loader<BaseLoader.LoaderResult<List<Playlist>>> createLoader() {
    // Reads mVideoId when the loader is created, so the id must already be set.
    return new AddVideoToPlaylistLoader(getActivity(), mVideoId);
  }
}
