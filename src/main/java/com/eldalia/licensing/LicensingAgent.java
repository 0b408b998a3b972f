/*
 * Registers this device for a product license with a remote web service and reports the outcome to
 * listeners. registerDevice builds a protobuf request from device properties, posts it, checks the
 * reply, and enrolls a client certificate over SCEP into a keystore under the app's files
 * directory. It then stores the returned ESN, config URL, password and registered flag before
 * notifying listeners. The process-wide singleton must be given a context and preferences through
 * init before any method that calls checkIfInitialized. Failures inside registerDevice become a
 * DeviceRegistrationException with an ErrorCode, which reaches listeners through onError instead
 * of being thrown.
 */
package com.eldalia.licensing;

import android.content.Context;
import android.text.TextUtils;

import com.eldalia.common.Device;
import com.eldalia.common.FileUtil;
import com.eldalia.common.HTTPClient;
import com.eldalia.common.HTTPResponseException;
import com.eldalia.common.SecureUtil;
import com.eldalia.common.internal.KeyValuePreferences;
import com.eldalia.common.internal.SCEPClient;
import com.eldalia.netrover.NRLogger;
import com.eldalia.proto.DeviceRegistration;
import com.eldalia.proto.DeviceSubscriptionState;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LicensingAgent {

    private static LicensingAgent sInstance;
    private Context mContext;
    private KeyValuePreferences mPrefs;
    private CopyOnWriteArrayList<DeviceRegistrationListener> mListeners;

    private LicensingAgent() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static LicensingAgent getInstance() {
        if (sInstance == null) {
            sInstance = new LicensingAgent();
        }

        return sInstance;
    }

    /**
     * Initialization is judged only by mContext, so passing a null context to init still counts as
     * not initialized.
     */
    private void checkIfInitialized() {
        if (mContext == null) {
            throw new IllegalStateException("LicensingAgent has not been initialized");
        }
    }

    /**
     * Returns null when .secure neither exists nor can be created. new File(null, "client.bks")
     * then yields the bare relative path "client.bks".
     */
    private static File getCertificateDirectory(final Context context) {
        File dir = null;

        File secure = new File(context.getFilesDir(), ".secure");
        if (secure.exists() || secure.mkdirs()) {
            dir = secure;
        }

        return dir;
    }

    /**
     * Calling init again replaces the context and preferences and drops every listener added so
     * far, because the list is created anew.
     */
    public LicensingAgent init(final Context context, final KeyValuePreferences prefs) {
        mContext = context;
        mPrefs = prefs;
        mListeners = new CopyOnWriteArrayList<LicensingAgent.DeviceRegistrationListener>();

        return this;
    }

    /**
     * Null until a registration has succeeded and stored the ESN.
     */
    public String getESN() {
        return mPrefs.getString("esn", null);
    }

    public static File getKeyStoreFile(final Context context) {
        return new File(getCertificateDirectory(context), "client.bks");
    }

    /**
     * Maps the HTTP status: 200 parses the body as the response, 402 and 412 become license-limit
     * and rejection codes, and any other status wraps the response as WEB_SERVICE_FAILURE.
     */
    private DeviceRegistration.RegisterDeviceResponse sendRequest(
            final DeviceRegistration.RegisterDeviceRequest requestMessage,
            final String url) throws DeviceRegistrationException {
        try {
            final OkHttpClient client = HTTPClient.getClient(1);
            final Request request = HTTPClient.newProtobufRequest(url,
                    requestMessage);

            final Call call = client.newCall(request);
            final Response response = call.execute();
            final int code = response.code();

            if (code == 200) {
                return DeviceRegistration.RegisterDeviceResponse.parseFrom(response.body().byteStream());
            } else if (code == 402) {
                throw new DeviceRegistrationException(ErrorCode.LICENSE_LIMIT_REACHED);
            } else if (code == 412) {
                throw new DeviceRegistrationException(ErrorCode.APPLICATION_REJECTED);
            } else {
                throw new DeviceRegistrationException(ErrorCode.WEB_SERVICE_FAILURE, new HTTPResponseException(
                        response));
            }
        } catch (DeviceRegistrationException e) {
            // DeviceRegistrationException extends IOException, so without this rethrow the next
            // catch would wrap it again as CONNECTION_FAILURE.
            throw e;
        } catch (IOException e) {
            throw new DeviceRegistrationException(ErrorCode.CONNECTION_FAILURE, e);
        }
    }

    private DeviceRegistration.RegisterDeviceRequest buildRequest(final String productId) {
        final DeviceRegistration.RegisterDeviceRequest.Builder builder =
                DeviceRegistration.RegisterDeviceRequest.newBuilder();

        final String alias = Device.getAlias();
        final int[] deviceDimension = Device.getDeviceResolutionDensityPixels();
        // The two values are joined with a comma, e.g. {1080, 1920} gives "1080,1920".
        final String deviceRes = deviceDimension[0] + "," + deviceDimension[1];
        final String vendor = Device.getVendor();
        final String uid = Device.getUID();

        builder.setAlias(alias);
        builder.setUid(uid);
        builder.setVendor(vendor);
        builder.setResolution(deviceRes);

        final DeviceRegistration.SubscribeProduct.Builder product =
                DeviceRegistration.SubscribeProduct.newBuilder();
        final String appVersion = Device.getAppVersionName();
        // The challenge is computed from the same values that are sent in the request, plus the
        // product id.
        final String challenge = SecureUtil.createChallenge(alias,
                deviceRes, appVersion, vendor, uid, productId);

        // productId must be a decimal number. Otherwise Long.parseLong throws
        // NumberFormatException, which is not a DeviceRegistrationException and so is not caught
        // in registerDevice.
        product.setProductId(Long.parseLong(productId));
        product.setChallenge(challenge);
        product.setProductVersion(appVersion);

        product.setNetroverVersion(String.valueOf(40000));

        builder.setSubscription(product.build());

        return builder.build();
    }

    public boolean isDeviceRegistered() {
        checkIfInitialized();

        return mPrefs.getBoolean("registered", false);
    }

    /**
     * The list accepts duplicates, so a listener added twice is notified twice. A copy-on-write
     * list lets listeners be added or removed while a notification loop is running.
     */
    public void addListener(final DeviceRegistrationListener listener) {
        checkIfInitialized();

        mListeners.add(listener);
    }

    public void removeListener(final DeviceRegistrationListener listener) {
        checkIfInitialized();

        mListeners.remove(listener);
    }

    public void registerDevice(final String productId, final String registrationURL) {
        checkIfInitialized();

        try {
            // The URL is checked before the request is built, so nothing is sent to a malformed
            // address.
            if (!FileUtil.isURLValid(registrationURL)) {
                throw new DeviceRegistrationException(ErrorCode.BAD_REGISTRATION_URL);
            }

            DeviceRegistration.RegisterDeviceRequest request = buildRequest(productId);
            DeviceRegistration.RegisterDeviceResponse response = sendRequest(request, registrationURL);

            // The reply is checked before enrollment and before anything is stored, so an
            // incomplete reply leaves the preferences unchanged.
            validateResponse(response);

            generateCertificate(response.getEsn(), response.getScepPass(),
                    response.getScepProxyUrl(), getKeyStoreFile(mContext));

            // These are written only after enrollment has succeeded, so "registered" = true
            // implies the keystore was generated in this flow.
            mPrefs.putString("esn", response.getEsn());
            mPrefs.putString("product_config_url", response.getProductConfigValuesUrl());
            mPrefs.putString("password", response.getScepPass());
            mPrefs.putBoolean("registered", true);

            final DeviceRegistrationState state = DeviceRegistrationState.from(response.getState()
                    .getState());

            // Listeners run on the thread that called registerDevice.
            notifySuccess(state);
        } catch (DeviceRegistrationException e) {
            NRLogger.warning("LicensingAgent", "Device registration failure", e);

            notifyError(e);
        }
    }

    private void validateResponse(final DeviceRegistration.RegisterDeviceResponse response)
            throws DeviceRegistrationException {
        boolean failure = false;

        // Every check is OR-ed in, so all four are evaluated and any single invalid URL or empty
        // ESN or password rejects the whole response.
        failure |= !FileUtil.isURLValid(response.getScepProxyUrl());
        failure |= !FileUtil.isURLValid(response.getProductConfigValuesUrl());
        failure |= TextUtils.isEmpty(response.getEsn());
        failure |= TextUtils.isEmpty(response.getScepPass());

        if (failure) {
            throw new DeviceRegistrationException(ErrorCode.INVALID_VALUES_RECEIVED);
        }
    }

    private void generateCertificate(final String esn, final String password,
            final String scepProxyURL, final File keystoreFile)
            throws DeviceRegistrationException {
        // IOException is caught first and reported as a connection failure; any other exception,
        // including runtime ones, becomes CERTIFICATE_REQUEST_FAILURE.
        try {
            SCEPClient client = new SCEPClient(scepProxyURL);

            client.generateAndEnroll(esn, password, keystoreFile);
        } catch (IOException e) {
            throw new DeviceRegistrationException(ErrorCode.CONNECTION_FAILURE, e);
        } catch (Exception e) {
            throw new DeviceRegistrationException(ErrorCode.CERTIFICATE_REQUEST_FAILURE, e);
        }
    }

    private void notifySuccess(final DeviceRegistrationState state) {
        for (final DeviceRegistrationListener listener : mListeners) {
            listener.onSuccess(state);
        }
    }

    private void notifyError(final DeviceRegistrationException e) {
        for (final DeviceRegistrationListener listener : mListeners) {
            listener.onError(e);
        }
    }

    public enum DeviceRegistrationState {
        MOBILE_ALLOWED, WIFI_ONLY, NOT_ALLOWED, NOT_APPLICABLE;

        /**
         * Maps each listed service state to one registration state. A value not listed leaves the
         * result null.
         */
        static DeviceRegistrationState from(final DeviceSubscriptionState.State state) {
            DeviceRegistrationState registrationState = null;

            switch (state) {
                case MOBILE:
                    registrationState = DeviceRegistrationState.MOBILE_ALLOWED;
                    break;

                case WIFI_ONLY:
                    registrationState = DeviceRegistrationState.WIFI_ONLY;
                break;

                case NOT_ALLOWED:
                    registrationState = DeviceRegistrationState.NOT_ALLOWED;
                break;

                case NOP:
                    registrationState = DeviceRegistrationState.NOT_APPLICABLE;
                break;
            }

            return registrationState;
        }
    }

    public enum ErrorCode {
        CONNECTION_FAILURE, SERVER_FAILURE, CERTIFICATE_REQUEST_FAILURE,
        WEB_SERVICE_FAILURE,
        BAD_REGISTRATION_URL, INVALID_VALUES_RECEIVED,
        LICENSE_LIMIT_REACHED, APPLICATION_REJECTED
    }

    public interface DeviceRegistrationListener {

        void onSuccess(DeviceRegistrationState state);

        void onError(DeviceRegistrationException e);
    }

    /**
     * Extends IOException, so IOException handlers catch it too. Its message is the code's name,
     * e.g. "LICENSE_LIMIT_REACHED".
     */
    public static class DeviceRegistrationException extends IOException {

        private final ErrorCode mCode;

        public DeviceRegistrationException(final ErrorCode code) {
            this(code, null);
        }

        public DeviceRegistrationException(final ErrorCode code, final Throwable t) {
            super(code.toString(), t);

            mCode = code;
        }
    }

}
