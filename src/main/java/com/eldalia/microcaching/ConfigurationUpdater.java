package com.eldalia.microcaching;

import java.io.IOException;

/**
 * Performs configuration update on micro cache service
 */
public interface ConfigurationUpdater {
  /**
   * Configuration update call is thread blocking
   * Must not be called from main/UI thread
   *
   * @param configUrl config url
   * @throws IOException
   */
  void updateConfiguration(String configUrl) throws IOException;

  /**
   * ESN and product id are set separately from the URL; set them before calling
   * updateConfiguration.
   */
  void setESN(String esn);
  void setProductId(long productId);
}
