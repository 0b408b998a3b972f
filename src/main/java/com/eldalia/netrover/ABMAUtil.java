/*
 * Builds the SmartStreaming policy client configuration from NetRover's product configuration and
 * hands it to SmartStreaming, either directly through initABMAConfig or each time a product
 * configuration arrives, through the callback from getConfigurationCallback. The callback repeats
 * the same setup on every received configuration and does nothing on an error.
 */
package com.eldalia.netrover;

import android.content.Context;

import com.eldalia.common.internal.DefaultHTTPSConfiguration;
import com.eldalia.licensing.LicensingAgent;
import com.eldalia.smartstreaming.PolicyClientConfiguration;
import com.eldalia.smartstreaming.SmartStreaming;

/**
 * Utility functions used by NetRover to initialize and register
 * ABMA with the SmartStreaming library
 * @hide
 */
class ABMAUtil {
    static void initABMAConfig(Context context) {

        // The application context is passed rather than the given one, and each of the three
        // endpoint URLs falls back to an empty string when the product configuration lacks its
        // key.
        final PolicyClientConfiguration config = new PolicyClientConfiguration(context.getApplicationContext(),
                new DefaultHTTPSConfiguration(LicensingAgent.getKeyStoreFile(context), NetRover.getPreferences()),
                NetRover.getProductConfiguration().getString("ABMA_ROUND_URL", ""),
                NetRover.getProductConfiguration().getString("ABMA_POLICY_URL", ""),
                NetRover.getProductConfiguration().getString("ABMA_CONFIG_URL", ""));
        config.setProductId(Integer.valueOf(NetRover.getProductId()));

        SmartStreaming.configurePolicyClient(config);
    }

    static ABMAConfigurationCallback getConfigurationCallback(Context context) {
        return new ABMAConfigurationCallback(context);
    }

    static class ABMAConfigurationCallback implements ProductConfigurationCallback {
        private final Context mContext;

        private ABMAConfigurationCallback(Context context) {
            mContext = context;
        }

        @Override
        public void onConfigurationReceived(ProductConfiguration config) {
            // The config argument is ignored; initABMAConfig reads the new values again through
            // NetRover.getProductConfiguration.
            initABMAConfig(mContext);
        }

        @Override
        public void onConfigurationError(ProductConfiguration.ProductConfigurationException error) {
        }
    }
}
