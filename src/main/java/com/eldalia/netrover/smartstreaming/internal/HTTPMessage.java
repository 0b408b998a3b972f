package com.eldalia.netrover.smartstreaming.internal;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HTTPMessage {

  protected Map<String, String> mFields;

  public HTTPMessage() {
    // Insertion order is kept, so headers are written in the order they were set. Keys keep
    // their case (getHeaderField ignores it), and a repeated name replaces the earlier value.
    mFields = new LinkedHashMap<String, String>();
  }

  public Map<String, String> getHeaders() {
    return mFields;
  }

  public boolean removeHeaderField(String key) {
    return (mFields.remove(key) != null);
  }

  /**
   * Sets a header field in this HTTPMessage
   *
   * @param key the name of the header field to set
   * @param val the value of the header field to set
   */
  public void setHeaderField(String key, String val) {
    mFields.put(key, val);
  }

  /**
   * Gets a headerfield from this HTTPMessage if it exists, and null otherwise
   *
   * @param key the name of the header value to fetch
   */
  public String getHeaderField(String key) {
    // Header names are case-insensitive: a server may send "Content-length".
    for (Map.Entry<String, String> field : mFields.entrySet()) {
      if (field.getKey().equalsIgnoreCase(key)) {
        return field.getValue();
      }
    }
    return null;
  }

  /**
   * Returns the length of the content associated with this HTTPMessage
   *
   * @return the value of the Content-Length header field if it exists. This method
   * will return -1 whenever such a field does not exist.
   */
  public long getContentLength() {
    long contentLength = -1;
    try {
      // A missing header makes parseLong(null) throw NumberFormatException, so -1 covers both an
      // absent and a malformed value.
      contentLength = Long.parseLong(getHeaderField("Content-Length"));
    } catch (NumberFormatException e) {
      contentLength = -1;
    }

    return contentLength;
  }

  public abstract String buildHeader();

  /**
   * Sends the HTTP header of this message to the specified output stream only
   *
   * @param os the output stream to which to send this header
   * @throws IOException if an error occurs
   */
  public void sendHeader(OutputStream os) throws IOException {
    // Encoded with the platform default charset.
    byte[] payload = buildHeader().getBytes();
    os.write(payload, 0, payload.length);
  }

  protected void readHeaderFields(BufferedReader reader) throws IOException {
    String line;
    int index;
    String key;
    String value;
    // Stops at the blank line that ends the header block, or at end of stream. Lines without a
    // colon are dropped. Splitting on the first colon keeps "Host: a:80" as "a:80".
    while ((line = reader.readLine()) != null && line.length() > 0) {
      index = line.indexOf(":");

      if (index != -1) {
        key = line.substring(0, index).trim();
        value = line.substring(index + 1).trim();
        mFields.put(key, value);
      }
    }
  }

  /**
   * Configures this HTTPMessage as though all of the okhttp.Response's headers were fields in this object.
   *
   * @param response the response from which headers are to be copied
   */
  protected void readResponseHeaderFields(Response response) {
    for (int i = 0; i < response.headers().size(); i++) {
      String key = response.headers().name(i);
      String value = response.headers().value(i);
      // When a header name repeats, the last value wins.
      if (key != null && value != null) {
        mFields.put(key, value);
      }
    }
  }

  protected void readRequestProperties(Request request) {
    for (int i = 0; i < request.headers().size(); i++) {
      String key = request.headers().name(i);
      String value = request.headers().value(i);
      if (key != null && value != null) {
        mFields.put(key, value);
      }
    }
  }

  protected void appendHeaderFields(StringBuilder b) {
    for (Map.Entry<String, String> header : mFields.entrySet()) {
      b.append(header.getKey() + ": " + header.getValue());
      b.append("\r\n");
    }
    // The extra CRLF terminates the header block.
    b.append("\r\n");
  }
}
