/*
 * Checks how FixedLengthBufferedTransfer reports each way a copy of a set number of bytes can end:
 * input that ends early, output that fails, an abort, and input too slow for the buffer timeout.
 * Each test sets the byte count before transfer. Where an exception is expected, the test reads
 * getBytesReceived afterwards to see how far the copy got.
 */
package com.eldalia.common.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;

public class FixedLengthBufferedTransferTest {

    /**
     * Fills n bytes with their index truncated to a byte, so the content is the same on every run.
     */
    private static byte[] data(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) i;
        }
        return b;
    }

    @Test
    public void earlyEndOfInputIsAnInputException() throws IOException {
        FixedLengthBufferedTransfer transfer = new FixedLengthBufferedTransfer();
        transfer.setBytesToTransfer(500);
        try {
            transfer.transfer(new ByteArrayInputStream(data(300)), new ByteArrayOutputStream());
            fail();
        } catch (TransferMethod.InputException e) {
            // All 300 available bytes are counted before the early end is reported.
            assertEquals(300, transfer.getBytesReceived());
        }
    }

    @Test(expected = TransferMethod.OutputException.class)
    public void writeFailureIsAnOutputException() throws IOException {
        FixedLengthBufferedTransfer transfer = new FixedLengthBufferedTransfer();
        transfer.setBytesToTransfer(10);
        transfer.transfer(new ByteArrayInputStream(data(10)), new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }
        });
    }

    @Test
    public void abortEndsTheTransferUntilReset() throws IOException {
        FixedLengthBufferedTransfer transfer = new FixedLengthBufferedTransfer();
        transfer.setBytesToTransfer(10);
        // An abort set before transfer stops it before any byte is read, and that state lasts
        // until reset; after reset the same object copies all 10 bytes.
        transfer.abort();
        try {
            transfer.transfer(new ByteArrayInputStream(data(10)), new ByteArrayOutputStream());
            fail();
        } catch (TransferMethod.TransferAbortedException expected) {
            assertEquals(0, transfer.getBytesReceived());
        }
        transfer.reset();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        transfer.transfer(new ByteArrayInputStream(data(10)), out);
        assertEquals(10, out.size());
    }

    @Test
    public void slowInputTimesOut() throws IOException {
        // Gives one byte per read call, 20 ms apart, so 1000 bytes would take at least 20 s, far
        // longer than setBufferTransferTimeout(100) allows. Some bytes arrive first, so the count
        // lands strictly between 0 and 1000.
        InputStream slow = new InputStream() {
            @Override
            public int read() {
                return 1;
            }

            @Override
            public int read(byte[] b, int off, int len) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                b[off] = 1;
                return 1;
            }
        };
        FixedLengthBufferedTransfer transfer = new FixedLengthBufferedTransfer();
        transfer.setBytesToTransfer(1000);
        transfer.setBufferTransferTimeout(100);
        try {
            transfer.transfer(slow, new ByteArrayOutputStream());
            fail();
        } catch (TransferMethod.BufferTransferTimeoutException e) {
            long received = transfer.getBytesReceived();
            assertTrue(received > 0 && received < 1000);
        }
    }
}
