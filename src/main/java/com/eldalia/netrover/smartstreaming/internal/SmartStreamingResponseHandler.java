package com.eldalia.netrover.smartstreaming.internal;

import com.eldalia.netrover.CacheFile;
import com.eldalia.netrover.DownloadJob;
import com.eldalia.netrover.DownloadRequest;
import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.internal.CounterOutputStream;
import com.eldalia.netrover.statistics.internal.StreamConsumptionLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Map;

/**
 * Serves a requested byte range of a stream from cache files and starts an upstream download for
 * bytes the cache does not hold yet.
 */
class SmartStreamingResponseHandler extends BaseResponseHandler {

	protected SmartStreamingSessionImpl mSession;
	protected StreamImpl mStream;
  protected HTTPResponse mResponse;
  protected boolean mError;

	public SmartStreamingResponseHandler(String id, String contentURI, SmartStreamingSessionImpl session, StreamImpl stream, Socket clientSocket) {
		super(clientSocket, id, contentURI);
		mStream = stream;
		mSession = session;
	}

  @Override
  public HTTPResponse handleResponseHeader(HTTPRequest request) {

    StreamableFileImpl contentFile = mStream.getFile(getContentURL());
    if (contentFile == null) {
      // A url the stream holds no file for is added to it, so that the body can be cached too.
      contentFile = (StreamableFileImpl) mStream.newFile(getId(), getContentURL());
    }

    mResponse = createResponse(request, contentFile);

    return mResponse;
  }

  /**
   * When the size is unknown (no file, or -1), a header response is fetched first. Any status
   * other than 200 or 206 is returned as is and sets mError, so handleResponseBody sends no body.
   * A size learned this way is stored on the file so later requests can skip the fetch.
   */
  public HTTPResponse createResponse(HTTPRequest request, StreamableFileImpl contentFile) {
    long[] range = request.getByteRange();
    long contentLength = (contentFile != null) ? contentFile.getFileSize() : -1;
    HTTPResponse response;

    if (contentLength == -1) {
      NRLogger.debug(LOG_TAG, "Fetching response header");
      response = fetchHeadResponse(getContentURL(), request);
      int code = response.getResponseCode();

      if (code != 200 && code != 206) {
        mError = true;
        return response;
      }

      contentLength = getFileSize(response);
      if (contentFile != null) {
        contentFile.setFileSize(contentLength);
      }
    }

    response = generateResponse(range, contentLength);

    return response;
  }

