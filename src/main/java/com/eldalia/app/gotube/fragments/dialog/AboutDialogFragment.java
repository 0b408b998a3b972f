/*
 * Shows a title-less dialog listing the app's version name, build number and the device ESN from
 * LicensingAgent, with the logo hidden when a setting says so. Two hidden gesture triggers are
 * also set up. The app icon and the logo each pass their touches to their own gesture detector and
 * TapPatternListener, both watching for the same tap sequence. The icon's pattern opens
 * LogSenderActivity and the logo's opens the debug dialog.
 */
package com.eldalia.app.gotube.fragments.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.GestureDetectorCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.eldalia.app.gotube.AppDebugUtil;
import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.activities.LogSenderActivity;
import com.eldalia.app.gotube.fragments.TapPatternListener;
import com.eldalia.app.gotube.i.BuildConfig;
import com.eldalia.licensing.LicensingAgent;
import com.turbotube.app.R;

public class AboutDialogFragment extends BaseDialogFragment {
  /**
   * Both triggers use this order: double tap, single tap, double tap, then long press.
   */
  private final TapPatternListener.TouchType[] SECRET_SEQUENCE = {TapPatternListener.TouchType.DOUBLE, TapPatternListener.TouchType.SINGLE,
                                                                  TapPatternListener.TouchType.DOUBLE, TapPatternListener.TouchType.LONG };

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Window features must be requested before content is added to the window, and that happens
    // later when the fragment's view is attached.
    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    PackageInfo info = getPackageInfo();
    View v = inflater.inflate(R.layout.fragment_about, container, false);

    ((TextView) v.findViewById(R.id.about_build_type)).setText(getString(R.string.str_release));

    ((TextView) v.findViewById(R.id.about_version_code)).setText(AppResources.getString(R.string.str_format_version, info.versionName));
    String buildNumber = BuildConfig.BUILD_NUMBER;
    // A null build number is shown as the "unknown" string inside the same build format, so the
    // line never reads "null".
    String buildNumberString = getString(R.string.str_format_build, buildNumber == null ? getString(R.string.str_unknown) : buildNumber);
    ((TextView) v.findViewById(R.id.about_build_number)).setText(buildNumberString);
    ((TextView) v.findViewById(R.id.about_device_esn)).setText(LicensingAgent.getInstance().getESN());
    // A GONE view receives no touches, so while the logo is hidden the debug-dialog pattern set up
    // below cannot be entered.
    if (!AppResources.getBool(R.bool.setting_show_powered_by_eldalia)) {
      v.findViewById(R.id.about_eldalia_logo).setVisibility(View.GONE);
    }
    setDebugLogEnabled(v);
    setDebugDialogEnabled(v);
    return v;
  }

  /**
   * Looks up this app's own package entry through the host activity; on NameNotFoundException the
   * trace is printed and null is returned.
   */
  private PackageInfo getPackageInfo() {
    PackageInfo packageInfo = null;
    try {
      packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return packageInfo;
  }

  private void setDebugLogEnabled(View v) {
    TapPatternListener listener = new TapPatternListener(SECRET_SEQUENCE, new TapPatternListener.OnPatternTappedListener() {
      @Override
      public void onPatternTapped() {
        AboutDialogFragment.this.startActivity(new Intent(AboutDialogFragment.this.getActivity(), LogSenderActivity.class));
      }
    });
    // Each method builds its own listener and detector, so the two views track their progress
    // through the sequence separately.
    final GestureDetectorCompat detector = new GestureDetectorCompat(getActivity(), listener);
    v.findViewById(R.id.about_app_icon).setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        // Returning true consumes every event, including ACTION_DOWN; without that the view would
        // not get the rest of the gesture and the detector could not see double taps or long
        // presses.
        return true;
      }
    });
  }

  private void setDebugDialogEnabled(View v) {

    TapPatternListener listener = new TapPatternListener(SECRET_SEQUENCE, new TapPatternListener.OnPatternTappedListener() {
      @Override
      public void onPatternTapped() {
        AppDebugUtil.showDebugDialog(getActivity());
      }
    });
    final GestureDetectorCompat detector = new GestureDetectorCompat(getActivity(), listener);
    v.findViewById(R.id.about_eldalia_logo).setOnTouchListener(new View.OnTouchListener() {
      @SuppressLint("ClickableViewAccessibility")
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        return true;
      }
    });
  }

  @Override
  public String getDialogTag() {
    return "about";
  }
}
