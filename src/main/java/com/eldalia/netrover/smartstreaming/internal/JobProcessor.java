/*
 * Runs one download job on its own downloader, writing into the given output stream. A failure
 * from a host lookup, a network error or a timeout is retried after a 2000 ms sleep, for up to
 * three attempts in all. Any other download error, or any other Throwable, ends the loop. On every
 * exit the finally block tells the stream this processor is finished and closes the output. stop()
 * can be called from another thread and interrupts the downloader at most once.
 */
package com.eldalia.netrover.smartstreaming.internal;

import com.eldalia.common.IOUtil;
import com.eldalia.netrover.ABMADownloaderImpl;
import com.eldalia.netrover.DownloadException;
import com.eldalia.netrover.DownloadJob;
import com.eldalia.netrover.Downloader;
import com.eldalia.netrover.NRLogger;

import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * Callable that processes a single job
 */
final class JobProcessor implements Callable<DownloadException> {

    private final StreamImpl mStream;
    private final DownloadJob mJob;
    private final Downloader mDownloader;
    private final Socket mClient;
    private final OutputStream mOutput;
    /**
     * Read and written only while holding the downloader's monitor, so interrupt runs once even if
     * stop is called repeatedly.
     */
    private boolean mStopped;

    public JobProcessor(StreamImpl stream, DownloadJob job, Socket client, OutputStream output) {
        mStream = stream;
        mOutput = output;
        mClient = client;
        mJob = job;
        mDownloader = new ABMADownloaderImpl("SmartStreaming-" + mStream.getName());
        mDownloader.setCallback(new StreamingDownloaderCallback());
        mDownloader.setOutput(output);
    }

    public void stop() {
        synchronized (mDownloader) {
            if (!mStopped) {
                mDownloader.interrupt(false);
                mStopped = true;
            }
        }
    }

    @Override
    public DownloadException call() throws Exception {
        DownloadException downloadErr = null;
        boolean retry = true;
        try {
            // Example: two timeouts and then a success make three attempts with two sleeps, and
            // the call returns null. Three timeouts sleep three times and return the last timeout
            // error.
            for (int ii = 0; ii < 3 && retry; ii++) {
                try {
                    try {
                        mDownloader.prepare(mJob.getRequest());
                        mDownloader.execute();
                        // Clearing the error here means a failure that was retried is not reported
                        // once a later attempt succeeds.
                        downloadErr = null;
                        retry = false;
                    } catch (DownloadException err) {
                        downloadErr = err;
                        switch (downloadErr.getError().getCode()) {
                            case UNKNOWN_HOST:
                            case NETWORK_ERROR:
                            case NETWORK_TIMEOUT:
                                NRLogger.warning(LOG_TAG, "Streaming Error: %s - Waiting %s ms to try again", downloadErr, 2000);
                                Thread.sleep(2000);
                                retry = true;
                                break;
                            default:
                                retry = false;
                                break;
                        }
                    }
                } catch (Throwable error) {
                    NRLogger.error(LOG_TAG, "Critical downloader error", error);
                    retry = false;
                }
            }
        } finally {
            //close the client out and output to prevent any hung state;
            mStream.stopDownload(this);
            // Only a remaining download error closes the client socket; on success it is not
            // closed here.
            if (downloadErr != null) {
                IOUtil.closeQuietly(mClient);
            }
            NRLogger.debug(LOG_TAG, "Downloader exit (%s) with err: %s", mStream.getName(), downloadErr);
            IOUtil.closeQuietly(mOutput);
        }

        // Returns the last DownloadException seen, or null if the download succeeded.
        return downloadErr;
    }

    public Downloader getDownloader() {
        return mDownloader;
    }

    private static final String LOG_TAG = "StreamProcessor";
}
