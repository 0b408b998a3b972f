/*
 * Builds a protobuf configuration request holding the requested configuration id and the version
 * of the current configuration, sends it over OkHttp to the policy configuration URL, parses the
 * reply and gives the configuration read from it to the configuration manager. The OkHttp call in
 * flight is held in a field so that abort can cancel it. Any failure is logged and turns into a
 * null response, so execute then adds nothing.
 */
package com.eldalia.smartstreaming.internal;

import com.eldalia.common.HTTPClient;
import com.eldalia.common.HTTPResponseException;
import com.eldalia.proto.ABMAPolicy;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Fetches new configurations from the policy server when requested.
 */
final class ConfigurationFetcher extends PolicyClientWork {
    private final int mConfigId;
    /**
     * Assigned inside synchronized (this) in sendReceive so that abort, under the same lock, sees
     * the call to cancel.
     */
    private Call mCurrentCall;


    ConfigurationFetcher(PolicyClient policyClient, int configId) {
        super(policyClient);
        mConfigId = configId;
    }

    @Override
    public void abort() {
        // If abort runs before sendReceive has created a call, the field is still null and nothing
        // is cancelled.
        synchronized (this) {
            if (mCurrentCall != null) {
                mCurrentCall.cancel();
            }
        }
    }

    @Override
    public void execute() {
        final ABMAPolicy.ABMAConfigurationRequest.Builder builder = ABMAPolicy.ABMAConfigurationRequest.newBuilder();
        builder.setRequestedConfigID(mConfigId);
        // The server receives the version of the configuration in use along with the requested id.
        builder.setCurrentConfigVersion(getPolicyClient().getConfigurationManager()
                .getCurrentConfiguration().getVersion());

        ABMALogger.d("ConfigurationFetcher", "Requesting ABMAConfiguration id: " + mConfigId);

        final ABMAPolicy.ABMAConfigurationResponse response = sendReceive(builder.build());

        // Null means the request, the status or the parsing failed; the configuration manager is
        // then left unchanged.
        if (response != null) {
            final ABMAConfiguration newConfig = ABMAConfiguration.readFrom(response,
                    getPolicyClient().getWorkingDirectory());
            getPolicyClient().getConfigurationManager().addConfiguration(newConfig);
        }
    }

    private ABMAPolicy.ABMAConfigurationResponse sendReceive(ABMAPolicy.ABMAConfigurationRequest requestMessage) {
        ABMAPolicy.ABMAConfigurationResponse responseMessage = null;

        try {
            final OkHttpClient client = PolicyClient.getHTTPClient();
            final Request request = HTTPClient.newProtobufRequest(
                    getPolicyClient().getCurrentPolicyConfiguration().getConfigurationURL(),
                    requestMessage);

            synchronized (this) {
                mCurrentCall = client.newCall(request);
            }

            final Response response = mCurrentCall.execute();

            try {
                // A non-success status throws HTTPResponseException, which the catch below logs,
                // so responseMessage stays null.
                if (!response.isSuccessful()) {
                    // The server responded with an error status
                    throw new HTTPResponseException(response);
                }

                responseMessage = ABMAPolicy.ABMAConfigurationResponse.parseFrom(response.body().byteStream());
            } finally {
                // The finally block closes the body whether parsing succeeded or threw.
                response.body().close();
            }
        } catch (IOException e) {
            ABMALogger.e("ConfigurationFetcher", e.getMessage(), e);
        } catch (Exception e) {
            ABMALogger.e("ConfigurationFetcher", e.getMessage(), e);
        }

        if (responseMessage == null) {
            ABMALogger.w("ConfigurationFetcher",
                    "Unable to retrieve ABMA config from config URL: "
                    + getPolicyClient().getCurrentPolicyConfiguration().getConfigurationURL());
        }

        return responseMessage;
    }
}
