package com.eldalia.common.internal;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Copies exactly the number of bytes set with setBytesToTransfer, in buffer-sized pieces, and
 * reads no further. The abort flag and the timeout are checked between pieces.
 */
public class FixedLengthBufferedTransfer implements TransferMethod {

    private static final int BUFFER_SIZE = 16 * 1024;

    private final byte[] mBuffer = new byte[BUFFER_SIZE];
    private long mBytesToTransfer;
    private long mBufferTransferTimeout;
    private volatile long mBytesReceived;
    private volatile boolean mAborted;

    public void setBytesToTransfer(long bytes) {
        mBytesToTransfer = bytes;
    }

    /**
     * @param timeoutMs the longest the whole transfer may take; 0 means no limit
     */
    public void setBufferTransferTimeout(long timeoutMs) {
        mBufferTransferTimeout = timeoutMs;
    }

    @Override
    public void transfer(InputStream input, OutputStream output) throws IOException {
        final long start = System.currentTimeMillis();
        long remaining = mBytesToTransfer;
        while (remaining > 0) {
            checkAborted();
            final int read;
            try {
                read = input.read(mBuffer, 0, (int) Math.min(remaining, mBuffer.length));
            } catch (InterruptedIOException e) {
                throw e;
            } catch (IOException e) {
                throw new InputException("Read failed", e);
            }
            if (read < 0) {
                throw new InputException("Input ended " + remaining + " bytes early", new EOFException());
            }
            try {
                output.write(mBuffer, 0, read);
            } catch (InterruptedIOException e) {
                throw e;
            } catch (IOException e) {
                throw new OutputException("Write failed", e);
            }
            mBytesReceived += read;
            remaining -= read;
            if (remaining > 0 && mBufferTransferTimeout > 0
                    && System.currentTimeMillis() - start > mBufferTransferTimeout) {
                throw new BufferTransferTimeoutException("Buffer transfer timed out after "
                        + mBytesReceived + " of " + mBytesToTransfer + " bytes");
            }
        }
    }

    private void checkAborted() throws TransferAbortedException {
        if (mAborted) {
            throw new TransferAbortedException("Transfer aborted after " + mBytesReceived + " bytes");
        }
    }

    @Override
    public long getBytesReceived() {
        return mBytesReceived;
    }

    @Override
    public void abort() {
        mAborted = true;
    }

    @Override
    public void reset() {
        mBytesReceived = 0;
        mAborted = false;
    }
}
