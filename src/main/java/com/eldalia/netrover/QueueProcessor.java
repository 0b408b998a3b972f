/*
 * Downloads the requests of a job one after another into cache files through a shared Downloader
 * and reports the outcome as a Result. processJob calls processRequest for each request and
 * repeats it while it returns RETRY. processRequest reads the cached progress, skips finished
 * requests, checks the network and data allowance, opens an appending output and runs the
 * downloader. Errors are mapped to results in handleError. Failure counts per job and a random
 * retry wait of 10 to 15 seconds are kept across calls.
 */
package com.eldalia.netrover;

import com.eldalia.common.Device;
import com.eldalia.common.IOUtil;
import com.eldalia.netrover.internal.XORCipherOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class QueueProcessor {
    private Downloader mDownloader;
    /**
     * Counts failures per job id; the whole map is cleared after any request succeeds, so the
     * counts are failures since the last success.
     */
    private Map<String, Integer> mFailures;
    private int mErrorRetryInterval;
    /**
     * Monitor used only for the timed wait between retries; an interrupt during the wait ends it
     * with InterruptedException.
     */
    private Object mRetryWait;

    public QueueProcessor(Downloader downloader) {
        mFailures = new HashMap<String, Integer>();
        mRetryWait = new Object();
        mDownloader = downloader;
        // Math.random() is in [0, 1), so the value is 10000 plus up to 5000.99 truncated, giving
        // 10,000 to 15,000 ms; 0.5 gives 12,500 ms. It is fixed for the life of the processor.
        mErrorRetryInterval = (int) (Math.random() * 5001 + 10000);
    }

    private static void checkIfInterrupted() throws InterruptedException {
        // isInterrupted leaves the flag set, so later checks and waits on this thread still see
        // the interrupt.
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException("CachingService interrupted");
        }
    }

    /**
     * Stops at the first request that ends in anything other than FULFILLED and returns that
     * result. If all are fulfilled but the cache files fail validation, it returns RETRY. A job
     * with no requests is FULFILLED.
     */
    Result processJob(DownloadJob job) throws InterruptedException {
        Collection<DownloadRequest> requests = job.getRequests();
        Result result = Result.FULFILLED;
        if (!requests.isEmpty()) {
            for (DownloadRequest request : requests) {

                result = processRequest(request);
                // No extra wait happens here because handleError has already waited. For network
                // errors the first and second failures retry, and the third returns SKIP, which
                // ends the loop.
                while (result == Result.RETRY) {
                    result = processRequest(request);
                }

                if (result != Result.FULFILLED) {
                    return result;
                }
            }
            if (!validateJobCompletion(job)) {
                result = Result.RETRY;
            } else {
                NRLogger.debug("QueueProcessor", "All requests for job " + job
                        + " were fulfilled");
            }
        } else {
            result = Result.FULFILLED;
        }
        return result;
    }

    /**
     * A Wi-Fi-only request needs Wi-Fi. A background request (type 1) on mobile data also needs
     * approval for its remaining bytes; for example 10,000 requested and 4,000 downloaded asks
     * about 6,000. Foreground requests skip the data check.
     */
    private boolean checkWifiAndBytesRequested(DownloadRequest request) {
        boolean downloadCheck = false;
        boolean isWiFiOnly = request.isWiFiOnly();
        if (isWiFiOnly && !Device.isWiFiConnected()) {
            /*
             * No Wi-Fi, wait for Wi-Fi
             */
            downloadCheck = false;
        } else {
            downloadCheck = true;
        }

        int queueType = request.getQueueType();
        if (downloadCheck && queueType == 1) {
            boolean onMobile = Device.isMobileNetworkConnected();
            if (onMobile) {
                downloadCheck = NetRover.getDataUsageManager().checkIfDataDownloadOk(
                        request.getBytesRequested() - request.getBytesDownloaded());
            }
        }

        return downloadCheck;
    }

    /**
     * Only a cache file record whose file is missing or has fewer bytes than requested fails
     * validation; a request with no cache entry or no file for its key counts as complete.
     */
    protected boolean validateJobCompletion(DownloadJob job) {
        boolean result = true;
        Collection<DownloadRequest> requests = job.getRequests();
        for (DownloadRequest request : requests) {
            CacheEntry entry =
                    NetRover.getCacheManager().getEntry(request.getJobId());
            CacheFile file = null;
            if (entry != null) {
                file = entry.getFileForKey(request.getKey());
                if (file != null) {
                    if (!file.getFile().exists()
                            || file.queryBytesDownloaded() < request.getBytesRequested()) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Check if the request content has already been downloaded and update the
     * request with the cached progress.
     *
     * @param request - the request to update
     */
    protected void loadRequest(DownloadRequest request) {
        CacheEntry entry =
                NetRover.getCacheManager().getEntry(request.getJobId());
        CacheFile file = null;
        if (entry != null) {
            file = entry.getFileForKey(request.getKey());
        }
        // Without a cache file the request keeps its current counters.
        if (file != null) {
            request.setBytesDownloaded(file.queryBytesDownloaded());
            request.setFileSize(file.getFileSize());
        }
    }

    /**
     * Reuses the request's cache file or creates one, and opens it in append mode so the download
     * resumes after the bytes already present. When the download manager enables it, the stream is
     * wrapped in XORCipherOutputStream with the manager's key. It returns null when no file is
     * available or the file cannot be opened, and processRequest then treats the request as SKIP.
     */
    protected OutputStream setupOutput(DownloadRequest request) {
        OutputStream out = null;
        // check if the cache entry exists in cache registry
        CacheFile file = null;
        CacheEntry entry = NetRover.getCacheManager().getEntry(request.getJobId());

        if (entry != null) {
            file = entry.getFileForKey(request.getKey());
        }
        if (file == null) {
            file = NetRover.getCacheManager().createFile(request);
        }
        if (file != null) {
            File outFile = file.getFile();
            try {
                out = new FileOutputStream(outFile, true);
                if (NetRover.getDownloadManager().isCacheObfuscationEnabled()) {
                    out = new XORCipherOutputStream(out, NetRover.getDownloadManager().getCacheObfuscationKey());
                }
            } catch (FileNotFoundException e) {
                NRLogger.warning("QueueProcessor", e.getMessage(), e);
            }
        } else {
            NRLogger.warning("QueueProcessor",
                    "Couldn't create CacheFile for " + request
                    + ". CacheDirectoryWritable="
                    + NetRover.getCacheManager().isCacheDirectoryWritable());
        }
        return out;
    }

    Result processRequest(DownloadRequest request) throws InterruptedException {
        Result result;
        checkIfInterrupted();

        /*
         * update request with cache information
         */
        loadRequest(request);
        boolean fulfilled = request.isFulfilled();
        if (fulfilled) {
            /*
             * nothing to do if the request is already fulfilled
             */
            result = Result.FULFILLED;
        } else {
            // A failed network or data check yields SKIP without opening any output.
            boolean skip = !checkWifiAndBytesRequested(request);
            if (skip) {
                result = Result.SKIP;
            } else {
                /*
                 * Need to download this request
                 */
                OutputStream out = null;
                try {
                    /*
                     * Set up output
                     */
                    out = setupOutput(request);
                    if (out == null) {
                        result = Result.SKIP;
                    } else {

                        mDownloader.setOutput(out);
                        // When the request asks for ABMA but the download manager's global ABMA
                        // setting is off, ABMA is turned off on the downloader for this run.
                        if (request.isABMAEnabled() && !NetRover.getDownloadManager().isGlobalABMAEnabled()) {
                            mDownloader.setABMAEnabled(false);
                        }

                        /*
                         * Process this request
                         */

                        NRLogger.debug("QueueProcessor", "Processing: " + request.toString());

                        try {
                            /*
                             * prepare and start downloading
                             */
                            mDownloader.prepare(request);
                            mDownloader.execute();
                        } catch (DownloadException err) {
                            result = handleError(request, err);
                            // Returning here still runs the outer finally, so the output is closed
                            // on error paths too.
                            return result;
                        }
                        /*
                         * We've finished this request, clear failures
                         */
                        mFailures.clear();
                        result = Result.FULFILLED;
                    }
                } finally {
                    IOUtil.closeQuietly(out);
                }
            }
        }
        return result;
    }

    /**
     * Maps the downloader's error code to a Result. INTERRUPTED is rethrown so that the caller
     * stops, and every code not listed becomes SKIP.
     */
    private Result handleError(DownloadRequest request,
            DownloadException err) throws InterruptedException {
        Result result;
        switch (err.getError().getCode()) {
            case INTERRUPTED:
                /*
                 * We were interrupted, notify that we should quit
                 */
                throw new InterruptedException("Request interrupted: " + request);

            case CANCELLED:
                /*
                 * The downloader itself has cancelled, return cancelled
                 */

                result = Result.CANCEL;
                break;

            case MOBILE_DATA_USAGE_QUOTA_EXCEEDED:
                result = Result.SKIP;
                break;

            case MOBILE_DOWNLOAD_NOT_ALLOWED:
                result = Result.SKIP;
                break;

            case NETWORK_ERROR:
                // fall through
            case NETWORK_TIMEOUT:
                // fall through
            case OUTPUT_ERROR:
                // fall through
            case UNKNOWN_HOST:
                // The count persists between calls for the same job id, so processJob's retry loop
                // sees 1, 2 and then 3 failures.
                Integer failures = mFailures.get(request.getJobId());
                if (null == failures) {
                    failures = 0;
                }
                failures += 1;
                mFailures.put(request.getJobId(), failures);
                // With counts of 1 and 2, it waits mErrorRetryInterval and returns RETRY; a count
                // of 3 or more returns SKIP.
                if (failures < 3) {
                    /*
                     * There was a network error or local IO error,
                     * wait a bit before retrying
                     */
                    NRLogger.debug("QueueProcessor", "Request: " + request + " has failed "
                            + failures + " times. Waiting " + mErrorRetryInterval + "ms");
                    // wait requires holding the monitor of mRetryWait; the lock is released while
                    // waiting.
                    synchronized (mRetryWait) {
                        mRetryWait.wait(mErrorRetryInterval);
                    }
                    result = Result.RETRY;
                } else {
                    /*
                     * Request has failed too many times, skip it
                     */
                    NRLogger.debug("QueueProcessor", "Request failed " + failures
                            + " times. Skipping.");
                    result = Result.SKIP;
                }
                break;

            case POLICY_SERVER_COMMUNICATION_ERROR:
                /*
                 * Error communicating with policy server, stop downloader
                 */
                NRLogger.warning("QueueProcessor",
                        "Unable to communicate with the policy server - shutting down");
                // FAILURE is the only result here that reports a failure of the downloader as a
                // whole rather than of a single request.
                result = Result.FAILURE;
                break;

            case WIFI_CONNECTION_REQUIRED:
                NRLogger.warning("QueueProcessor", "Request is not allowed to download over mobile");
                result = Result.SKIP;
                break;

            case NO_TOKENS_AVAILABLE:
                NRLogger.warning("QueueProcessor", "No remaining download tokens");
                result = Result.SKIP;
                break;

            case HTTP_ERROR:
                // fall-through
            default:
                result = Result.SKIP;
                break;
        }
        return result;
    }

    /**
     * The results that processRequest and processJob report to their callers: FULFILLED when done,
     * SKIP when the request cannot run now, CANCEL when the downloader cancelled, RETRY to try
     * again, and FAILURE when the policy server cannot be reached.
     */
    enum Result {
        FULFILLED,
        SKIP,
        CANCEL,
        RETRY,
        FAILURE
    }
}
