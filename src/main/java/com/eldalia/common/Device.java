/*
 * Answers questions about the network, battery, display, app package and device identity through
 * the one stored application Context. It asks system services, the package manager and the sticky
 * battery broadcast. Network queries share getActiveNetworkInfo and battery queries share
 * getBatteryStatus, and each lookup is made afresh on every call, so answers reflect the moment of
 * the call. Apart from the context, the only value kept between calls is the fallback device id in
 * the "device" preferences.
 */
package com.eldalia.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Device and network facts. init must be called once (NetRover.init does) before any other
 * method, since all of them read the Context given there.
 */
public final class Device {

    /**
     * The application context set by init; context() refuses to run while this is null.
     */
    private static Context sContext;

    private Device() {
    }

    public static void init(Context context) {
        // Keeping the application context rather than the given one avoids holding on to an
        // Activity for the life of the process.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static Context context() {
        if (sContext == null) {
            throw new IllegalStateException("Device has not been initialized");
        }
        return sContext;
    }

    private static NetworkInfo getActiveNetworkInfo() {
        final ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service gives null here, which each caller reads as no connection.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean hasActiveConnection() {
        final NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWiFiConnected() {
        final NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetworkConnected() {
        final NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Never null: NETTYPE_NONE when there is no connected network or its kind is not known.
     * WiMAX and EHRPD count as LTE, iDEN as GPRS.
     */
    public static NetworkType getCurrentNetworkType() {
        final NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetworkType.NETTYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                // Every WiFi connection reports this same value, whatever its real standard.
                return NetworkType.NETTYPE_WiFi_11b_g;
            case ConnectivityManager.TYPE_WIMAX:
                return NetworkType.NETTYPE_LTE;
            // Mobile falls out of this switch to be classified by subtype below; any other
            // connection type counts as none.
            case ConnectivityManager.TYPE_MOBILE:
                break;
            default:
                return NetworkType.NETTYPE_NONE;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NetworkType.NETTYPE_1XRTT;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NetworkType.NETTYPE_CDMA;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NetworkType.NETTYPE_EDGE;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return NetworkType.NETTYPE_EVDO;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETTYPE_GPRS;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NetworkType.NETTYPE_HSPA;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NetworkType.NETTYPE_UMTS;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetworkType.NETTYPE_LTE;
            // Subtypes not listed above end here.
            default:
                return NetworkType.NETTYPE_NONE;
        }
    }

    /**
     * The operator name as the phone reports it; null without telephony.
     */
    public static String getMobileCarrierName() {
        final TelephonyManager tel = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        return tel == null ? null : tel.getNetworkOperatorName();
    }

    public static boolean isDataRoaming() {
        final NetworkInfo info = getActiveNetworkInfo();
        // Roaming of the active network; with no active network the answer is false.
        return info != null && info.isRoaming();
    }

    /**
     * The system's "data roaming" setting.
     */
    public static boolean isDataRoamingAllowed() {
        // A missing setting reads as 0, so roaming counts as disallowed unless the setting is
        // exactly 1.
        return Settings.Global.getInt(context().getContentResolver(), Settings.Global.DATA_ROAMING, 0) == 1;
    }

    private static Intent getBatteryStatus() {
        // A null receiver only reads the sticky broadcast.
        return context().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Percent, 0 to 100. 100 when the device reports no battery state.
     */
    public static int getBatteryLevel() {
        final Intent status = getBatteryStatus();
        if (status == null) {
            return 100;
        }
        // The -1 defaults flag missing extras; a missing level, or a zero or missing scale, falls
        // back to 100 instead of dividing by zero.
        final int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        final int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return 100;
        }
        // The level is relative to the scale: level 45 of scale 50 gives 4500 / 50 = 90. Integer
        // division drops the fraction, so 199 of 200 gives 99.
        return level * 100 / scale;
    }

    public static boolean isPowerConnected() {
        final Intent status = getBatteryStatus();
        // EXTRA_PLUGGED is 0 on battery and a nonzero plug kind otherwise; with no sticky status
        // this reports not plugged.
        return status != null && status.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
    }

    /**
     * A hex string identifying this device: ANDROID_ID, or else a random id kept in the
     * preferences, so it stays the same across calls and restarts.
     */
    public static synchronized String getUID() {
        final String androidId = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is used only when it is non-empty, of even length and all hex digits. For
        // example, "a1b2" passes, while "a1b" and "xyz1" fall back to the stored id.
        if (androidId != null && androidId.length() > 0 && androidId.length() % 2 == 0
                && androidId.matches("[0-9a-fA-F]+")) {
            return androidId;
        }
        // getUID is synchronized, so two first calls cannot each create and store a different
        // random id.
        final SharedPreferences prefs = context().getSharedPreferences("device", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            // A random UUID without its hyphens is 32 hex digits, the same form as an accepted
            // ANDROID_ID.
            uid = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the id is stored before it is returned, and later
            // calls, even after a restart, read the same value.
            prefs.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public static String getAlias() {
        return Build.MODEL;
    }

    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    /**
     * The app's versionName, or "" when the package cannot be read.
     */
    public static String getAppVersionName() {
        try {
            // versionName can be absent from the package info, hence the null check.
            final String name = context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * {width, height, density dpi} of the display in pixels.
     */
    public static int[] getDeviceResolutionDensityPixels() {
        final DisplayMetrics metrics = context().getResources().getDisplayMetrics();
        // The values come from the resources' display metrics, so they are in pixels, not dp.
        return new int[] { metrics.widthPixels, metrics.heightPixels, metrics.densityDpi };
    }

    /**
     * A partial wake lock, not yet acquired.
     */
    public static PowerManager.WakeLock getWakeLock(String tag) {
        final PowerManager pm = (PowerManager) context().getSystemService(Context.POWER_SERVICE);
        // The caller owns the lock and must acquire and release it; a partial lock keeps the CPU
        // running while the screen may turn off.
        return pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
    }

    /**
     * A WiFi lock, not yet acquired.
     */
    public static WifiManager.WifiLock getWiFiLock(String tag) {
        final WifiManager wm = (WifiManager) context().getSystemService(Context.WIFI_SERVICE);
        // WIFI_MODE_FULL keeps the WiFi radio active while the lock is held; the caller acquires
        // and releases it.
        return wm.createWifiLock(WifiManager.WIFI_MODE_FULL, tag);
    }
}
