// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.upstream;

import com.google.android.exoplayer.C;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads file URIs (and URIs without a scheme) from the file system and other URIs over HTTP,
 * asking for the range {@code DataSpec.position} to {@code position + length - 1}. The transfer
 * listener is told about the HTTP transfers.
 */
public class UriDataSource implements DataSource {

  private static final int TIMEOUT_MILLIS = 8000;

  private final String userAgent;
  private final TransferListener listener;
  /**
   * Built without the listener, so file reads never reach onTransferStart, onBytesTransferred or
   * onTransferEnd; ExoPlayer's UriDataSource gives its file source the same listener, so local
   * transfers count there too.
   */
  private final FileDataSource fileDataSource = new FileDataSource();

  private DataSpec dataSpec;
  private boolean readingFile;
  private HttpURLConnection connection;
  private InputStream inputStream;
  private long bytesRemaining;

  public UriDataSource(String userAgent, TransferListener listener) {
    this.userAgent = userAgent;
    this.listener = listener;
  }

  @Override
  public long open(DataSpec dataSpec) throws IOException {
    this.dataSpec = dataSpec;
    String scheme = dataSpec.uri.getScheme();
    readingFile = scheme == null || "file".equals(scheme);
    if (readingFile) {
      return fileDataSource.open(dataSpec);
    }
    int responseCode;
    try {
      connection = (HttpURLConnection) new URL(dataSpec.uri.toString()).openConnection();
      connection.setConnectTimeout(TIMEOUT_MILLIS);
      connection.setReadTimeout(TIMEOUT_MILLIS);
      connection.setRequestProperty("User-Agent", userAgent);
      if (dataSpec.position != 0 || dataSpec.length != C.LENGTH_UNBOUNDED) {
        String range = "bytes=" + dataSpec.position + "-";
        if (dataSpec.length != C.LENGTH_UNBOUNDED) {
          range += dataSpec.position + dataSpec.length - 1;
        }
        connection.setRequestProperty("Range", range);
      }
      connection.connect();
      responseCode = connection.getResponseCode();
    } catch (IOException e) {
      closeConnection();
      throw new HttpDataSource.HttpDataSourceException("Unable to connect to " + dataSpec.uri, e,
          dataSpec);
    }
    if (responseCode < 200 || responseCode > 299) {
      HttpDataSource.InvalidResponseCodeException exception =
          new HttpDataSource.InvalidResponseCodeException(responseCode,
              connection.getHeaderFields(), dataSpec);
      closeConnection();
      throw exception;
    }
    try {
      inputStream = connection.getInputStream();
    } catch (IOException e) {
      closeConnection();
      throw new HttpDataSource.HttpDataSourceException(e, dataSpec);
    }
    bytesRemaining = dataSpec.length;
    if (bytesRemaining == C.LENGTH_UNBOUNDED) {
      String contentLength = connection.getHeaderField("Content-Length");
      if (contentLength != null) {
        try {
          bytesRemaining = Long.parseLong(contentLength.trim());
        } catch (NumberFormatException e) {
          bytesRemaining = C.LENGTH_UNBOUNDED;
        }
      }
    }
    if (listener != null) {
      listener.onTransferStart();
    }
    return bytesRemaining;
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws IOException {
    if (readingFile) {
      return fileDataSource.read(buffer, offset, readLength);
    }
    if (bytesRemaining == 0) {
      return C.RESULT_END_OF_INPUT;
    }
    int length = bytesRemaining == C.LENGTH_UNBOUNDED ? readLength
        : (int) Math.min(bytesRemaining, readLength);
    int bytesRead;
    try {
      bytesRead = inputStream.read(buffer, offset, length);
    } catch (IOException e) {
      throw new HttpDataSource.HttpDataSourceException(e, dataSpec);
    }
    if (bytesRead > 0) {
      if (bytesRemaining != C.LENGTH_UNBOUNDED) {
        bytesRemaining -= bytesRead;
      }
      if (listener != null) {
        listener.onBytesTransferred(bytesRead);
      }
    }
    return bytesRead;
  }

  @Override
  public void close() throws IOException {
    if (readingFile) {
      fileDataSource.close();
      return;
    }
    if (connection != null) {
      closeConnection();
      if (listener != null) {
        listener.onTransferEnd();
      }
    }
  }

  private void closeConnection() {
    if (inputStream != null) {
      try {
        inputStream.close();
      } catch (IOException e) {
        // The connection is dropped anyway.
      }
      inputStream = null;
    }
    if (connection != null) {
      connection.disconnect();
      connection = null;
    }
  }
}
