/*
 * Adds the legal notices preference, whose click opens LegalNoticesActivity, in two places: the
 * PreferenceActivity path and the fragment path that getPreferenceFragmentName names for Honeycomb
 * and later. Each path inflates R.xml.pref_legal, finds the preference keyed "legal_notices" and
 * attaches its own click listener. onActivityResult does nothing.
 */
package com.eldalia.app.gotube.settings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.eldalia.app.gotube.activities.LegalNoticesActivity;
import com.eldalia.app.gotube.activities.SettingsActivity;
import com.turbotube.app.R;

/**
 * Legal notices preference, with a link to the legal notices activity
 */
public class LegalNoticesSetting implements SettingsActivity.SettingsObject {

    @Override
    public void addPreference(PreferenceActivity activity){
        activity.addPreferencesFromResource(R.xml.pref_legal);
        // The XML must define a preference with this key; otherwise findPreference returns null
        // and the listener call that follows throws.
        Preference legalPref = activity.findPreference("legal_notices");
        legalPref.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Starts the activity from the preference's own context. Returning true
                        // marks the click as handled.
                        Intent i = new Intent(preference.getContext(),
                                LegalNoticesActivity.class);
                        preference.getContext().startActivity(i);
                        return true;
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, PreferenceActivity activity) {

    }

    @Override
    public String getPreferenceFragmentName() {
        return LegalNoticesPreferenceFragment.class.getName();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class LegalNoticesPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_legal);
            Preference legalPref = findPreference("legal_notices");
            legalPref.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Inside the fragment, the intent is built from getActivity and
                            // started by the fragment itself rather than through the preference's
                            // context.
                            Intent i = new Intent(getActivity(),
                                    LegalNoticesActivity.class);
                            startActivity(i);
                            return true;
                        }
                    });
        }
    }
}
