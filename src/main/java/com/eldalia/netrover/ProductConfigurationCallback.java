package com.eldalia.netrover;

/**
 * Both methods run on the thread executing the fetch, which is the configuration service's worker
 * thread.
 */
public interface ProductConfigurationCallback {
    /**
     * Notifies received product configuration
     *
     * @param configuration - the product configuration
     */
    void onConfigurationReceived(ProductConfiguration configuration);

    /**
     * Notifies product configuration error
     *
     * @param exception - the exception that occurred
     */
    void onConfigurationError(ProductConfiguration.ProductConfigurationException exception);
}
