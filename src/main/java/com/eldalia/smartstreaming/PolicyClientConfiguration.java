package com.eldalia.smartstreaming;

import android.content.Context;

import com.eldalia.common.HTTPSConfiguration;

/**
 * Holds the endpoints and HTTPS settings for the policy client. Everything is fixed at
 * construction except the product ID, which stays 0 until setProductId is called.
 */
public final class PolicyClientConfiguration {
    private final Context mContext;
    private final HTTPSConfiguration mHTTPSConfig;
    private final String mRoundURL;
    private final String mPolicyURL;
    private final String mConfigURL;
    /**
     * Not final so it can be set after construction; an unset value reads as 0.
     */
    private int mProductId;

    /**
     * Creates a complete configuration for the policy client.
     *
     * @see SmartStreaming#configurePolicyClient(PolicyClientConfiguration)
     * @param context application context
     * @param HTTPSConfig for secure connections
     * @param roundURL round URL
     * @param policyURL policy URL
     * @param configURL configuration URL
     */
    public PolicyClientConfiguration(Context context, HTTPSConfiguration HTTPSConfig,
                                     String roundURL, String policyURL, String configURL) {
        // Arguments are stored as given, with no null or format checks.
        this.mHTTPSConfig = HTTPSConfig;
        this.mRoundURL = roundURL;
        this.mPolicyURL = policyURL;
        this.mConfigURL = configURL;
        this.mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Sets the product ID.
     *
     * @param productId product ID
     */
    public void setProductId(int productId) {
        mProductId = productId;
    }

    public int getProductId() {
        return mProductId;
    }

    public HTTPSConfiguration getHTTPSConfiguration() {
        return mHTTPSConfig;
    }

    public String getRoundURL() {
        return mRoundURL;
    }

    public String getPolicyURL() {
        return mPolicyURL;
    }

    public String getConfigurationURL() {
        return mConfigURL;
    }

}
