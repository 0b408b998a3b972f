/*
 * Keeps the product configuration, a set of string key/value pairs fetched from a server URL, in a
 * local store and hands them out as typed values. Fetching runs inside
 * ProductConfigurationService. fetchConfiguration skips the run if the last success was 3 minutes
 * ago or less, and checks the URL and the device registration. It then calls requestConfiguration,
 * which downloads a protobuf Configuration, stamps the update time, replaces the stored pairs and
 * notifies the registered callbacks. Every failure notifies the callbacks and sets a one-shot
 * alarm that restarts the service 30 to 60 minutes later.
 */
package com.eldalia.netrover;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.eldalia.common.HTTPClient;
import com.eldalia.common.HTTPResponseException;
import com.eldalia.common.internal.KeyValuePreferences;
import com.eldalia.licensing.LicensingAgent;
import com.eldalia.proto.ProductConfigValues;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProductConfiguration {
    private final Context mContext;
    /**
     * Holds only the pairs from the latest saved response, because saveConfiguration clears it
     * before writing.
     */
    private final KeyValuePreferences mConfig;
    /**
     * Shared preferences that supply the configuration URL (product_config_url) and keep the time
     * of the last successful fetch (product_config_last_updated).
     */
    private final NRPreferences mPrefs;
    /**
     * Notification loops iterate a snapshot, so a callback that registers another during
     * notification does not disturb the loop.
     */
    private final CopyOnWriteArrayList<ProductConfigurationCallback> mConfigurationCallbacks;

    ProductConfiguration(Context context, NRPreferences prefs) {
        mContext = context;
        mPrefs = prefs;
        mConfig = new KeyValuePreferences(context, "configurations", 3);
        mConfigurationCallbacks = new CopyOnWriteArrayList<ProductConfigurationCallback>();
    }

    /**
     * Only starts the service, so the 3-minute throttle in fetchConfiguration still applies; call
     * resetLastUpdatedTime first to bypass it.
     */
    public void forceUpdate() {
        runNow();
    }

    void runNow() {
        // The service's worker thread calls fetchConfiguration, which keeps the blocking network
        // call off the caller's thread.
        mContext.startService(getIntent());
    }

    /**
     * The same explicit intent is used for direct starts and for the alarm, so both reach the same
     * service.
     */
    private Intent getIntent() {
        return new Intent(mContext, ProductConfigurationService.class);
    }

    public long getLastUpdatedTime() {
        return mPrefs.getLong("product_config_last_updated", 0L);
    }

    void scheduleNext() {
        final Random random = new Random();
        // Base of 1,800,000 ms plus a random 0 to 1,799,999 ms; for example nextInt returning
        // 600,000 gives 2,400,000 ms, a retry 40 minutes from now.
        final long delay = 30 * 60 * 1000 + random.nextInt(30 * 60 * 1000);

        final AlarmManager am =
                (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this intent and request code
        // 0, so a previously scheduled retry of this kind will not fire.
        final PendingIntent operation =
                PendingIntent.getService(mContext, 0, getIntent(),
                        PendingIntent.FLAG_CANCEL_CURRENT);

        // Schedule a one shot alarm to fire Product Configuration service
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, operation);

        NRLogger.debug("ProductConfiguration", "Scheduling configuration update for " + delay + " ms from now");
    }

    /**
     * A zero stamp makes sinceLastUpdate equal to the current epoch millis, far above the
     * throttle, so the next fetch goes ahead.
     */
    void resetLastUpdatedTime() {
        mPrefs.putLong("product_config_last_updated", 0L);
    }

    public void registerCallback(ProductConfigurationCallback callback) {
        // Null is rejected, but duplicates are not; a callback added twice is notified twice.
        if (null == callback)
            throw new IllegalArgumentException("Callback cannot be null");
        mConfigurationCallbacks.add(callback);
    }

    void notifyReceived(ProductConfiguration configuration) {
        // Callbacks run on the calling thread, in registration order; an exception from one stops
        // the remaining ones.
        for (ProductConfigurationCallback callback : mConfigurationCallbacks) {
            callback.onConfigurationReceived(configuration);
        }
    }

    void notifyError(ProductConfigurationException exception) {
        for (ProductConfigurationCallback callback : mConfigurationCallbacks) {
            callback.onConfigurationError(exception);
        }
    }

    void saveConfiguration(ProductConfigValues.Configuration config) {
        // Clearing first means that keys absent from the new response are dropped rather than kept
        // from an older fetch.
        mConfig.clear();
        for (ProductConfigValues.Pair pair : config.getProductConfigValuesList()) {
            try {
                String key = pair.getKey();
                String value = pair.getValue();
                // Pairs with an empty or null key or value are not stored, so a getter then falls
                // back to its default for that key.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    NRLogger.debug("ProductConfiguration", "Received " + pair.getKey() + " : " + pair.getValue());
                    mConfig.putString(key, value);
                }
            } catch (Exception e) {
                NRLogger.warning("ProductConfiguration", "Failed to parse: " + pair.getKey() + " = "
                        + pair.getValue(), e);
            }
        }
    }

    /**
     * Every getter goes through this method; null means the key is not stored.
     */
    private String getValue(String key) {
        String val = mConfig.getString(key, null);
        if (val == null) {
            NRLogger.debug("ProductConfiguration", key + " not set");
        }
        return val;
    }

    public String getString(String key, String defaultVal) {
        final String val = getValue(key);
        return (val != null) ? val : defaultVal;
    }

    /**
     * A stored "12" returns 12; a stored "abc" logs a warning and returns defVal.
     */
    public long getLongValue(String key, long defVal) {
        String val = getValue(key);
        Long res = defVal;
        if (val != null) {
            try {
                res = Long.parseLong(val);
            } catch (NumberFormatException e) {
                NRLogger.warning("ProductConfiguration", key + " is not a long");
            }
        }
        return res;
    }

    public boolean isValueSet(String key) {
        return getValue(key) != null;
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any case, so any other stored value,
     * such as "yes", yields false rather than defVal.
     */
    public boolean getBooleanValue(String key, boolean defVal) {
        String val = getValue(key);
        Boolean res = defVal;
        if (val != null) {
            try {
                res = Boolean.parseBoolean(val);
            } catch (NumberFormatException e) {
                NRLogger.warning("ProductConfiguration", key + " is not a boolean");
            }
        }
        return res;
    }

    public int getIntValue(String key, int defVal) {
        String val = getValue(key);
        Integer res = defVal;
        if (val != null) {
            try {
                res = Integer.parseInt(val);
            } catch (NumberFormatException e) {
                NRLogger.warning("ProductConfiguration", key + " is not an int");
            }
        }
        return res;
    }

    /**
     * A stored "1.5" gives 1.5f; an unparsable value logs a warning and returns defVal.
     */
    public float getFloatValue(String key, float defVal) {
        String val = getValue(key);
        Float res = defVal;
        if (val != null) {
            try {
                res = Float.parseFloat(val);
            } catch (NumberFormatException e) {
                NRLogger.warning("ProductConfiguration", key + " is not a float");
            }
        }
        return res;
    }

    void fetchConfiguration() {
        final long sinceLastUpdate =
                System.currentTimeMillis() - mPrefs.getLong("product_config_last_updated", 0L);
        // Throttle of 180,000 ms; a stamp from 2 minutes ago gives 120,000 and returns without
        // notifying anyone and without scheduling a retry.
        final long throttle = 3 * 60 * 1000;
        if (sinceLastUpdate <= throttle)
            return;

        final String configurationUrl = mPrefs.getString("product_config_url", null);
        try {
            if (TextUtils.isEmpty(configurationUrl)) {
                throw new ProductConfigurationException("No product configuration url");
            }
            // Fetching is refused until the licensing agent reports the device as registered; this
            // failure is also retried by alarm.
            if (!LicensingAgent.getInstance().isDeviceRegistered()) {
                throw new ProductConfigurationException("Device is not registered");
            }

            // On success no alarm is set here, so a later fetch needs another start of the
            // service.
            requestConfiguration(configurationUrl);
        } catch (ProductConfigurationException e) {
            NRLogger.warning("ProductConfiguration", e.getMessage(), e);
            notifyError(e);
            scheduleNext();
        } catch (IOException e) {
            NRLogger.warning("ProductConfiguration", e.getMessage(), e);
            notifyError(new ProductConfigurationException("IO error", e));
            scheduleNext();
        }
    }

    /**
     * The fetch itself, made by fetchConfiguration once the device is registered: requests the
     * configuration at configurationUrl, stores it and notifies the callbacks.
     */
    void requestConfiguration(String configurationUrl) throws IOException {
        NRLogger.debug("ProductConfiguration", "Sending configuration request: " + configurationUrl);

        final OkHttpClient client = HTTPClient.getClient(0);
        final Request request = HTTPClient.newProtobufRequest(configurationUrl, null);
        final Call call = client.newCall(request);
        // Blocking call, so this method must not run on the main thread.
        final Response response = call.execute();

        try {
            if (!response.isSuccessful()) {
                throw new HTTPResponseException(response);
            }

            ProductConfigValues.Configuration data =
                    ProductConfigValues.Configuration.parseFrom(response.body().byteStream());
            // The stamp is written before saving and notifying, so callbacks read the new values
            // and the throttle counts from this fetch.
            if (null != data) {
                mPrefs.putLong("product_config_last_updated", System.currentTimeMillis());
                saveConfiguration(data);
                notifyReceived(this);
            }
        } finally {
            // Runs on every path, including an unsuccessful status and a parse error, so the
            // response body is always released.
            response.body().close();
        }
    }


    public static class ProductConfigurationException extends Exception {
        /**
         * Creates a new exception with an error message describing the issue
         *
         * @param message - a string describing the issue
         * @param cause   - the root cause
         */
        public ProductConfigurationException(String message, Throwable cause) {
            super(message, cause);
        }

        /**
         * Creates a new exception with an error message describing the issue. There is no
         * root cause of this exception
         *
         * @param message - a string describing the issue
         */
        public ProductConfigurationException(String message) {
            super(message);
        }
    }
}
