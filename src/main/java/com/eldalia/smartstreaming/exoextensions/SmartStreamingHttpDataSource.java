package com.eldalia.smartstreaming.exoextensions;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer.C;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.upstream.TransferListener;
import com.google.android.exoplayer.upstream.UnexpectedLengthException;
import com.google.android.exoplayer.util.Assertions;
import com.google.android.exoplayer.util.Predicate;
import com.eldalia.common.FileUtil;
import com.eldalia.smartstreaming.Transfer;
import com.eldalia.smartstreaming.TransferSession;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A {@link DataSource} that uses {@link HttpURLConnection} and splits requests into Smart Streaming bursts.
 */
public class SmartStreamingHttpDataSource implements DataSource {

  private static final String TAG = "SmartStreamingHttpDataSource";

  /**
  * Listener to be notified of bytes offloaded during a Smart Streaming burst request
  */
  public interface BytesOffloadedListener{
    /**
     * Informs that during a Smart Streaming burst request, the given number of bytes were offloaded successfully
     * @param bytesOffloaded The number of bytes offloaded
     */
    void onBytesOffloaded(int bytesOffloaded);
  }

  private static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 8000;
  private static final int DEFAULT_READ_TIMEOUT_MILLIS = 8000;

  /**
   * Anchored match of "bytes first-last/total", where first and last are inclusive. For example
   * "bytes 100-199/1000" gives a length of 100. A total of "*" does not match, so that header is
   * ignored.
   */
  private static final Pattern CONTENT_RANGE_HEADER =
      Pattern.compile("^bytes (\\d+)-(\\d+)/(\\d+)$");

  private final TransferSession session;
  private final String userAgent;
  private final Predicate<String> contentTypePredicate;
  private final TransferListener transferListener;
  private final EffectiveBandwidthMeter roundListener;
  private final HashMap<String, String> requestProperties;

  private final int connectTimeoutMillis;
  private final int readTimeoutMillis;

  private DataSpec dataSpec;
  private HttpURLConnection connection;
  private InputStream inputStream;
  private boolean opened;

  private long totalBytesRead;
  private long contentLength;


  //Burst internal fields
  private long burstLength;
  /**
   * Bytes read in the current burst only. openConnection resets it, and endTransfer reports it to
   * endBurst.
   */
  private long burstBytesRead;
  private int burstCount;
  private Transfer transfer;
  /**
   * Zero means no back-off is pending. Otherwise it holds the wall-clock time from the last
   * endBurst, and the next openConnection sleeps until then.
   */
  private long deadline;
  private final BytesOffloadedListener bytesOffloadedListener;

  /**
   * @param session                   {@link TransferSession} instance to perform requests
   *                                  with the Smart Streaming service.
   * @param userAgent                 The User-Agent string that should be used.
   * @param contentTypePredicate      An optional {@link Predicate}. If a content type is rejected by
   *                                  the predicate then a {@link HttpDataSource.InvalidContentTypeException} is
   *                                  thrown from {@link #open(DataSpec)}.
   * @param transferListener          An optional listener.
   * @param roundListener             An optional bandwidth round listener.
   * @param bytesOffloadedListener    An optional listener of offloaded bytes
   */
  public SmartStreamingHttpDataSource(TransferSession session, String userAgent,
                                      Predicate<String> contentTypePredicate, TransferListener transferListener, EffectiveBandwidthMeter roundListener, BytesOffloadedListener bytesOffloadedListener) {
    this(session, userAgent, contentTypePredicate, transferListener, roundListener, bytesOffloadedListener, DEFAULT_CONNECT_TIMEOUT_MILLIS, DEFAULT_READ_TIMEOUT_MILLIS);
  }

