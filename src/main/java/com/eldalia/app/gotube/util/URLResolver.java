/*
 * Resolves a URL to its final address by sending HEAD requests from the shared client and
 * recursing on each redirect's Location header until a non-redirect response arrives, then returns
 * that response's request URL; an IOException is printed and yields null.
 */
package com.eldalia.app.gotube.util;

import com.eldalia.common.HTTPClient;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

class URLResolver {

  public static String resolve(String targetURL) {
    String result = null;
    try {
      OkHttpClient client = HTTPClient.getClient(0);
      //Send HEAD request instead of GET
      Request request = HTTPClient.newHeadRequest(targetURL);
      Call call = client.newCall(request);
      Response response = call.execute();
      String location = response.header("Location");
      if (response.isRedirect()) {
          result = resolve(location);
      }
      else {
          result = response.request().urlString();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return result;
  }
}
