/*
 * Downloads a byte range of a remote file into an output stream as a series of ranged HTTP
 * requests ("bursts"), each sized and timed by a SmartStreaming transfer session. Callers use
 * prepare, then setOutput, then execute. execute loops one burst at a time through doTransfer
 * until the request reports itself fulfilled, reporting progress, completion or errors to the
 * callback. Off WiFi, with ABMA active, the thread waits between bursts until the deadline the
 * session returns. A static scheduler shared by every instance is ordered by RequestComparator,
 * while interrupt and setABMAEnabled may be called from other threads and coordinate through the
 * instance lock and volatile flags.
 */
package com.eldalia.netrover;

import com.eldalia.common.Device;
import com.eldalia.common.FileUtil;
import com.eldalia.common.HTTPClient;
import com.eldalia.common.HTTPResponseException;
import com.eldalia.common.HTTPUtil;
import com.eldalia.common.IOUtil;
import com.eldalia.common.MathUtil;
import com.eldalia.common.OLogger;
import com.eldalia.common.internal.FixedLengthBufferedTransfer;
import com.eldalia.common.internal.TransferMethod;
import com.eldalia.netrover.internal.DefaultWaitMethod;
import com.eldalia.netrover.internal.LogcatLoggerExtension;
import com.eldalia.netrover.internal.ODownloadUpdate;
import com.eldalia.netrover.internal.TransferScheduler;
import com.eldalia.smartstreaming.SmartStreaming;
import com.eldalia.smartstreaming.Transfer;
import com.eldalia.smartstreaming.TransferSession;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Comparator;

public class ABMADownloaderImpl implements Downloader {

    private static boolean ENABLE_DEBUG_PRINT_HEADERS = false;

    /**
     * Shared by all instances and created lazily under sInitializationLock by the first
     * constructor; every logger use is null-checked because the log file may fail to open.
     */
    private static OLogger sLogger;
    private static TransferScheduler<DownloadRequest> sScheduler;
    private static final Object sInitializationLock = new Object();

    private final String mName;

    /**
     * Optional; each notify method skips the callback when this is null.
     */
    private DownloaderCallback mCallback;

    /**
     * Set by prepare and cleared by reset at the end of every execute, so a request serves exactly
     * one execute call.
     */
    private DownloadRequest mRequest;
    /**
     * Registration of the current request in the shared scheduler, created at the start of execute
     * and destroyed in its finally block or by tryInterrupt.
     */
    private TransferScheduler.Token<DownloadRequest> mToken;

    private TransferSession mTransferSession;

    private FixedLengthBufferedTransfer mXferMethod;
    private DefaultWaitMethod mWait;

    /**
     * Kept in a field so that tryInterrupt, running on another thread, can close the response
     * stream and unblock a read inside mXferMethod.transfer.
     */
    private InputStream mInput;
    private OutputStream mOutput;

    /**
     * Set only after a successful prepare; reset does not clear it.
     */
    private boolean mPrepared;
    private boolean mIsABMAEnabled;
    /**
     * Volatile because interrupt writes it from another thread while execute and doTransfer poll
     * it without always holding the lock.
     */
    private volatile boolean mInterrupted;

    /**
     * Written in doTransfer's finally block and read in execute's finally block to decide whether
     * a progress update is due for the burst just ended.
     */
    private boolean mHasTransferredBytes;