  /**
   * @param session                   {@link TransferSession} instance to perform requests
   *                                  with the Smart Streaming service.
   * @param userAgent                 The User-Agent string that should be used.
   * @param contentTypePredicate      An optional {@link Predicate}. If a content type is rejected by
   *                                  the predicate then a {@link HttpDataSource.InvalidContentTypeException} is
   *                                  thrown from {@link #open(DataSpec)}.
   * @param transferListener          An optional listener.
   * @param roundListener             An optional bandwidth round listener.
   * @param bytesOffloadedListener    An optional listener of offloaded bytes
   * @param connectTimeoutMillis      The connection timeout, in milliseconds. A timeout of zero is
   *                                  interpreted as an infinite timeout.
   * @param readTimeoutMillis         The read timeout, in milliseconds. A timeout of zero is interpreted
   *                                  as an infinite timeout.
   */
  public SmartStreamingHttpDataSource(TransferSession session, String userAgent, Predicate<String> contentTypePredicate, TransferListener transferListener, EffectiveBandwidthMeter roundListener, BytesOffloadedListener bytesOffloadedListener,
                                      int connectTimeoutMillis, int readTimeoutMillis) {
    this.userAgent = Assertions.checkNotEmpty(userAgent);
    this.contentTypePredicate = contentTypePredicate;
    this.roundListener = roundListener;
    this.transferListener = transferListener;
    this.requestProperties = new HashMap<>();
    this.connectTimeoutMillis = connectTimeoutMillis;
    this.readTimeoutMillis = readTimeoutMillis;
    this.session = session;
    this.bytesOffloadedListener = bytesOffloadedListener;
  }

