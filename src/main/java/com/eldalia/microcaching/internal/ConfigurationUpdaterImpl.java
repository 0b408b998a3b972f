/*
 * Downloads a micro caching configuration over HTTP and hands the parsed result to the shared
 * MCConfig. Callers set the ESN and product id first; updateConfiguration then stores the URL,
 * checks all three values, posts a protobuf request built from them and parses the protobuf reply
 * into MCConfig. The call blocks the calling thread until the response is read.
 */
package com.eldalia.microcaching.internal;

import com.eldalia.common.HTTPClient;
import com.eldalia.common.HTTPResponseException;
import com.eldalia.microcaching.ConfigurationUpdater;
import com.eldalia.proto.Microcaching;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Downloads the micro caching configuration and applies it
 */
public class ConfigurationUpdaterImpl implements ConfigurationUpdater {
  private final MCConfig mConfig;

  private String mConfigURL;
  private long mProductId;
  private String mEsn;

  public ConfigurationUpdaterImpl(final MCConfig config) {
    mConfig = config;
  }

  @Override
  public void setESN(final String esn) {
    mEsn = esn;
  }

  @Override
  public void setProductId(final long productId) {
    mProductId = productId;
  }

  /**
   * Every check runs rather than stopping at the first failure, so each missing value gets its own
   * warning; a product id of 0 counts as unset.
   */
  private boolean validateParameters() {
    boolean result = true;

    if (mConfigURL == null) {
      MCLogger.w("ConfigurationUpdaterImpl", "Server url is not set");
      result = false;
    }

    if (mProductId == 0) {
      MCLogger.w("ConfigurationUpdaterImpl", "Product id is not set");
      result = false;
    }

    if (mEsn == null) {
      MCLogger.w("ConfigurationUpdaterImpl", "Device ESN is not set");
      result = false;
    }

    return result;
  }

  private void handleResponse(final Microcaching.MicroCachingConfigResponse config) {
    mConfig.setNewConfig(config);
  }

  @Override
  public void updateConfiguration(final String configUrl) throws IOException {
    mConfigURL = configUrl;
    // A missing value makes the update return quietly with only the logged warnings, and no
    // exception is thrown.
    if (!validateParameters()) {
      return;
    }

    final Microcaching.MicroCachingConfigRequest requestMessage = Microcaching.MicroCachingConfigRequest.newBuilder()
      .setEsn(mEsn)
      .setProductId(mProductId)
      .build();

    MCLogger.d("ConfigurationUpdaterImpl", "Config URL: " + mConfigURL);
    final OkHttpClient client = HTTPClient.getClient(2);
    final Request request = HTTPClient.newProtobufRequest(mConfigURL, requestMessage);
    final Call call = client.newCall(request);

    // execute blocks until the server answers, and a network failure propagates as IOException.
    final Response response = call.execute();

    // The finally block closes the body whether the status check throws, parsing fails or the
    // config is applied.
    try {
      if (!response.isSuccessful()) {
        throw new HTTPResponseException(response);
      }

      final Microcaching.MicroCachingConfigResponse config =
        Microcaching.MicroCachingConfigResponse.parseFrom(response.body().byteStream());
      handleResponse(config);
    } finally {
      response.body().close();
    }
  }
}
