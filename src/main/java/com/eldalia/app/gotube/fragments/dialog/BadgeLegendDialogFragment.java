/*
 * Shows the badge legend layout in a plain AlertDialog with no title or buttons, under the tag
 * "hd_badge_legend".
 */
package com.eldalia.app.gotube.fragments.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.turbotube.app.R;

public class BadgeLegendDialogFragment extends BaseDialogFragment {
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_legend, null, false);
    Dialog d = new AlertDialog.Builder(getActivity()).setView(view).create();
    if (d == null) {
      super.setShowsDialog(false);
    }

    return d;
  }

  @Override
  public String getDialogTag() {
    return "hd_badge_legend";
  }
}
