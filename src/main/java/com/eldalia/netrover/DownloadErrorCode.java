/*
 * Enumerates why a download can fail: interruption or cancellation, network, host and HTTP
 * failures, and output, policy-server, WiFi-only, mobile-network, token and data-quota limits.
 * Each constant carries a readable description that is set through the private constructor.
 */
package com.eldalia.netrover;

public enum DownloadErrorCode
{
   UNKNOWN_ERROR("Unknown error"),
   INTERRUPTED("Interrupted"),
   CANCELLED("Request cancelled"),

   NETWORK_TIMEOUT("Network connection timed out"),
   UNKNOWN_HOST("Failed to resolve hostname"),
   NETWORK_ERROR("Network IO failure"),
   HTTP_ERROR("HTTP Error"),

   OUTPUT_ERROR("Ouput failure"),
   POLICY_SERVER_COMMUNICATION_ERROR("ABMA policy server communication failure"),
   WIFI_CONNECTION_REQUIRED("WiFi connection required (WiFi only set)"),
   MOBILE_DOWNLOAD_NOT_ALLOWED("Downloading over mobile network is not allowed at this time"),
   NO_TOKENS_AVAILABLE("No download tokens are available"),
   MOBILE_DATA_USAGE_QUOTA_EXCEEDED("Mobile data usage quota exceeded");

   private String mDescription;

   private DownloadErrorCode(String desc)
   {
      mDescription = desc;
   }
}
