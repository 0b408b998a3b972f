package com.eldalia.app.gotube.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.eldalia.app.gotube.AppSettingsLoader;
import com.turbotube.app.R;

import java.util.List;

/**
 * Lists the settings of AppSettingsLoader. Before Honeycomb every setting adds its preferences to
 * this activity; from Honeycomb on each setting is a header that opens its preference fragment.
 */
public class SettingsActivity extends PreferenceActivity {

    /**
     * One setting: its preferences for the pre-Honeycomb path, and the PreferenceFragment that
     * shows them from Honeycomb on.
     */
    public interface SettingsObject {
        void addPreference(PreferenceActivity activity);

        void onActivityResult(int requestCode, int resultCode, Intent data, PreferenceActivity activity);

        String getPreferenceFragmentName();
    }

    private final List<SettingsObject> mSettings = AppSettingsLoader.getSettings();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            for (SettingsObject setting : mSettings) {
                setting.addPreference(this);
            }
        }
    }

    /**
     * Header titles come from settings_header_titles, in the order of AppSettingsLoader.
     */
    @Override
    public void onBuildHeaders(List<Header> target) {
        String[] titles = getResources().getStringArray(R.array.settings_header_titles);
        for (int i = 0; i < mSettings.size(); i++) {
            Header header = new Header();
            header.title = titles[i];
            header.fragment = mSettings.get(i).getPreferenceFragmentName();
            target.add(header);
        }
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        for (SettingsObject setting : mSettings) {
            if (setting.getPreferenceFragmentName().equals(fragmentName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (SettingsObject setting : mSettings) {
            setting.onActivityResult(requestCode, resultCode, data, this);
        }
    }

    /**
     * Shows the value as the summary: a list entry's label, or the text itself.
     */
    private static final Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();
            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int index = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
            } else {
                preference.setSummary(stringValue);
            }
            return true;
        }
    };

    /**
     * Keeps the preference's summary on its current (string) value, now and after each change.
     */
    public static void bindPreferenceSummaryToValue(Preference preference) {
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
    }
}
