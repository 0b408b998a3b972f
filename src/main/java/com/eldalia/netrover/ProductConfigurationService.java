/*
 * Runs each start request on the IntentService worker thread by calling fetchConfiguration on the
 * shared ProductConfiguration instance.
 */
package com.eldalia.netrover;

import android.app.IntentService;
import android.content.Intent;

public final class ProductConfigurationService extends IntentService {

    public ProductConfigurationService() {
        super("ProductConfigurationService");
    }

    public ProductConfigurationService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NetRover.getProductConfiguration().fetchConfiguration();
    }
}
