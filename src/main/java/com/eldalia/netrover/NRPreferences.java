package com.eldalia.netrover;

import android.content.Context;

import com.eldalia.common.internal.KeyValuePreferences;

/**
 * NetRover's own preference store. NetRover hands the same instance to LicensingAgent, so the
 * registration values (esn, product_config_url, password, registered) are read from here too.
 */
public final class NRPreferences extends KeyValuePreferences {

    NRPreferences(Context context) {
        super(context, "netrover", Context.MODE_PRIVATE);
    }
}
