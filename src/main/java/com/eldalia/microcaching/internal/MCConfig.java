/*
 * Keeps the microcaching settings in a named key-value store. The constructor seeds defaults on
 * first use and then applies a one-time migration. setNewConfig overwrites every key that
 * loadDefaultConfig writes, except observed_net_types, falling back per field to the same
 * defaults, so observed_net_types survives configuration updates. The read helpers turn stored
 * comma- and colon-delimited strings into int arrays, network-type lists and a float matrix,
 * logging and substituting the default when a stored string is malformed.
 */
package com.eldalia.microcaching.internal;

import android.content.Context;

import com.eldalia.common.NetworkType;
import com.eldalia.common.internal.KeyValuePreferences;
import com.eldalia.proto.Microcaching;

import java.util.LinkedList;
import java.util.List;

final class MCConfig extends KeyValuePreferences {

    MCConfig(Context context) {
        super(context, "microcaching_config", 3);

        // Remembers the interrupt flag before any preference access so it can be re-asserted at
        // the end, even if it was cleared while the store was read or written.
        boolean wasInterrupted = Thread.currentThread().isInterrupted();

        // initialized is only ever written as true, by loadDefaultConfig or setNewConfig, so
        // defaults load once per store and never overwrite a server config here.
        boolean doneInit = getBoolean("initialized", false);

        if(!doneInit) {
            loadDefaultConfig();
        }

        // upgrade_version tracks one-time migrations of stored values: a store at 0 gets the
        // case-0 values and moves to 1, after which no case matches. On a fresh store this
        // rewrites values loadDefaultConfig just wrote, with identical contents.
        int version = getInt("upgrade_version", 0);
        switch(version) {
            case 0:
                putString("fallback_percentages", ".20,.10,.05:.30,.15,.05:.40,.25,.15:.55,.40,.30:.50,.50,.50");
                putInt("min_sessions_for_cdf", 20);
                // The version is recorded only after the migrated values are written.
                putInt("upgrade_version", 1);

            default: break;
        }

        if (wasInterrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Writes the built-in value for every key, including config id 0 and an empty
     * observed_net_types list, and marks the store initialized; calling it again discards any
     * server-supplied values.
     */
    public void loadDefaultConfig() {
        putBoolean("initialized", true);
        putInt("id", 0);
        // 86400000 is 24 × 60 × 60 × 1000; precompute_interval and mc_stat_interval share this
        // value.
        putLong("precompute_interval", 86400000);
        putLong("mc_stat_interval", 86400000);
        putBoolean("enable_custom_recommendations", true);
        putFloat("p_success", 0.90f);
        putFloat("p_consumption", 0.05f);
        putFloat("p_connectivity", 0.05f);
        putString("consumption_bitrates", "200,400,600,800,1000");
        putInt("min_sessions_for_cdf", 20);
        putInt("min_session_playback_duration", 30);
        putInt("min_precache_seconds", 10);
        putString("duration_bins_seconds", "600,1800,7200");
        putInt("time_bins_per_day", 24);
        putInt("max_current_region_sessions", 15);
        putInt("max_session_age_days", 90);
        putFloat("region_radius", 50f);
        putString("fallback_percentages", ".20,.10,.05:.30,.15,.05:.40,.25,.15:.55,.40,.30:.50,.50,.50");
        putFloat("view_precache_percent_threshold", 0.03f);
        putString("observed_net_types", "");
    }

    /**
     * For each optional field, stores the response value when present and otherwise the same
     * default loadDefaultConfig uses, so an absent field resets to the default rather than keeping
     * an earlier server value. These defaults duplicate those in loadDefaultConfig and
     * readFallbackPercentages, so changing one means changing the others.
     */
    public void setNewConfig(Microcaching.MicroCachingConfigResponse newConfig) {
        putBoolean("initialized", true);

        putInt("id", newConfig.getConfigId());

        if (newConfig.hasPrecomputeInterval()) {
            putLong("precompute_interval", newConfig.getPrecomputeInterval());
        } else {
            putLong("precompute_interval", 86400000);
        }

        if (newConfig.hasStatInterval()) {
            putLong("mc_stat_interval", newConfig.getStatInterval());
        } else {
            putLong("mc_stat_interval", 86400000);
        }

        if (newConfig.hasEnableCustomRecommendations()) {
            putBoolean("enable_custom_recommendations", newConfig.getEnableCustomRecommendations());
        } else {
            putBoolean("enable_custom_recommendations", true);
        }

        if (newConfig.hasProbSuccess()) {
            putFloat("p_success", newConfig.getProbSuccess());
        } else {
            putFloat("p_success", 0.9f);
        }

        if (newConfig.hasConsumptionProbThreshold()) {
            putFloat("p_consumption", newConfig.getConsumptionProbThreshold());
        } else {
            putFloat("p_consumption", 0.05f);
        }

        if (newConfig.hasConnectivityProbThreshold()) {
            putFloat("p_connectivity", newConfig.getConnectivityProbThreshold());
        } else {
            putFloat("p_connectivity", 0.05f);
        }

        if (newConfig.hasConsumptionBitrates()) {
            putString("consumption_bitrates", newConfig.getConsumptionBitrates());
        } else {
            putString("consumption_bitrates", "200,400,600,800,1000");
        }

        if (newConfig.hasMinSessionsForCDF()) {
            putInt("min_sessions_for_cdf", newConfig.getMinSessionsForCDF());
        } else {
            putInt("min_sessions_for_cdf", 20);
        }

        if (newConfig.hasMinSessionPlaybackDurationSeconds()) {
            putInt("min_session_playback_duration", newConfig.getMinSessionPlaybackDurationSeconds());
        } else {
            putInt("min_session_playback_duration", 30);
        }

        if (newConfig.hasMinPrecacheSeconds()) {
            putInt("min_precache_seconds", newConfig.getMinPrecacheSeconds());
        } else {
            putInt("min_precache_seconds", 10);
        }

        if (newConfig.hasDurationBinsSeconds()) {
            putString("duration_bins_seconds", newConfig.getDurationBinsSeconds());
        } else {
            putString("duration_bins_seconds", "600,1800,7200");
        }

        if (newConfig.hasTimeBinsPerDay()) {
            putInt("time_bins_per_day", newConfig.getTimeBinsPerDay());
        } else {
            putInt("time_bins_per_day", 24);
        }

        if (newConfig.hasMaxCurrentRegionSessions()) {
            putInt("max_current_region_sessions", newConfig.getMaxCurrentRegionSessions());
        } else {
            putInt("max_current_region_sessions", 15);
        }

        if (newConfig.hasMaxSessionAgeDays()) {
            putInt("max_session_age_days", newConfig.getMaxSessionAgeDays());
        } else {
            putInt("max_session_age_days", 90);
        }

        if (newConfig.hasRegionRadiusKm()) {
            putFloat("region_radius", newConfig.getRegionRadiusKm());
        } else {
            putFloat("region_radius", 50f);
        }

        if (newConfig.hasFallbackPercentages()) {
            putString("fallback_percentages", newConfig.getFallbackPercentages());
        } else {
            putString("fallback_percentages", ".20,.10,.05:.30,.15,.05:.40,.25,.15:.55,.40,.30:.50,.50,.50");
        }

        if (newConfig.hasViewPrecachePercentThreshold()) {
            putFloat("view_precache_percent_threshold", newConfig.getViewPrecachePercentThreshold());
        } else {
            putFloat("view_precache_percent_threshold", 0.03f);
        }

        // Ensure that we run the recordComputer soon after we update the configuration.
        long timeToRecordComputerRun = 1;

        putLong("last_precompute_timestamp", timeToRecordComputerRun);
    }

    /**
     * Reads paramName (defaultVal if unset) and splits it on commas into ints. An empty stored
     * string yields an empty array without using defaultVal. Example: "600,1800,7200" gives {600,
     * 1800, 7200}, while "600,x" fails on "x" and the whole result becomes the parsed defaultVal
     * rather than a partial array. defaultVal must itself parse, because the fallback runs outside
     * the try.
     */
    public int[] parseCommaDelimitedToIntegerArray(String paramName, String defaultVal) {
        int[] binsSeconds = new int[0];
        String s = getString(paramName, defaultVal);
        if(!s.isEmpty()) {
            String[] binsStr = s.split(",");
            binsSeconds = new int[binsStr.length];
            try {
                //Filter out any faulty shared preference values
                if(binsStr.length < 1 || binsStr[0].isEmpty()) {
                    throw new Exception();
                }

                //Parse comma-delimited string to integer array
                for(int i = 0; i < binsStr.length; i++) {
                    // Integer.valueOf throws NumberFormatException on blanks, spaces or values
                    // outside int range; for example, "600, 1800" fails on " 1800".
                    binsSeconds[i] = Integer.valueOf(binsStr[i]);
                }
            } catch (Exception e) {
                // Rejoins the split pieces only to show the bad value in the log, so trailing
                // empties dropped by split are missing from it.
                StringBuilder erroneousSharedPrefString = new StringBuilder();
                for (int i = 0, len = binsStr.length; i < len; i++) {
                    erroneousSharedPrefString.append(binsStr[i]);
                    if (i < len - 1) {
                        erroneousSharedPrefString.append(",");
                    }
                }
                MCLogger.e("MCConfig", "Exception occurred when reading/parsing comma-delimited " +
                        "string from shared prefs: "+erroneousSharedPrefString.toString()+". Falling back to default values.");
                binsStr = defaultVal.split(",");
                binsSeconds = new int[binsStr.length];
                for(int i = 0; i < binsStr.length; i++) {
                    binsSeconds[i] = Integer.valueOf(binsStr[i]);
                }
            }
        }
        return binsSeconds;
    }

    public List<NetworkType> readObservedNetTypes() {
        List<NetworkType> observedNetTypes = new LinkedList<NetworkType>();
        // An empty observed_net_types string parses to an empty array, giving an empty list; the
        // list order follows the stored string.
        for(int n : parseCommaDelimitedToIntegerArray("observed_net_types", "")) {
            observedNetTypes.add(NetworkType.fromValue(n));
        }
        return observedNetTypes;
    }

    /**
     * Stores each type's getValue() joined by commas with no trailing separator, the format
     * readObservedNetTypes parses. For example, types with values 1 and 3 become "1,3", and an
     * empty list stores "", which reads back as an empty list.
     */
    public void writeObservedNetTypes(List<NetworkType> observedNetTypes) {
        StringBuilder builder = new StringBuilder();
        boolean firstItem = true;
        for(NetworkType observedNetType : observedNetTypes) {
            if(firstItem) {
                builder.append(observedNetType.getValue());
            } else {
                builder.append(",").append(observedNetType.getValue());
            }
            firstItem = false;
        }
        putString("observed_net_types", builder.toString());
    }

    /**
     * Parses fallback_percentages as rows split on ':' and columns split on ','. The default
     * yields five rows of three floats, the first being {0.20, 0.10, 0.05}. Row lengths are not
     * checked, so a stored value can give rows of different lengths. Any parse error, including an
     * empty stored string, discards the whole value and rebuilds the default matrix.
     */
    public float[][] readFallbackPercentages() {
        float[][] fallbackPrecachePercentages;
        try {
            String[] binsStr = getString("fallback_percentages", ".20,.10,.05:.30,.15,.05:.40,.25,.15:.55,.40,.30:.50,.50,.50").split(":");
            fallbackPrecachePercentages = new float[binsStr.length][];

            for (int i = 0; i < binsStr.length; i++) {
                String[] binsVals = binsStr[i].split(",");
                fallbackPrecachePercentages[i] = new float[binsVals.length];
                for (int j = 0; j < binsVals.length; j++) {
                    fallbackPrecachePercentages[i][j] = Float.valueOf(binsVals[j]);
                }
            }
        } catch (Exception e) {
            //Fall back to default if shared preference value contains errors
            String[] binsStr = (".20,.10,.05:.30,.15,.05:.40,.25,.15:.55,.40,.30:.50,.50,.50").split(":");
            fallbackPrecachePercentages = new float[binsStr.length][];

            for (int i = 0; i < binsStr.length; i++) {
                String[] binsVals = binsStr[i].split(",");
                fallbackPrecachePercentages[i] = new float[binsVals.length];
                for (int j = 0; j < binsVals.length; j++) {
                    fallbackPrecachePercentages[i][j] = Float.valueOf(binsVals[j]);
                }
            }
        }
        return fallbackPrecachePercentages;
    }
}
