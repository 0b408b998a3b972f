/*
 * Supplies the backfill preference screen in two forms. addPreference inflates R.xml.pref_backfill
 * directly into a PreferenceActivity, and getPreferenceFragmentName names a nested fragment that
 * inflates the same XML on Honeycomb and later. The activity-result hook does nothing.
 */
package com.eldalia.app.gotube.settings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.eldalia.app.gotube.activities.SettingsActivity;
import com.turbotube.app.R;

public class BackFillSetting implements SettingsActivity.SettingsObject {

    @Override
    public void addPreference(PreferenceActivity activity) {
        activity.addPreferencesFromResource(R.xml.pref_backfill);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, PreferenceActivity activity){

    }

    @Override
    public String getPreferenceFragmentName(){
        return BackFillPreferenceFragment.class.getName();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class BackFillPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_backfill);
        }
    }
}
