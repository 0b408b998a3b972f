/*
 * Supplies the daily data limit preference both to a PreferenceActivity and, through the named
 * nested fragment, to Honeycomb and later. Each path inflates R.xml.pref_daily_data_limit, then
 * passes the preference keyed "preference_daily_data_limit" to
 * SettingsActivity.bindPreferenceSummaryToValue.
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

public class DailyDataUsageSetting implements SettingsActivity.SettingsObject {

    @Override
    public void addPreference(PreferenceActivity activity) {
        activity.addPreferencesFromResource(R.xml.pref_daily_data_limit);
        // The lookup must come after the resource is added, since the key exists only once the XML
        // has been inflated, and the key must match the one in that XML.
        SettingsActivity.bindPreferenceSummaryToValue(activity.findPreference("preference_daily_data_limit"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, PreferenceActivity activity){

    }

    @Override
    public String getPreferenceFragmentName(){
        return DailyDataUsagePreferenceFragment.class.getName();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class DailyDataUsagePreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_daily_data_limit);
            // Uses the same key as the activity path, so the two must change together.
            SettingsActivity.bindPreferenceSummaryToValue(findPreference("preference_daily_data_limit"));
        }
    }
}
