/*
 * Subclasses name themselves through getDialogTag, and showStateless attaches them even after the
 * activity has saved its state.
 */
package com.eldalia.app.gotube.fragments.dialog;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.crashlytics.android.Crashlytics;
import com.eldalia.app.gotube.AppSettings;

public abstract class BaseDialogFragment extends DialogFragment {

  /**
   * For example, the tag "about" gives "dialog_fragment_about".
   */
  private String getTransactionTag() {
    return "dialog_fragment_" + getDialogTag();
  }

  public abstract String getDialogTag();

  public void showStateless(Activity activity) {
    if (!activity.isFinishing()) {
      if (activity instanceof FragmentActivity) {
        FragmentTransaction trans = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
        trans.add(this, getTransactionTag());
        // Allowing state loss avoids an exception after onSaveInstanceState, at the cost of the
        // dialog not being restored on recreation.
        trans.commitAllowingStateLoss();
      } else {
        // Without a support fragment manager, the Dialog is shown directly, outside the fragment
        // lifecycle.
        onCreateDialog(null).show();
        if (AppSettings.getBoolean("data_collection_allowed_crashlytics", true)) {
          Crashlytics.logException(new Throwable("Dialog shown from non-FragmentActivity activity"));
        }
      }
    }
  }

  @Override
  public void dismiss() {
    // Dismiss even if the state has already been saved
    if (getFragmentManager() != null)
      super.dismissAllowingStateLoss();
  }
}
