/*
 * Inflates R.xml.pref_queue either into a PreferenceActivity or, through the named nested
 * fragment, on Honeycomb and later. In both paths it passes the preference keyed
 * "preference_hd_queue" to SettingsActivity.bindPreferenceSummaryToValue. onActivityResult is left
 * empty.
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

/**
 * Preference to change between hd and sd video queues
 */
public class QueueSetting implements SettingsActivity.SettingsObject {

    @Override
    public void addPreference(PreferenceActivity activity){
        activity.addPreferencesFromResource(R.xml.pref_queue);
        // The lookup must follow the inflation above, since the key exists only once the XML is
        // added.
        SettingsActivity.bindPreferenceSummaryToValue(activity.findPreference("preference_hd_queue"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, PreferenceActivity activity) {

    }

    @Override
    public String getPreferenceFragmentName(){
        return QueuePreferenceFragment.class.getName();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class QueuePreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_queue);
            // Uses the same key as the activity path, so the two must be kept in step.
            SettingsActivity.bindPreferenceSummaryToValue(findPreference("preference_hd_queue"));
        }
    }
}