  /**
   * Opens the connection for the next burst.
   * @return The length of the data spec
   * @throws HttpDataSource.HttpDataSourceException
   */
  private long openConnection() throws HttpDataSource.HttpDataSourceException {
    //Wait until the deadline of the previous burst has passed
    long backoffTimeElapsed = tryBackoff(deadline);
    // The elapsed value is zero when there is no deadline. It is negative when the deadline had
    // already passed, and it is reported as is.
    if(roundListener != null) {
      roundListener.onBackoff(backoffTimeElapsed);
    }

    //Make sure that the the last round ends
    if(deadline != 0) {
      if (roundListener != null) {
        roundListener.onRoundEnd();
      }
      // Clearing it makes the round end fire once per burst and stops a later open from sleeping
      // on a stale deadline.
      deadline = 0;
    }

    // Each burst resumes where the previous ones stopped. For example, position 1000 with 40000
    // bytes already read requests from offset 41000.
    long requestOffset = dataSpec.position + totalBytesRead;

    long burstSize;
    // Bounded specs under 16384 bytes skip the Transfer entirely. transfer stays null, so no burst
    // is started or ended and no offload is reported.
    if(dataSpec.length != C.LENGTH_UNBOUNDED && dataSpec.length < 16*1024){ //too small to be burst
      burstSize = dataSpec.length;
    } else {
      //First, setup a new transfer instance
      transfer = session.newTransfer(String.valueOf(requestOffset));

      //Second, setup a burst
      burstSize = transfer.setupBurst(dataSpec.length == C.LENGTH_UNBOUNDED ? -1 : dataSpec.length);
    }

    // The burst is capped at what the spec still needs. For example, a length of 100000 with 60000
    // read and a 64000 allowance requests 40000.
    long requestedSize = burstSize;
    if (bytesRemaining() != C.LENGTH_UNBOUNDED && requestedSize > bytesRemaining()){
      requestedSize = bytesRemaining();
    }

    burstBytesRead = 0;
    burstLength = requestedSize;
    // Used only in the close log.
    burstCount++;

    if(transfer != null) {
      Log.d(TAG, "Starting " + transfer + " - " + dataSpec.uri + " - Burst Size: " + FileUtil.formatFileSize(requestedSize) + " of allowed " + FileUtil.formatFileSize(burstSize));
    }

    //Create connection
    try {
      this.connection = createConnection(requestOffset, requestedSize);
    } catch (IOException e) {
      // Every failure path ends the burst with an error before disconnecting. This keeps the
      // session informed and records any new deadline for the next attempt.
      endTransfer(true);
      closeConnection();
      throw new HttpDataSource.HttpDataSourceException("Unable to create connection to "+dataSpec.uri.toString(), e, dataSpec);
    }

    //Start burst
    if (transfer != null) {
      // Started before getResponseCode, which is where HttpURLConnection actually sends the
      // request.
      transfer.startBurst();
    }

    // Connect to the remote server
    int responseCode;
    try {
      responseCode = connection.getResponseCode();
    } catch (IOException e) {
      endTransfer(true);
      closeConnection();
      throw new HttpDataSource.HttpDataSourceException("Unable to connect to " + dataSpec.uri.toString(), e,
                                         dataSpec);
    }

    // Check for a valid response code.
    if (responseCode < 200 || responseCode > 299) {
      Map<String, List<String>> headers = connection.getHeaderFields();
      endTransfer(true);
      closeConnection();
      throw new HttpDataSource.InvalidResponseCodeException(responseCode, headers, dataSpec);
    }

    // Check for a valid content type.
    String contentType = connection.getContentType();
    if (contentTypePredicate != null && !contentTypePredicate.evaluate(contentType)) {
      endTransfer(true);
      closeConnection();
      throw new HttpDataSource.InvalidContentTypeException(contentType, dataSpec);
    }

    // Determine the length of the data to be read.
    contentLength = getContentLength(connection);

    //If contentLength is available, the burst length cannot exceed it
    if(this.contentLength != C.LENGTH_UNBOUNDED) {
      // Shrinks the burst to what the server will send, so read opens the next burst once those
      // bytes are consumed.
      burstLength = Math.min(this.contentLength, burstLength);
    }

    //The contentLength must match the requested size
    if(dataSpec.length != C.LENGTH_UNBOUNDED && contentLength != C.LENGTH_UNBOUNDED && contentLength != requestedSize) {
      endTransfer(true);
      closeConnection();
      throw new HttpDataSource.HttpDataSourceException(new UnexpectedLengthException(dataSpec.length, contentLength), dataSpec);
    }

    // Open the connection.
    try {
      inputStream = connection.getInputStream();
    } catch (IOException e) {
      endTransfer(true);
      closeConnection();
      throw new HttpDataSource.HttpDataSourceException(e, dataSpec);
    }
    opened = true;

    if (roundListener != null) {
      roundListener.onRoundTransferStarted();
    }

    // Notify the listener.
    if (transferListener != null) {
      transferListener.onTransferStart();
    }

    // Always the full spec length, not the burst size. The value is ignored when read reopens for
    // a later burst.
    return dataSpec.length;
  }

  @Override
  public long open(DataSpec dataSpec) throws HttpDataSource.HttpDataSourceException {
    Log.d(TAG, "Opening "+dataSpec.position+"-"+(dataSpec.length == C.LENGTH_UNBOUNDED ? "" : dataSpec.length+dataSpec.position-1) + (dataSpec.length == C.LENGTH_UNBOUNDED ? "" : " ("+dataSpec.length+" ~"+ FileUtil.formatFileSize(dataSpec.length)+")"));

    this.dataSpec = dataSpec;
    // totalBytesRead spans all bursts of this spec. Resetting it here makes the first request
    // start at dataSpec.position.
    this.totalBytesRead = 0;
    this.burstCount = 0;
    this.contentLength = C.LENGTH_UNBOUNDED;

    return openConnection();
  }

