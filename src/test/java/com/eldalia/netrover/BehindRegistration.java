package com.eldalia.netrover;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Starts NetRover's jobs that run behind the device registration, which the licence-server
 * stand-in always refuses, at the point past its check. No key is made, the 'registered' flag
 * stays false and every check stays as it is.
 */
public final class BehindRegistration {

    /** Where the stand-in serves the product configuration. */
    public static final String PRODUCT_CONFIG_URL = "https://netrover.eldalia.com/configuration";
    /** The device serial number a registration would hand out. */
    public static final String ESN = "ESN-STANDIN-0001";

    private BehindRegistration() {
    }

    /**
     * Stores the ESN and the product configuration URL as LicensingAgent.registerDevice stores a
     * registration's answer, then fetches and applies the configuration as
     * ProductConfigurationService does once the device is registered.
     */
    public static void applyProductConfiguration() throws Exception {
        NetRover.getPreferences().putString("esn", ESN);
        NetRover.getPreferences().putString("product_config_url", PRODUCT_CONFIG_URL);
        NetRover.getProductConfiguration().requestConfiguration(PRODUCT_CONFIG_URL);
    }

    /**
     * Processes queue 2 (foreground) or 1 (background) on the calling thread as the
     * CachingServiceThread does once its queue status allows it.
     */
    public static void processQueue(int queueType) throws Exception {
        Method process = CachingServiceThread.class.getDeclaredMethod("processQueue",
                DownloadManager.class, CacheManager.class, int.class);
        process.setAccessible(true);
        try {
            process.invoke(new CachingServiceThread(null), NetRover.getDownloadManager(),
                    NetRover.getCacheManager(), queueType);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }
}
