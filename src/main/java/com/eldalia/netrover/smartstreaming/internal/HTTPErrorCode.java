/*
 * Maps each status the proxy sends to its numeric code and reason phrase.
 */
package com.eldalia.netrover.smartstreaming.internal;

public enum HTTPErrorCode {
  /**
   * BaseResponseHandler uses 502 for unknown hosts and socket or IO failures, and 504 for socket
   * timeouts.
   */
  HTTP_BAD_GATEWAY(502,"Bad Gateway"),
  HTTP_GATEWAY_TIMEOUT(504, "Gateway Timeout"),
  HTTP_BAD_REQUEST(400, "Bad Request"),
  HTTP_OK(200, "OK"),
  HTTP_NOT_FOUND(404, "Not Found"),
  HTTP_PARTIAL(206, "Partial");
  
  private int mResponseCode;
  private String mResponseMessage;
  
  private HTTPErrorCode(int responseCode, String responseMessage) {
    mResponseCode = responseCode;
    mResponseMessage = responseMessage;
  }
  
  public int getResponseCode() {
    return mResponseCode;
  }
  
  public String getResponseMessage() {
    return mResponseMessage;
  }
}
