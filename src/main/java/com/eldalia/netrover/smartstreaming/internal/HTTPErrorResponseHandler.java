/*
 * Answers a request with a new response that has only the chosen status set, and writes no body.
 */
package com.eldalia.netrover.smartstreaming.internal;

import java.net.Socket;

final class HTTPErrorResponseHandler extends BaseResponseHandler {

  private HTTPErrorCode mErrorCode;

  public HTTPErrorResponseHandler(HTTPErrorCode errorCode, Socket client) {
    // The id and URL are null because this handler fetches no content.
    super(client, null, null);
    mErrorCode = errorCode;
  }

  @Override
  public HTTPResponse handleResponseHeader(HTTPRequest request) {
    HTTPResponse response = new HTTPResponse();
    response.setErrorCode(mErrorCode);
    return response;
  }

  @Override
  public void handleResponseBody(HTTPRequest request) {
    // Do nothing here, empty body is good enough
  }

}
