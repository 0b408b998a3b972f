/*
 * Application subclass that sets up the app-wide singletons when the process starts. onCreate
 * loads settings first, because later steps read them. It then starts Fabric, filling in
 * Crashlytics only when data collection allows it, and fills the static string holders.
 * NetRover.init takes a callback that configures logging, the managers, HTTP header tagging,
 * YouTube support and the download callbacks. The remaining setup runs in onCreate after
 * NetRover.init returns. The shared intent filters match the broadcast actions that
 * DownloaderCallback sends.
 */
package com.eldalia.app.gotube;

import android.app.Application;
import android.content.IntentFilter;
import android.content.res.Configuration;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.eldalia.app.gotube.ads.AdVideoManager;
import com.eldalia.app.gotube.i.BuildConfig;
import com.eldalia.app.gotube.sync.BackgroundSyncManager;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.util.TaggedHTTPImageDownloader;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.common.HTTPClient;
import com.eldalia.common.OLogger;
import com.eldalia.common.VersionManager;
import com.eldalia.facebooksupport.FacebookFeedManager;
import com.eldalia.licensing.LicensingAgent;
import com.eldalia.microcaching.MicroCaching;
import com.eldalia.netrover.DownloadManager;
import com.eldalia.netrover.NetRover;
import com.eldalia.smartstreaming.SmartStreaming;
import com.eldalia.youtubesupport.YouTubeSupportDownloadRequestFactory;
import com.eldalia.youtubesupport.YouTubeSupportManager;
import com.eldalia.youtubesupport.YouTubeTokenGetter;
import com.turbotube.app.R;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.io.FileNotFoundException;

public class GoTubeApplication extends Application {

    /**
     * Matches five job actions; "job_completed" and "job_started" are the ones DownloaderCallback
     * sends.
     */
    public static final IntentFilter INTENT_FILTER_ICON = new IntentFilter();
    public static final IntentFilter INTENT_FILTER_QUERY = new IntentFilter("query_triggered");

