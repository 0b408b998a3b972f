/*
 * Runs one-off migrations when the installed version code changes, as a VersionManager component
 * named "application" that reads its current version from the package manager. onUpgrade compares
 * the old and new version codes against fixed thresholds. Each block is independent, so an upgrade
 * that crosses several thresholds runs every matching block in order: data-usage limits, NetRover
 * re-registration, AppModeManager, then moving the signed-in account into the OAuth preferences.
 * It ends by forcing a product configuration update whenever the device is registered, whatever
 * the versions.
 */
package com.eldalia.app.gotube;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.eldalia.app.gotube.webOAuth2.GoogleOAuthUtil;
import com.eldalia.common.VersionManager;
import com.eldalia.licensing.LicensingAgent;
import com.eldalia.netrover.NetRover;
import com.turbotube.app.R;

public class AppUpgradeListener implements VersionManager.VersionableComponent {
    private final Context mContext;
    
    public AppUpgradeListener(Context context) {
        mContext = context;
    }

    @Override
    public int getVersionCode() {
        // Reports 0 if the package manager cannot find this app's own package.
        try {
            return mContext.getPackageManager().getPackageInfo(
                    mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public String getName() {
        return "application";
    }

    @Override
    public void onUpgrade(int oldVersion, int newVersion) {
        // An old version of 0 also enters here. Copies the configured data mode and amount from
        // app resources into NetRover's data usage manager. A mode that matches none of the three
        // mode constants changes nothing.
        if (oldVersion <= 10034 || oldVersion == 0) {
            int mode = AppResources.getInt(R.integer.setting_data_mode);
            if (mode == AppResources.getInt(R.integer.data_mode_daily)) {
                NetRover.getDataUsageManager().setDailyDataUsage(
                        AppResources.getInt(R.integer.setting_data_amount), false);
            } else if (mode == AppResources.getInt(R.integer.data_mode_seed)) {
                NetRover.getDataUsageManager().setMonthlyDataUsage(
                        AppResources.getInt(R.integer.setting_data_amount), -2, false, false);
            } else if (mode == AppResources.getInt(R.integer.data_mode_unlimited)) {
                NetRover.getDataUsageManager().setMonthlyDataUsage(
                        0L, -2, false, true);
            }
        }
        String productId = NetRover.getProductId();
        // Unlike the first block, this one and the next skip an old version of 0. For example, old
        // 10034 runs all of the first three blocks, old 10035 runs only the AppModeManager block,
        // and old 0 runs only the first.
        if (productId != null && productId.equals("595461") && oldVersion <= 10034 && oldVersion != 0) {
           // The old registration is dropped before a new one is forced with this context.
           NetRover.unRegister();
           NetRover.forceRegistration(mContext);
        }
        if (oldVersion <= 10035 && oldVersion != 0) {
            AppModeManager.INSTANCE.onUpgrade();
        }
        // Runs only when the new version is exactly 10107, coming from 10106 or below or from 0.
        if ((oldVersion <= 10106 || oldVersion == 0) && newVersion == 10107) {
            String account = YouTubeAPIHelper.INSTANCE.getCurrentAccount();
            if (account != null && !account.isEmpty()) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                // commit writes synchronously, so the account and the NATIVE login type are stored
                // before init is called. Nothing is written when there is no current account.
                prefs.edit().putString(GoogleOAuthUtil.KEY_USER_ACCOUNT, account)
                        .putString(GoogleOAuthUtil.KEY_LOGIN_TYPE,
                                GoogleOAuthUtil.GoogleLogicType.NATIVE.name())
                        .commit();
                YouTubeAPIHelper.INSTANCE.init(mContext);
            }
        }
        // Runs on every upgrade, whatever the version codes.
        if (LicensingAgent.getInstance().isDeviceRegistered()) {
            NetRover.getProductConfiguration().forceUpdate();
        }
    }
}
