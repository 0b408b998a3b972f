package com.eldalia.netrover.smartstreaming.internal;

import com.eldalia.common.HTTPClient;
import com.eldalia.common.HTTPUtil;
import com.eldalia.common.IOUtil;
import com.eldalia.netrover.NRLogger;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * BaseResponseHandler is an abstract class for constructing ResponseHandlers with shared code
 */
abstract class BaseResponseHandler implements ResponseHandler {

  private Socket mClient;
  private String mId;
  private String mURL;

  public BaseResponseHandler(Socket client, String id, String URL) {
    mClient = client;
    mId = id;
    mURL = URL;
  }

  /**
   * Returns the content identifier
   *
   * @return the identifier of the content to be downloaded
   */
  public String getId() {
    return mId;
  }

  /**
   * Returns the URL for the content to be downloaded.
   *
   * @return the remote URL of the content to be downloaded
   */
  public String getContentURL() {
    return mURL;
  }

  /**
   * Returns the client socket that this ResponseHandler is responding to.
   *
   * @return the client socket that this ResponseHandler is responding to.
   */
  public Socket getClientSocket() {
    return mClient;
  }

  /**
   * range is {start, end} as produced by HTTPRequest.getByteRange, where an end of -1 means
   * open-ended. Example: {100, -1} with fileSize 1000 gives 206, Content-Length 900 and a range of
   * 100–999 of 1000.
   */
  protected HTTPResponse generateResponse(long[] range, long fileSize) {
    HTTPResponse response = new HTTPResponse();
    // If requested the whole file then return 200
    if (range[0] == 0 && range[1] == -1) {
      response.setErrorCode(HTTPErrorCode.HTTP_OK);
      response.setHeaderField("Content-Length", String.valueOf(fileSize));
    }
    // Else return 206 Partial
    else {
      response.setErrorCode(HTTPErrorCode.HTTP_PARTIAL);
      // If no end byte offset was sent, assume the end of the file.
      if (range[1] == -1) {
        response.setHeaderField("Content-Length", String.valueOf(fileSize - range[0]));
        response.setHeaderField("Content-Range", HTTPUtil.buildContentRange(range[0], fileSize - 1, fileSize));
      }
      // Else build the content range header and return range
      else {
        response.setHeaderField("Content-Length", String.valueOf(((range[1] < fileSize ? range[1] : fileSize - 1) - range[0]) + 1));
        // The end in Content-Range is clamped to the last byte, fileSize - 1.
        response.setHeaderField(
                "Content-Range",
                HTTPUtil.buildContentRange(range[0], range[1] < fileSize ? range[1] : fileSize - 1, fileSize));
      }
    }
    // Every generated response asks the client to close the connection after it.
    response.setHeaderField("Connection", "close");
    return response;
  }

  public static long getFileSize(HTTPResponse response) {
    long fileSize;

    // The total in Content-Range is preferred because in a 206 Content-Length is only the length
    // of the part. Without either header the result is -1.
    String contentRange = response.getHeaderField("Content-Range");
    if (contentRange != null) {
      fileSize = HTTPUtil.parseContentLengthFromContentRange(contentRange);
    } else {
      fileSize = response.getContentLength();
    }
    return fileSize;

  }

  /**
   * fetchHeadResponse performs a HEAD request to the given HTTP URL
   *
   * @param URL the content URL from which to acquire
   * @param request the request whose headers are to be sent
   * @return a response message indicating status and other parameters
   */
  public HTTPResponse fetchHeadResponse(String URL, HTTPRequest request) {

    return fetchResponse(URL, request, true);
  }

  private HTTPResponse fetchResponse(String URL, HTTPRequest requestMessage, boolean head) {
    HTTPResponse responseMessage = new HTTPResponse();

    try {
      OkHttpClient client = HTTPClient.getClient(0);
      Request request;
      if (head) {
        request = HTTPClient.newHeadRequest(URL, requestMessage.getHeaders());
      } else {
        request = HTTPClient.newRequest(URL, requestMessage.getHeaders());
      }

      HTTPRequest debug = new HTTPRequest();
      debug.readRequestProperties(request);
      NRLogger.warning("BaseResponseHandler", debug.buildHeader());

      Call call = client.newCall(request);
      Response response = call.execute();

      responseMessage.readHeader(response);
      NRLogger.warning("BaseResponseHandler", responseMessage.buildHeader());

      // Only read the body of a successful response; a HEAD response has none
      if (!head && response.isSuccessful()) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtil.quickCopy(response.body().byteStream(), out, (int) response.body().contentLength());
        responseMessage.setBody(out.toByteArray());
      }

    } catch (SocketTimeoutException s) {
      NRLogger.warning("BaseResponseHandler", s.getMessage(), s);
      responseMessage.setErrorCode(HTTPErrorCode.HTTP_GATEWAY_TIMEOUT);
    } catch (UnknownHostException u) {
      NRLogger.warning("BaseResponseHandler", u.getMessage(), u);
      responseMessage.setErrorCode(HTTPErrorCode.HTTP_BAD_GATEWAY);
    } catch (SocketException s) {
      NRLogger.warning("BaseResponseHandler", s.getMessage(), s);
      responseMessage.setErrorCode(HTTPErrorCode.HTTP_BAD_GATEWAY);
    } catch (IOException e) {
      e.printStackTrace();
      NRLogger.warning("BaseResponseHandler", e.getMessage(), e);
      responseMessage.setErrorCode(HTTPErrorCode.HTTP_BAD_GATEWAY);
    }

    return responseMessage;
  }

}
