package com.eldalia.netrover.smartstreaming.internal;

import com.squareup.okhttp.Request;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class HTTPRequest extends HTTPMessage {

  private String mMethod;
  private String mFile;
  private String mHTTPVersion;


  public HTTPRequest() {
    super();
    mMethod = "GET";
    mFile = "/";
    mHTTPVersion = "HTTP/1.1";
  }

  public String getFile() {
    return mFile;
  }

  /**
   * Examples: "bytes=0-499" gives {0, 499} and "bytes=100-" gives {100, -1}. A missing header or
   * "none" gives {0, -1}. "bytes=-500" fails to parse and stays {0, -1}. "bytes=0-1,5-9" keeps
   * start 0 and end -1.
   */
  public long[] getByteRange() {
    // Default to no byte range and handle all values as long
    long[] range = {0, -1};
    String contentRange = getHeaderField("Range");

    if (contentRange != null && !contentRange.equalsIgnoreCase("none")) {

      int delimIndex = contentRange.indexOf('-');
      int eqIndex = contentRange.indexOf('=');

      // Check for start and end byte offset delimiters
      if (delimIndex != -1 && eqIndex != -1) {

        // Try parsing the string's byte range to its base 10 integer range.
        try {
          // Parse the start value
          range[0] = Long.parseLong(contentRange.substring(eqIndex + 1, delimIndex));

          // Parse the end value if it exists
          if (delimIndex != contentRange.length() - 1) {
            range[1] = Long.parseLong(contentRange.substring(delimIndex + 1));
          }
        } catch (NumberFormatException e) {
          // Keep the default or already parsed values
        }
      }
    }

    return range;
  }

  @Override
  public String buildHeader() {
    StringBuilder b = new StringBuilder();

    b.append(mMethod);
    b.append(" ");
    b.append(mFile);
    b.append(" ");
    b.append(mHTTPVersion);
    b.append("\r\n");
    appendHeaderFields(b);

    return b.toString();
  }

  /**
   * Copies the headers, method and file of an okhttp request into this object.
   *
   * @param request to copy from
   */
  public void readRequestProperties(Request request) {
    super.readRequestProperties(request);
    mMethod = request.method();
    mFile = request.url().getFile();
  }

  public void readHeader(InputStream is) throws IOException {
    // Clearing the fields stops headers from an earlier read carrying over into this one.
    mFields.clear();
    // BufferedReader may read ahead past the header, so bytes that follow it can be consumed from
    // is. The default charset is used.
    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
    String line = reader.readLine();

    if (line == null || line.length() == 0) {
      throw new IOException("Failed to read request line");
    }

    // Read the method, file and http version
    String[] lineParts = line.split("\\s+");
    try {
      mMethod = lineParts[0];
      mFile = lineParts[1];
      mHTTPVersion = lineParts[2];
    } catch (ArrayIndexOutOfBoundsException e) {
      throw new IOException("Improperly formatted request line");
    }

    readHeaderFields(reader);

  }

}
