package com.eldalia.common.internal;

import com.eldalia.common.FileUtil;
import com.eldalia.common.HTTPClient;
import com.eldalia.common.HTTPResponseException;
import com.eldalia.proto.DeviceRegistration;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

/**
 * Obtains the device's client certificate through the SCEP proxy: the proxy generates the key
 * pair, enrols it with the certificate authority for the given ESN and one-time password, and
 * returns both in a key store protected by that password, which is written to the given file.
 */
public class SCEPClient {

    private final String mProxyURL;

    public SCEPClient(String scepProxyUrl) {
        mProxyURL = scepProxyUrl;
    }

    /**
     * @throws IOException the proxy could not be reached or answered with an error
     * @throws IllegalStateException the proxy sent no key store
     */
    public void generateAndEnroll(String esn, String password, File keystoreFile) throws IOException {
        final DeviceRegistration.ScepProxyRequest request = DeviceRegistration.ScepProxyRequest.newBuilder()
                .setEsn(esn)
                .setScepPass(password)
                .setKeyStoreType(DeviceRegistration.KeyStoreType.BKS)
                .build();

        final Response response = HTTPClient.getClient(1)
                .newCall(HTTPClient.newProtobufRequest(mProxyURL, request)).execute();
        if (!response.isSuccessful()) {
            throw new HTTPResponseException(response);
        }
        final DeviceRegistration.ScepProxyResponse result =
                DeviceRegistration.ScepProxyResponse.parseFrom(response.body().byteStream());
        if (result.getKeystore().isEmpty()) {
            throw new IllegalStateException("SCEP proxy returned no key store");
        }
        FileUtil.writeNewFile(keystoreFile, result.getKeystore().toByteArray());
    }
}
