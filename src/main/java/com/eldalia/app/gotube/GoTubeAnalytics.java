package com.eldalia.app.gotube;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.turbotube.app.R;

import java.util.Map;

/**
 * Used as a singleton to expose the GoogleAnalytics tracker.
 */
public enum GoTubeAnalytics {

    INSTANCE;

    private Tracker mNormalTracker;

    /**
     * Must run before sendStat; until then the tracker is null.
     */
    public void init(Context context) {
        mNormalTracker = GoogleAnalytics.getInstance(context).newTracker(AppResources.getString(R.string.cred_google_analytics_id));
    }

    public void sendStat(Map<String, String> params) {
        // Sending is on when the preference is unset; while it is off, stats are dropped, not kept
        // for later.
        if (AppSettings.getBoolean("data_collection_allowed_google_analytics",true)) {
            mNormalTracker.send(params);
        }
    }

    /**
     * Generates the parameters required to send a stat
     *
     * @param category The general category of the action
     * @param action The action being performed
     * @param label An optional label relevant to the action being performed
     * @return The event parameters to send
     */
    public static Map<String, String> getStat(String category, String action, String label) {
        // The label may be null, as DownloaderCallback passes for jobs with no source.
        return new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build();
    }
}