  @Override
  public int read(byte[] buffer, int offset, int readLength) throws HttpDataSource.HttpDataSourceException {
    long bytesRemaining = bytesRemaining();
    // A new burst is opened only after the current one is fully consumed and a bounded spec still
    // has bytes left. With an unbounded spec, the single connection is read to its end. The reopen
    // may block in the back-off sleep.
    if(burstBytesRead == burstLength && bytesRemaining != C.LENGTH_UNBOUNDED && bytesRemaining > 0) {
      close();
      openConnection();
    }

    // Do actual read
    int bytes = 0;
    try {
      bytes = inputStream.read(buffer, offset, readLength);
    } catch (IOException e) {
      throw new HttpDataSource.HttpDataSourceException(e, dataSpec);
    }

    //Track bytes read or check consistency
    if (bytes > 0) {
      totalBytesRead += bytes;
      burstBytesRead += bytes;

      if(roundListener != null) {
        roundListener.onRoundBytesTransferred(bytes);
      }
      if (transferListener != null) {
        transferListener.onBytesTransferred(bytes);
      }
      
      if(bytesOffloadedListener != null){
        if(transfer != null) {
          // Offload is reported only for bursted requests where the transfer has network savings
          // enabled.
          if(transfer.isNetworkSavingsEnabled()) {
            bytesOffloadedListener.onBytesOffloaded(bytes);
          }
        }
      }
    } else if(burstLength != C.LENGTH_UNBOUNDED && burstLength != burstBytesRead) {
      throw new HttpDataSource.HttpDataSourceException(new UnexpectedLengthException(burstLength, burstBytesRead), dataSpec);
    }

    return bytes;
  }

