package com.eldalia.netrover;

import android.content.Context;

import com.eldalia.common.Device;
import com.eldalia.common.HTTPClient;
import com.eldalia.common.OLogger;
import com.eldalia.common.internal.DefaultHTTPSConfiguration;
import com.eldalia.licensing.LicensingAgent;
import com.eldalia.microcaching.ConfigurationUpdater;
import com.eldalia.microcaching.MicroCaching;
import com.eldalia.netrover.learning.Learning;
import com.eldalia.netrover.learning.internal.LearningImpl;
import com.eldalia.netrover.smartstreaming.SmartStreamingProxy;
import com.eldalia.netrover.statistics.Statistics;
import com.eldalia.netrover.statistics.internal.StatisticsImpl;

import java.io.IOException;

/**
 * Entry point of the download, cache and streaming engine. init builds the parts once per
 * process; the static getters return them.
 */
public final class NetRover {

    public interface InitializationCallback {
        /**
         * Runs on the thread that called init, before init returns.
         *
         * @param firstInitialization true on the first init ever made with this storage
         */
        void onInitialization(boolean firstInitialization);
    }

    private static String sRegistrationURL;
    private static String sProductId;
    private static NRPreferences sPreferences;
    private static ProductConfiguration sProductConfiguration;
    private static CacheManager sCacheManager;
    private static DownloadManager sDownloadManager;
    private static DataUsageManager sDataUsageManager;
    private static Statistics sStatistics;
    private static Learning sLearning;
    private static SmartStreamingProxy sSmartStreamingProxy;

    private NetRover() {
    }

    /**
     * @param registrationUrl  URL of the device registration server
     * @param productId        decimal product id
     * @param callback         called before init returns; it must initialise SmartStreaming and
     *                         MicroCaching, which init uses afterwards
     * @param autoRegistration register the device now if it is not registered yet
     */
    public static void init(Context context, String registrationUrl, String productId,
                            InitializationCallback callback, boolean autoRegistration) {
        OLogger.setDefaultLogDirectory(context);
        Device.init(context);

        sRegistrationURL = registrationUrl;
        sProductId = productId;
        sPreferences = new NRPreferences(context);
        // The same store, so LicensingAgent's product_config_url and password are read here.
        LicensingAgent.getInstance().init(context, sPreferences);
        HTTPClient.initialize(context,
                new DefaultHTTPSConfiguration(LicensingAgent.getKeyStoreFile(context), sPreferences));

        // Each constructor reads the parts created before it through the getters below.
        sProductConfiguration = new ProductConfiguration(context, sPreferences);
        final NetRoverDatabase database = new NetRoverDatabase(context);
        sCacheManager = new CacheManager(context, database);
        sDownloadManager = new DownloadManager(context, sProductConfiguration, sPreferences, database);
        sDataUsageManager = new DataUsageManager(context, sPreferences);
        sStatistics = new StatisticsImpl(context, sPreferences, sDownloadManager);
        sLearning = new LearningImpl(context, sCacheManager);
        sSmartStreamingProxy = new SmartStreamingProxy(context);

        // Reload the jobs that were queued before the process ended.
        sDownloadManager.getQueueManager().init();

        final boolean firstInitialization = !sPreferences.getBoolean("initialized", false);
        callback.onInitialization(firstInitialization);
        sPreferences.putBoolean("initialized", true);

        ABMAUtil.initABMAConfig(context);
        sProductConfiguration.registerCallback(ABMAUtil.getConfigurationCallback(context));
        sProductConfiguration.registerCallback(new MicroCachingConfigurationCallback());
        MicroCachingService.schedule(context);

        if (LicensingAgent.getInstance().isDeviceRegistered()) {
            sProductConfiguration.runNow();
        } else if (autoRegistration) {
            DeviceRegistrationService.force(context);
        }
    }

    public static DownloadManager getDownloadManager() {
        return sDownloadManager;
    }

    public static ProductConfiguration getProductConfiguration() {
        return sProductConfiguration;
    }

    public static CacheManager getCacheManager() {
        return sCacheManager;
    }

    public static NRPreferences getPreferences() {
        return sPreferences;
    }

    public static DataUsageManager getDataUsageManager() {
        return sDataUsageManager;
    }

    public static Learning getLearning() {
        return sLearning;
    }

    /**
     * @return a {@link StatisticsImpl}
     */
    public static Statistics getStatistics() {
        return sStatistics;
    }

    public static SmartStreamingProxy getSmartStreamingProxy() {
        return sSmartStreamingProxy;
    }

    public static String getProductId() {
        return sProductId;
    }

    public static String getRegistrationURL() {
        return sRegistrationURL;
    }

    /**
     * Forgets the registration (LicensingAgent has no call for it), so the device is registered
     * again by the next registration attempt.
     */
    public static void unRegister() {
        sPreferences.putBoolean("registered", false);
        sPreferences.removeValue("esn");
        sPreferences.removeValue("product_config_url");
        sPreferences.removeValue("password");
    }

    /**
     * Starts a registration attempt now (nothing happens if the device is registered).
     */
    public static void forceRegistration(Context context) {
        DeviceRegistrationService.force(context);
    }

    /**
     * Fetches the microcaching configuration named by the product configuration when it differs
     * from the current one. Callbacks run on the ProductConfigurationService thread, so the
     * blocking request is made there.
     */
    private static final class MicroCachingConfigurationCallback implements ProductConfigurationCallback {
        @Override
        public void onConfigurationReceived(ProductConfiguration configuration) {
            final String url = configuration.getString("MICROCACHING_CONFIG_URL", null);
            final int configId = configuration.getIntValue("MICROCACHING_CONFIG_ID", 0);
            if (url != null && configId != MicroCaching.getCurrentConfigurationId()) {
                try {
                    final ConfigurationUpdater updater = MicroCaching.newConfigurationUpdater();
                    updater.setESN(LicensingAgent.getInstance().getESN());
                    updater.setProductId(Long.valueOf(sProductId));
                    updater.updateConfiguration(url);
                } catch (IOException e) {
                    NRLogger.warning("NetRover", "Failed to update the microcaching configuration", e);
                }
            }
        }

        @Override
        public void onConfigurationError(ProductConfiguration.ProductConfigurationException e) {
        }
    }
}