    public ABMADownloaderImpl(String name) {
        mName = name;

        synchronized (sInitializationLock) {
            if (sLogger == null) {
                try {
                    sLogger = new OLogger(new File(OLogger.getLogDirectory(), "downloader.log"));
                    sLogger.init();
                    sLogger.setLoggerExtension(new LogcatLoggerExtension("ABMADownloader", LogcatLoggerExtension.Level.VERBOSE));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            if (sScheduler == null) {
                sScheduler = new TransferScheduler<DownloadRequest>(new RequestComparator());
            }
        }

        mXferMethod = new FixedLengthBufferedTransfer();
        mWait = new DefaultWaitMethod();
        mIsABMAEnabled = true;
    }

    /**
     * Returns true without waiting when WiFi is connected; otherwise blocks on mWait for up to the
     * given milliseconds and returns its result, where false makes doTransfer raise
     * InterruptedException.
     */
    private boolean backOff(long wait) {
        if (!Device.isWiFiConnected()) {
            if (sLogger != null) sLogger.debug("Backing off: %s --- %d ms", mRequest.getJobId(), wait);
            return mWait.doWait(wait);
        }
        return true;
    }

    @Override
    public void setCallback(DownloaderCallback callback) {
        mCallback = callback;
    }

    /**
     * The flag is set before taking the lock, so loop checks outside the lock see it at once.
     * Closing mInput makes a blocked read fail, and destroying the token removes this request from
     * the shared scheduler.
     */
    private void tryInterrupt(boolean isCancelled) {
        mInterrupted = true;
        synchronized (this) {
            if (mRequest != null) {
                if (isCancelled) {
                    mRequest.onCancelled();
                } else {
                    mRequest.onInterrupted();
                }
            }
            if (mTransferSession != null) {
                mTransferSession.finish();
            }
            IOUtil.closeQuietly(mInput);
            if (mToken != null) sScheduler.destroyToken(mToken);
        }
    }

    @Override
    public void interrupt(boolean isCancelled) {
        if (sLogger != null) sLogger.debug("Interrupting downloader");
        tryInterrupt(isCancelled);
    }

    private void checkIfInterrupted() throws InterruptedException {
        if (mInterrupted) {
            throw new InterruptedException("Downloader interrupted");
        }
    }

    private void checkPrepared() {
        if (!mPrepared) {
            throw new IllegalStateException("Downloader was not prepared");
        }
    }

    private void checkRequest() {
        if (mRequest == null) {
            throw new IllegalStateException("Request was not set");
        }
    }

    private void checkOutput() {
        if (mOutput == null) {
            throw new IllegalStateException("Output was not set");
        }
    }

    /**
     * mRequest is assigned first so the error path can log its job id. The session exists before
     * mRequest.prepare so notifyPrepared can include it, and mPrepared becomes true only after
     * both steps and the callback succeed. On failure the error is reported and rethrown.
     */
    @Override
    public void prepare(DownloadRequest request) throws DownloadException {
        if (sLogger != null) sLogger.debug("Entering prepare");
        try {
            mRequest = request;
            mTransferSession = SmartStreaming.newSession(mName);
            mTransferSession.setNetworkSavingsEnabled(isABMAEnabled());
            mRequest.prepare();
            notifyPrepared();
            mPrepared = true;
        } catch (DownloadException e) {
            if (sLogger != null) sLogger.error("Request preparation failed for: " + mRequest.getJobId(), e);
            notifyError(e);
            throw e;
        }
    }

    /**
     * Synchronized with tryInterrupt so an interrupt never sees a half-cleared state; clearing
     * mInterrupted lets the same instance run a later request.
     */
    private synchronized void reset() {
        mRequest = null;
        mXferMethod.reset();
        mInterrupted = false;
        if (mTransferSession != null) mTransferSession.finish();
    }

    @Override
    public void setOutput(OutputStream output) {
        mOutput = output;
    }

    /**
     * Requires mRequest to be non-null, so it must not be called after reset.
     */
    public boolean isRequestFulfilled() {
        return mRequest.isFulfilled();
    }

    @Override
    public void execute() throws DownloadException {
        checkPrepared();
        checkRequest();
        checkOutput();
        // Checking the flag and creating the token under one lock means an interrupt either stops
        // execute here or later finds and destroys the token.
        synchronized (this) {
            if (mInterrupted) {
                throw new DownloadException(DownloadErrorCode.INTERRUPTED);
            }
            mToken = sScheduler.createToken(mRequest);
        }
        if (sLogger != null) {
            // The logged range end is inclusive: offset 1000 with 500 bytes requested logs
            // 1000-1499.
            sLogger.debug("Starting: %s - %s --- Requested %s of %s (%d-%d)",
                    mRequest.getJobId(),
                    mRequest.getKey(),
                    FileUtil.formatFileSize(mRequest.getBytesRequested()),
                    FileUtil.formatFileSize(mRequest.getFileSize()),
                    mRequest.getByteOffset(),
                    mRequest.getByteOffset() + mRequest.getBytesRequested() - 1L);
        }
        DownloadException error = null;
        try {
            while (!isRequestFulfilled()) {
                // Cleared per iteration so a failed burst with no data does not repeat the
                // previous burst's progress report.
                mHasTransferredBytes = false;
                boolean isABMAEnabled = false;
                try {
                    Transfer transfer;
                    synchronized (this) {
                        checkIfInterrupted();
                        // ABMA applies to a burst only if the request allows it, no WiFi is
                        // connected and setABMAEnabled has not turned it off; the result is fixed
                        // for the whole burst.
                        isABMAEnabled = (!mRequest.isABMAEnabled()) ? false : isABMAEnabled();
                        mTransferSession.setNetworkSavingsEnabled(isABMAEnabled);
                        // The transfer name is the job id and the absolute start offset, so after
                        // 500 bytes from offset 1000 it ends in "-1500".
                        transfer = mTransferSession.newTransfer(mRequest.getJobId() + "-" + (mRequest.getByteOffset() + mRequest.getBytesDownloaded()));
                    }
                    doTransfer(transfer, isABMAEnabled);
                } catch (UnknownHostException e) {
                    error = new DownloadException(DownloadErrorCode.UNKNOWN_HOST, e);
                    break;
                } catch (SocketTimeoutException e) {
                    error = new DownloadException(DownloadErrorCode.NETWORK_TIMEOUT, e);
                    break;
                } catch (InterruptedIOException e) {
                    // A stream closed by tryInterrupt surfaces here; cancellation takes precedence
                    // over a plain interrupt, and anything else counts as a network error.
                    if (mRequest.isCancelled()) {
                        error = new DownloadException(DownloadErrorCode.CANCELLED, e);
                        break;
                    } else if (mInterrupted) {
                        error = new DownloadException(DownloadErrorCode.INTERRUPTED, e);
                        break;
                    }
                    error = new DownloadException(DownloadErrorCode.NETWORK_ERROR, e);
                    break;
                } catch (SocketException e) {
                    error = new DownloadException(DownloadErrorCode.NETWORK_ERROR, e);
                    break;
                } catch (TransferMethod.InputException e) {
                    error = new DownloadException(DownloadErrorCode.NETWORK_ERROR, e);
                    break;
                } catch (TransferMethod.OutputException e) {
                    error = new DownloadException(DownloadErrorCode.OUTPUT_ERROR, e);
                    break;
                } catch (HTTPResponseException e) {
                    error = new DownloadException(DownloadErrorCode.HTTP_ERROR, e);
                    break;
                } catch (IOException e) {
                    error = new DownloadException(DownloadErrorCode.NETWORK_ERROR, e);
                    break;
                } catch (InterruptedException e) {
                    if (mRequest.isCancelled()) {
                        error = new DownloadException(DownloadErrorCode.CANCELLED, e);
                        break;
                    }
                    error = new DownloadException(DownloadErrorCode.INTERRUPTED, e);
                    break;
                } finally {
                    if (mHasTransferredBytes) {
                        try {
                            notifyProgress(isABMAEnabled);
                        } catch (DownloadException e) {
                            if (error == null) error = e;
                        }
                    }
                    if (error != null) {
                        if (sLogger != null) sLogger.warning(error.getMessage(), error);
                        notifyError(error);
                        throw error;
                    }
                }
            }
        } finally {
            // Runs on success and failure alike; completion is announced only when every requested
            // byte arrived, and reset always leaves the instance ready for another prepare.
            sScheduler.destroyToken(mToken);
            if (isRequestFulfilled()) {
                notifyCompleted();
            }
            reset();
        }
    }

    public synchronized boolean isABMAEnabled() {
        return (!Device.isWiFiConnected() && mIsABMAEnabled);
    }

    /**
     * Without a session only the flag is stored. On a change, disabling switches the shared
     * scheduler, which affects every instance, to concurrent mode and wakes a pending back-off
     * wait. Enabling clears the wait and aborts the in-progress buffered transfer before switching
     * to serial mode.
     */
    @Override
    public synchronized void setABMAEnabled(boolean enabled) {
        if (mTransferSession != null) {
            boolean wasEnabled = mIsABMAEnabled;
            mTransferSession.setNetworkSavingsEnabled(enabled);
            if (wasEnabled && !enabled) {
                if (sLogger != null) sLogger.debug("Disabling ABMA");
                sScheduler.setMode(TransferScheduler.Mode.CONCURRENT);
                mWait.interrupt();
            }
            else if (!wasEnabled && enabled) {
                if (sLogger != null) sLogger.debug("Enabling ABMA");
                mWait.reset();
                mXferMethod.abort();
                sScheduler.setMode(TransferScheduler.Mode.SERIAL);
            }
        }
        mIsABMAEnabled = enabled;
    }

    private void notifyPrepared() throws DownloadException {
        if (mCallback != null) {
            ODownloadUpdate update = ODownloadUpdate.from(mRequest, mTransferSession, mRequest.isABMAEnabled(), 4);
            mCallback.onDownloadPrepared(update);
        }
    }

    private void notifyCompleted() {
        if (sLogger != null) sLogger.debug("Completed: %s - %s --- %s/%s",
                mRequest.getJobId(),
                mRequest.getKey(),
                FileUtil.formatFileSize(mRequest.getBytesDownloaded()),
                FileUtil.formatFileSize(mRequest.getBytesRequested()));

        if (mCallback != null) {
            ODownloadUpdate update = ODownloadUpdate.from(mRequest, mTransferSession, mRequest.isABMAEnabled(), 3);
            mCallback.onDownloadCompleted(update);
        }
    }

    /**
     * Takes the burst's own ABMA flag rather than the request's, so the update matches how that
     * burst actually ran.
     */
    private void notifyProgress(boolean isABMAEnabled) throws DownloadException {
        if (mCallback != null) {
            ODownloadUpdate update = ODownloadUpdate.from(mRequest, mTransferSession, isABMAEnabled, 2);
            mCallback.onDownloadProgress(update);
        }
    }

    /**
     * Needs mRequest to be set; it is called only from prepare and execute, before reset clears
     * it.
     */
    private void notifyError(DownloadException exception) {
        if (sLogger != null) sLogger.error("Error: %s - %s --- Code: %s",
                mRequest.getJobId(),
                mRequest.getKey(),
                exception.getError());

        if (mCallback != null) {
            ODownloadUpdate update = ODownloadUpdate.from(mRequest, mTransferSession, mRequest.isABMAEnabled(), 10);
            mCallback.onDownloadError(update, exception);
        }
    }

    /**
     * Runs one ranged request for as many bytes as the session grants. Failures caught here mark
     * the transfer as errored and rethrow, but a buffer timeout and a partial runtime failure keep
     * the bytes already received. The finally block credits received bytes to the request, ends
     * the burst and may wait until the session's deadline.
     */
    private void doTransfer(Transfer transfer, boolean isABMAEnabled) throws IOException,
            InterruptedException, HTTPResponseException {

        boolean isBurstStarted = false;
        Response response = null;
        try {
            // Only ABMA bursts mark the token active; the matching setInactive is in the finally
            // block.
            if (isABMAEnabled) sScheduler.setActive(mToken);
            // For example, 1000 requested and 400 downloaded leaves 600. A request of
            // Long.MAX_VALUE means no fixed end, and it is passed on as -1.
            long bytesLeft = mRequest.getBytesRequested() - mRequest.getBytesDownloaded();
            if (mRequest.getBytesRequested() == Long.MAX_VALUE) {
                bytesLeft = -1;
            }
            long bytesToTransfer = transfer.setupBurst(bytesLeft);
            long rangeStart = mRequest.getByteOffset() + mRequest.getBytesDownloaded();
            // The end is inclusive: a burst of 300 bytes from 1400 requests 1400-1699.
            long rangeEnd = rangeStart + bytesToTransfer - 1;

            OkHttpClient client = HTTPClient.getClient(0);
            Request request = HTTPClient.newRequest(mRequest.getDownloadURL().toString(),
                    mRequest.getRequestHeaders(), rangeStart, rangeEnd);
            Call call = client.newCall(request);

            if (sLogger != null) sLogger.debug("Requesting: %s - %s --- %s (%s)",
                    mRequest.getJobId(),
                    mRequest.getKey(),
                    FileUtil.formatFileSize(bytesToTransfer),
                    HTTPUtil.buildRange(rangeStart, rangeEnd));

            // Started before the call executes, so the measured burst time includes request
            // latency; isBurstStarted guards the endBurst call in the finally block.
            transfer.startBurst();
            isBurstStarted = true;

            response = call.execute();
            if (!response.isSuccessful()) {
                throw new HTTPResponseException(response);
            }

            HTTPUtil.checkContentLength(response, bytesToTransfer);

            // Checked before publishing the stream so an interrupt that already happened does not
            // start a read. The assignment is locked so that tryInterrupt closes the stream that
            // is actually in use.
            checkIfInterrupted();
            synchronized (this) {
                mInput = response.body().byteStream();
            }

            mXferMethod.setBytesToTransfer(bytesToTransfer);
            // ABMA bursts give up on a stalled buffer after 10000 ms; other bursts pass 0.
            mXferMethod.setBufferTransferTimeout(isABMAEnabled ? 10000L : 0L);
            mXferMethod.transfer(mInput, mOutput);
        } catch (InterruptedIOException e) {
            transfer.setError();
            throw e;
        } catch (TransferMethod.InputException e) {
            transfer.setError();
            // An interrupt that caused the stream failure is reported as InterruptedException
            // rather than as an I/O error.
            checkIfInterrupted();
            throw e;
        } catch (TransferMethod.OutputException e) {
            transfer.setError();
            checkIfInterrupted();
            throw e;
        } catch (TransferMethod.BufferTransferTimeoutException e) {
            if (sLogger != null) sLogger.warning(e.getMessage(), e);
            // Only an interrupt escapes; otherwise the bytes received so far are credited in the
            // finally block like a normal burst.
            checkIfInterrupted();
            // Break out and process the results as normal
        } catch (TransferMethod.TransferAbortedException e) {
            // Something else triggered the abort, we can stop here
            if (sLogger != null) sLogger.warning(e.getMessage(), e);
            checkIfInterrupted();
            return;
        } catch (RuntimeException t) {
            if (sLogger != null) sLogger.error("Critical error", t);
            checkIfInterrupted();
            // Becomes an IOException (NETWORK_ERROR in execute) only when no data arrived;
            // otherwise the partial data is kept.
            if (!isBurstStarted || mXferMethod.getBytesReceived() == 0) {
                throw new IOException(t);
            }
            // Break out and process the results as normal
        } finally {
            // The response is closed before the byte count is read; because the counter is reset
            // further down, this count covers only the current burst.
            if (response != null) closeResponse(response);
            long bytesTransferred = mXferMethod.getBytesReceived();
            mHasTransferredBytes = bytesTransferred > 0;

            boolean interrupted = false;
            boolean windowComplete = false;

            if (isBurstStarted) {
                Transfer.BurstResult result = transfer.endBurst(bytesTransferred);
                // Advancing the request's downloaded count moves rangeStart and the transfer name
                // forward for the next burst.
                mRequest.onBytesDownloaded(bytesTransferred);
                mXferMethod.reset();
                if (sLogger != null) {
                    int percentageComplete = MathUtil.percentageInt(mRequest.getBytesDownloaded(), mRequest.getBytesRequested());
                    sLogger.debug("Downloaded: %s - %s --- %s in %d ms --- Progress: %s / %s (%d%%)",
                            mRequest.getJobId(),
                            mRequest.getKey(),
                            FileUtil.formatFileSize(bytesTransferred),
                            result.getBurstTimeMs(),
                            FileUtil.formatFileSize(mRequest.getBytesDownloaded()),
                            FileUtil.formatFileSize(mRequest.getBytesRequested()),
                            percentageComplete);
                }
                long deadline = result.getDeadline();
                // A deadline of 0 marks a finished window and also makes wait negative, so no
                // back-off happens. A deadline 5000 ms ahead waits about 5000 ms when off WiFi.
                windowComplete = (deadline == 0);
                long wait = deadline - System.currentTimeMillis();
                if (wait > 0) {
                    interrupted = !backOff(wait);
                }
            }

            transfer.finish();
            if (windowComplete || !isABMAEnabled) sScheduler.setInactive(mToken);
            if (interrupted) {
                // Thrown from the finally block, so it replaces any exception from the try block;
                // execute maps it to CANCELLED or INTERRUPTED.
                throw new InterruptedException("Wait interrupted");
            }
        }
    }

    /**
     * Failures while closing are ignored because the bytes have already been counted.
     */
    private static void closeResponse(Response response) {
        try {
            response.body().close();
        } catch (Exception e) {
            // Ignored, the burst result is already decided.
        }
    }

    /**
     * Requests with priority 1 come before all others; between two requests on the same side, the
     * one with the lower completion percentage sorts first.
     */
    private static class RequestComparator implements Comparator<TransferScheduler.Token<DownloadRequest>> {

        private static int getPercentageComplete(DownloadRequest request) {
            // Measures absolute position in the whole file, not progress of the requested range:
            // offset 500 plus 250 downloaded of a 1000-byte file gives 75.
            return MathUtil.percentageInt(request.getByteOffset() + request.getBytesDownloaded(), request.getFileSize());
        }

        @Override
        public int compare(TransferScheduler.Token<DownloadRequest> lhs,
                           TransferScheduler.Token<DownloadRequest> rhs) {

            if (lhs.getData().getPriority() == 1 && rhs.getData().getPriority() != 1) {
                return -1;
            } else if (lhs.getData().getPriority() != 1 && rhs.getData().getPriority() == 1) {
                return 1;
            } else {
                // For example, 30 against 70 returns -40, placing the less complete request first.
                return getPercentageComplete(lhs.getData()) - getPercentageComplete(rhs.getData());
            }
        }
    }
}