    static {
        INTENT_FILTER_ICON.addAction("job_completed");
        INTENT_FILTER_ICON.addAction("job_adding");
        INTENT_FILTER_ICON.addAction("job_added");
        INTENT_FILTER_ICON.addAction("job_removed");
        INTENT_FILTER_ICON.addAction("job_started");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize Settings
        AppSettings.init(getApplicationContext());

        // Fabric SDK
        TwitterAuthConfig authConfig = new TwitterAuthConfig(
                getString(R.string.cred_twitter_api_key),
                getString(R.string.cred_twitter_api_secret));
        // The setting defaults to true, so Crashlytics is on unless data collection was turned
        // off. It is read once at launch, so a change takes effect on the next start. The Twitter
        // kit is registered either way.
        if(AppSettings.getBoolean("data_collection_allowed_crashlytics",true)) {
            Fabric.with(getApplicationContext(), new Twitter(authConfig), new Crashlytics());
            // Tags crash reports with the build number.
            Crashlytics.setString("Build #", BuildConfig.BUILD_NUMBER);
        }else{
            Fabric.with(getApplicationContext(), new Twitter(authConfig));
        }

        // Initialize other static components
        DrawerSection.init(getApplicationContext());
        BasicSource.init(getApplicationContext());
        Categories.init(getApplicationContext());
        // Must stay before the NetRover.init call, whose last argument and callback read
        // AppResources.
        AppResources.init(getApplicationContext());

        // Registration URL and product id come from string resources and are passed to
        // NetRover.init.
        String regUrl = getString(R.string.cred_netrover_registration_url);
        String productId = getString(R.string.cred_netrover_product_id);

        // Initialize NetRover
        NetRover.init(getApplicationContext(), regUrl, productId, new NetRover.InitializationCallback() {
            @Override
            public void onInitialization(boolean firstInitialization) {

                // Initialize logger
                try {
                    // A FileNotFoundException here is only printed, and the rest of the callback
                    // still runs.
                    GoTubeLogger.init(OLogger.LogLevel.DEBUG);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // Initialize manager singletons
                SmartStreaming.init(getApplicationContext());
                MicroCaching.init(GoTubeApplication.this.getApplicationContext());
                BackgroundSyncManager.INSTANCE.init(getApplicationContext());
                GoTubeAnalytics.INSTANCE.init(getApplicationContext());
                GoTubeDatabase.INSTANCE.init(getApplicationContext());
                if(AppSettings.getBoolean("data_collection_allowed_crashlytics",true)) {
                    // Checks the same setting as at launch, so an identifier is set only when
                    // Crashlytics was added: the ESN for a registered device, otherwise
                    // "unregistered".
                    Crashlytics.setUserIdentifier(LicensingAgent.getInstance().isDeviceRegistered() ?
                            LicensingAgent.getInstance().getESN() : "unregistered");
                }
                AppModeManager.INSTANCE.init(getApplicationContext());
                AppActivityMonitor.INSTANCE.init(getApplicationContext(), AppSettings.getPreferences());
                AdVideoManager.INSTANCE.init(getApplicationContext());

                // Configure NetRover modules
                HTTPClient.setUserAgent(NetRover.getProductConfiguration().getString("HEADER_TAG", AppResources.getString(R.string.setting_header_tag_value)));
                // The value from the product configuration wins when present, with the resource
                // value as the fallback default; the user-agent line above follows the same
                // pattern.
                HTTPClient.setRequestTaggingEnabled(NetRover.getProductConfiguration().getBooleanValue("ENABLE_HEADER_TAGGING", AppResources.getBool(R.bool.setting_enable_header_tagging)));
                // Registers for later product configuration and device registration changes rather
                // than reading them only once here.
                NetRover.getProductConfiguration().registerCallback(new AppProductConfigurationCallback(getApplicationContext()));
                LicensingAgent.getInstance().addListener(new AppDeviceRegistrationCallback(getApplicationContext()));

                // Initialize YouTubeSupport
                YouTubeSupportManager.INSTANCE.init(getApplicationContext());

                // Configure YouTubeSupport
                YouTubeSupportManager.INSTANCE.setLanguage(Utils.getLocaleLanguage(getApplicationContext()));
                YouTubeSupportManager.INSTANCE.getStreamURLCache().setEnabled(true);
                // Turns the stream URL cache on, then validates all its stored entries.
                YouTubeSupportManager.INSTANCE.getStreamURLCache().validateAll();

                // Basic NetRover callbacks
                DownloadManager dm = NetRover.getDownloadManager();
                // Installs DownloaderCallback, which turns download events into local broadcasts,
                // cache trimming and analytics.
                dm.setDownloaderCallback(new DownloaderCallback(getApplicationContext()));
                dm.setRequestFactory(new YouTubeSupportDownloadRequestFactory());
                dm.getTokenManager().registerListener(new AppTokenListener());

                // For first initialization, disable low battery mode and enable cache obfuscation.
                if (firstInitialization) {
                    // Runs only when firstInitialization is true; later starts keep whatever
                    // threshold and cache setting are stored.
                    dm.setLowBatteryThreshold(0);
                    dm.setCacheObfuscation(true);
                }
            }
        }, AppResources.getBool(R.bool.setting_auto_registration));

        // Initialize YouTubeAPIHelper
        YouTubeAPIHelper.INSTANCE.init(getApplicationContext());

        // Provide OAuth token to YouTubeSupport
        YouTubeSupportManager.INSTANCE.setYouTubeTokenGetter(new YouTubeTokenGetter() {

            @Override
            public String getToken() {
                // Returns whatever token the helper holds at the moment YouTubeSupport asks.
                return YouTubeAPIHelper.INSTANCE.getOAuthToken();
            }
        });

        // Ensure we always connect to HTTPS url
        YouTubeSupportManager.INSTANCE.setEnforceHTTPS(true);

        // Initialize VersionManager and listen for app upgrades
        VersionManager.getInstance().init(getApplicationContext()).
                registerComponent(new AppUpgradeListener(getApplicationContext()));

        // Schedule daily reward AlarmManager
        DailyTokenRewardReceiver.schedule(getApplicationContext());

        // Facebook
        FacebookFeedManager.initForSynchronous(getApplicationContext());

        // ImageLoader initialization
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .diskCacheSize(30 * 1024 * 1024)    // 30MB diskCacheSize
                .imageDownloader(new TaggedHTTPImageDownloader(getApplicationContext()))
                .build();
        // Image loader with a 30 MB disk cache that downloads through the tagged HTTP downloader.
        ImageLoader.getInstance().init(config);

        // Schedule a sync if the device is registered
        if (LicensingAgent.getInstance().isDeviceRegistered()) {
            // Unregistered devices get no sync scheduled at launch.
            BackgroundSyncManager.INSTANCE.scheduleSync();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reloads the drawer titles so a locale change shows in the new language.
        super.onConfigurationChanged(newConfig);

        // Reinitialize drawer section strings
        DrawerSection.init(getApplicationContext());
    }
}