  @Override
  public void close() throws HttpDataSource.HttpDataSourceException {

    Log.d(TAG, "Closing "+dataSpec.position+"-"+(dataSpec.length == C.LENGTH_UNBOUNDED ? "" : dataSpec.length+dataSpec.position-1)+" Received "+FileUtil.formatFileSize(totalBytesRead)+ " of "+(dataSpec.length == C.LENGTH_UNBOUNDED ? FileUtil.formatFileSize(contentLength) : FileUtil.formatFileSize(dataSpec.length))+" in "+burstCount +" bursts");

    // The finally block ensures listeners, the transfer and the connection are wound up even if
    // closing the stream throws.
    try {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
          throw new HttpDataSource.HttpDataSourceException(e, dataSpec);
        }
        inputStream = null;
      }
    } finally {

      // The opened flag keeps a second close from firing the end callbacks twice.
      if (opened) {
        opened = false;
        if(roundListener != null) {
          roundListener.onRoundTransferEnded();
        }
        if (transferListener != null) {
          transferListener.onTransferEnd();
        }
      }

      //End the transfer
      endTransfer(false);

      //Close connection
      closeConnection();

    }
  }

  private void closeConnection() {
    if (connection != null) {
      connection.disconnect();
      connection = null;
    }
  }

  /**
   * Returns the number of bytes still to be read since the most recent call to
   * {@link #open(DataSpec)}.
   *
   * @return bytes remaining or C#LENGTH_UNBOUNDED if the length is unknown
   */
  private long bytesRemaining(){
    // For example, a length of 100000 with 60000 read leaves 40000. An unbounded length stays
    // unbounded.
    return dataSpec.length != C.LENGTH_UNBOUNDED ? dataSpec.length - totalBytesRead : C.LENGTH_UNBOUNDED;
  }

  /**
   * Creates the connection to the HTTP server for the {@link DataSpec} passed to {@link #open(DataSpec)},
   * requesting the given range so {@link #openConnection()} can be called multiple times, e.g when calling
   * {@link #read(byte[], int, int)} when burst length was reached.
   */
  private HttpURLConnection createConnection(long offset, long length) throws IOException {

    URL url = new URL(dataSpec.uri.toString());
    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
    connection.setConnectTimeout(connectTimeoutMillis);
    connection.setReadTimeout(readTimeoutMillis);

    // Caller properties are applied first, so the fixed headers below replace any entries with the
    // same name.
    synchronized (requestProperties) {
      for (Map.Entry<String, String> property : requestProperties.entrySet()) {
        connection.setRequestProperty(property.getKey(), property.getValue());
      }
    }

    connection.setDoOutput(false);

    // Set the Accept-Encoding header to "deflate"
    connection.setRequestProperty("Accept-Encoding", "deflate");

    //Set the User-Agent
    connection.setRequestProperty("User-Agent", userAgent);

    //Set the Range request header
    String rangeRequest = buildRangeHeader(offset, length);
    connection.setRequestProperty("Range", rangeRequest);

    return connection;
  }

  private String buildRangeHeader(long offset, long length) {
    // For example, offset 1000 with length 500 gives "bytes=1000-1499". An unbounded length gives
    // the open-ended "bytes=1000-".
    String expectedRange =  "bytes=" + offset + "-";
    if (length != C.LENGTH_UNBOUNDED) {
      expectedRange += offset + length - 1;
    }
    return expectedRange;
  }

  private long getContentLength(HttpURLConnection connection) {
    long contentLength = C.LENGTH_UNBOUNDED;
    String contentLengthHeader = connection.getHeaderField("Content-Length");
    // A missing or unparsable Content-Length leaves the length unbounded.
    if (!TextUtils.isEmpty(contentLengthHeader)) {
      try {
        contentLength = Long.parseLong(contentLengthHeader);
      } catch (NumberFormatException e) {
        Log.w(TAG, "Unexpected Content-Length [" + contentLengthHeader + "]");
      }
    }
    String contentRangeHeader = connection.getHeaderField("Content-Range");
    if (!TextUtils.isEmpty(contentRangeHeader)) {
      Matcher matcher = CONTENT_RANGE_HEADER.matcher(contentRangeHeader);
      if (matcher.find()) {
        try {
          long contentLengthFromRange =
              Long.parseLong(matcher.group(2)) - Long.parseLong(matcher.group(1)) + 1;
          // A negative length means Content-Length was absent or unparsable.
          if (contentLength < 0) {
            // Fall back to the length calculated here.
            contentLength = contentLengthFromRange;
          } else if (contentLength != contentLengthFromRange) {
            // If there is a discrepancy between the Content-Length and Content-Range headers,
            // assume the one with the larger value is correct.
            Log.w(TAG, "Inconsistent headers [" + contentLengthHeader + "] [" + contentRangeHeader
                + "]");
            contentLength = Math.max(contentLength, contentLengthFromRange);
          }
        } catch (NumberFormatException e) {
          Log.w(TAG, "Unexpected Content-Range [" + contentRangeHeader + "]");
        }
      }
    }
    return contentLength;
  }

  private long tryBackoff(long deadline) throws HttpDataSource.HttpDataSourceException {
    long backoffTimeElapsed = 0;
    if (deadline != 0) {
      // When the deadline has passed, timeLeft is negative and no sleep happens.
      long timeLeft = deadline - System.currentTimeMillis();
      backoffTimeElapsed = timeLeft;
      if (timeLeft > 0) {
        try {
          Log.d(TAG, "Backing off for "+timeLeft+" ms");
          Thread.sleep(timeLeft);
        } catch (InterruptedException e) {
          throw new HttpDataSource.HttpDataSourceException("Back-off interrupted", dataSpec);
        }
      }
    }
    return backoffTimeElapsed;
  }

  private void endTransfer(boolean hasError){
    if(transfer != null) {
      Log.d(TAG,  "Finishing transfer");

      //If the transfer hit an error, report that to the session
      if(hasError){
        transfer.setError();
      }

      try {
        // Failures here are only logged, so finish still runs and the transfer is cleared.
        // deadline then keeps its current value.
        Transfer.BurstResult result = transfer.endBurst(burstBytesRead);
        deadline = result.getDeadline();
      } catch (Exception e) {
        e.printStackTrace();
      }

      //Finish transfer
      transfer.finish();
      // Cleared so a later close or error path does not end the same transfer again.
      transfer = null;
    }
  }
}
