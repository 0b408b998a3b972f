/*
 * Adds the preference that opens SocialSourceChooserActivity when clicked, in two places: the
 * PreferenceActivity path and the fragment path that getPreferenceFragmentName names for Honeycomb
 * and later. Each path inflates R.xml.pref_social, finds the preference keyed
 * "social_source_chooser" and attaches its own click listener. onActivityResult does nothing.
 */
package com.eldalia.app.gotube.settings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import com.eldalia.app.gotube.activities.SettingsActivity;
import com.eldalia.app.gotube.activities.SocialSourceChooserActivity;
import com.turbotube.app.R;

/**
 * Social Setting with select social source activity
 */
public class SocialSetting  implements SettingsActivity.SettingsObject{

    @Override
    public void addPreference(PreferenceActivity activity){
        activity.addPreferencesFromResource(R.xml.pref_social);
        // The XML must define a preference with this key; otherwise findPreference returns null
        // and the listener call that follows throws.
        Preference socialPref = activity.findPreference("social_source_chooser");
        socialPref.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        // Starts the chooser from the preference's own context. Returning true
                        // marks the click as handled.
                        Intent i = new Intent(preference.getContext(),
                                SocialSourceChooserActivity.class);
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
        return SocialPreferenceFragment.class.getName();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class SocialPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_social);
            Preference socialPref = findPreference("social_source_chooser");
            socialPref.setOnPreferenceClickListener(
                    new Preference.OnPreferenceClickListener() {
                        @Override
                        public boolean onPreferenceClick(Preference preference) {
                            // Inside the fragment, the intent is built from getActivity and
                            // started by the fragment itself rather than through the preference's
                            // context.
                            Intent i = new Intent(getActivity(),
                                    SocialSourceChooserActivity.class);
                            startActivity(i);
                            return true;
                        }
                    });
        }
    }
}