	@Override
	public void handleResponseBody(HTTPRequest request) {
    StreamConsumptionLogger logger = null;
    CacheFile selectedCacheFile = null;
    long responseStartOffset;
    long responseLength;

    try {
      if (mError) {
        return;
      }

      // Element 0 of the byte range is the first requested byte.
      responseStartOffset = request.getByteRange()[0];
      responseLength = mResponse.getContentLength();

      long cacheStartOffset = 0L;
      long cacheBytesAvailable = 0L;

      StreamableFileImpl streamableFile = mStream.getFile(getContentURL());
      CacheFile precache = streamableFile.getPrecacheFile();
      CacheFile tmpCache = streamableFile.getTempFile();

      // See if the requested range falls anywhere within the pre-cached data
      if (selectedCacheFile == null && precache != null) {
        cacheStartOffset = precache.getOffset();
        cacheBytesAvailable = precache.queryBytesDownloaded();
        if (canAppendToCache(cacheStartOffset, cacheBytesAvailable, responseStartOffset)) {
          selectedCacheFile = precache;
        }
      }

      // See if the requested range falls anywhere within the temporary data
      if (selectedCacheFile == null && tmpCache != null) {
        cacheStartOffset = tmpCache.getOffset();
        cacheBytesAvailable = tmpCache.queryBytesDownloaded();
        if (canAppendToCache(cacheStartOffset, cacheBytesAvailable, responseStartOffset)) {
          selectedCacheFile = tmpCache;
        }
      }

      // Create new tmp cache file if no existing cache range satisfies the requested range
      if (selectedCacheFile == null) {
        cacheStartOffset = responseStartOffset;
        cacheBytesAvailable = 0L;
        selectedCacheFile = mSession.createCacheFile(getId(), getContentURL(), streamableFile.getFileSize(), cacheStartOffset);
        streamableFile.setTempFile(selectedCacheFile);
        NRLogger.debug(LOG_TAG, "Generated cache file for: " + mStream.getName() + " starting at " + cacheStartOffset);
      }

      // Calculate the number of bytes we can read immediately from cache and where to get them from
      long cachedBytesToServe = calculateApplicableCacheBytes(cacheStartOffset, cacheBytesAvailable, responseStartOffset);
      // Example: a cache at offset 1000 holding 500 bytes, request from 1200. cachedBytesToServe = 1500 -
      // 1200 = 300, read from position 200 in the file, and downloading resumes at 1500. A start
      // beyond the cached end gives a negative count, which is clamped to 0.
      long cacheReadOffset = responseStartOffset - cacheStartOffset;
      if (cachedBytesToServe < 0) {
        cachedBytesToServe = 0;
      }
      if (cachedBytesToServe > 0) {
        NRLogger.debug(LOG_TAG, "Cached bytes available: " + cachedBytesToServe + " @ offset " + cacheReadOffset + " of " + selectedCacheFile.getFile().getName());
      } else {
        NRLogger.debug(LOG_TAG, "No cached bytes available");
      }

      // Create the wait socket to protect our thread
      SocketReadWait rdWait = new SocketReadWait(getClientSocket());

      // Create our streamer for the currently cached bytes
      CacheFileStreamer cacheFileStreamer = new CacheFileStreamer(mStream.getName(), selectedCacheFile.getFile(), cacheReadOffset, cacheReadOffset + cachedBytesToServe, responseLength, rdWait, streamableFile.isObfuscatedCacheEnabled());

      // Calculate the offset and number of bytes we wish to download starting there
      long newStart = responseStartOffset + cachedBytesToServe;
      // Zero or less means the cache covers the whole response. A download starts only if bytes
      // are missing and either none is running for this stream or nothing could be served from
      // cache.
      long newBytes = responseLength -  cachedBytesToServe;

      // Determine if we should start downloading remaining data
      boolean startDownload = (newBytes > 0 && (!mStream.isDownloading() || cachedBytesToServe <= 0));

      // Start a new download job if the necessary conditions are met
      if (startDownload) {
        boolean isMeteredSurplusEnabled = mSession.isABMAEnabled();
        if (cachedBytesToServe <= 0 && mSession.isABMADisabledOnCacheMiss()) {
          // Disable metered surplus if we are serving a minimum number of bytes from a cache miss
          isMeteredSurplusEnabled = false;
          NRLogger.debug(LOG_TAG, "Cache miss, disabling ABMA");
        }
        DownloadRequest.Builder builder = new DownloadRequest.Builder();
        DownloadJob.Builder jobBuilder = new DownloadJob.Builder();
        DownloadRequest downloadRequest;
        DownloadJob job;

        builder.setUrl(getContentURL());
        builder.setFactory(NetRover.getDownloadManager().getRequestFactory());
        // Client headers are forwarded upstream; Host was already removed when the request was
        // read.
        for(Map.Entry<String, String> e : request.getHeaders().entrySet()) {
          builder.putRequestHeader(e.getKey(), e.getValue());
        }
        builder.setFileSize(streamableFile.getFileSize());
        // The download starts right after the cached bytes, so the two parts do not overlap.
        builder.setByteOffset(newStart);
        builder.setBytesRequested(newBytes);
        builder.setDownloadInSurplus(isMeteredSurplusEnabled);
        builder.setPriority(1);
        builder.setKey(streamableFile.getId());
        downloadRequest = builder.build();

        jobBuilder.setId(getId());
        jobBuilder.addRequest(downloadRequest);

        job = jobBuilder.build();

        // The job writes through the streamer's cache output rather than to the client socket
        // directly.
        mStream.startDownload(selectedCacheFile, job, getClientSocket(), cacheFileStreamer.getCacheOutput());
      }

      boolean isTransparent = true;
      // Queue type 2 marks the served data as not transparent for the consumption logger.
      if (selectedCacheFile.getQueueType() == 2) {
        isTransparent = false;
      }
      // Only data served from the pre-cache is counted by the stream logger
      OutputStream output;
      if (precache == selectedCacheFile) {
        logger = mSession.newStreamLogger();
        CounterOutputStream out = new CounterOutputStream(getClientSocket().getOutputStream());
        output = out;
        logger.start(getContentURL(), responseStartOffset, isTransparent, out);
      } else {
        output = getClientSocket().getOutputStream();
      }

      // Execute the data source
      NRLogger.debug(LOG_TAG, "Streaming " + responseLength + " bytes " +
          "(" + responseStartOffset + "-" + (responseStartOffset + responseLength - 1) + ") " +
          "from " + selectedCacheFile.getFile().getName());
      cacheFileStreamer.execute(output);
    } catch (IOException err) {
      NRLogger.warning(LOG_TAG, err.getMessage(), err);
    } catch (Exception err) {
      NRLogger.warning(LOG_TAG, err.getMessage(), err);
    } finally {
      // The logger is stopped on every exit path once it has started, including after an exception
      // while streaming.
      if (logger != null) {
        logger.stop();
      }
    }
  }

  /**
   * True when pos lies within [offset, offset + size). E.g. offset 1000, size 500: pos 1000 to
   * 1499 qualify, 1500 does not.
   */
  protected boolean canAppendToCache(long offset, long size, long pos) {
    return pos >= offset && calculateApplicableCacheBytes(offset, size, pos) > 0;
  }

  protected long calculateApplicableCacheBytes(long offset, long size, long pos) {
    return (offset + size) - pos;
  }

	private static final String LOG_TAG = "SmartStreamingResponseHandler";
}
