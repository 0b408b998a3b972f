package com.eldalia.common.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves bytes from an input to an output. Failures are reported by the exceptions below, one
 * kind per cause; an InterruptedIOException (such as a socket timeout) from either stream is
 * passed on unchanged.
 */
public interface TransferMethod {

    void transfer(InputStream input, OutputStream output) throws IOException;

    /**
     * Bytes moved since the last reset.
     */
    long getBytesReceived();

    /**
     * Makes a running (or the next) transfer end with TransferAbortedException, until reset.
     */
    void abort();

    void reset();

    class TransferException extends IOException {
        public TransferException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Reading from the input failed or it ended early.
     */
    class InputException extends TransferException {
        public InputException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Writing to the output failed.
     */
    class OutputException extends TransferException {
        public OutputException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * The transfer took longer than its buffer transfer timeout.
     */
    class BufferTransferTimeoutException extends TransferException {
        public BufferTransferTimeoutException(String message) {
            super(message, null);
        }
    }

    class TransferAbortedException extends TransferException {
        public TransferAbortedException(String message) {
            super(message, null);
        }
    }
}
