package com.eldalia.common;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Copies every write to each of the given streams, in order.
 */
public class MultiOutputStream extends OutputStream {

    private final OutputStream[] mOutputs;

    public MultiOutputStream(OutputStream... outputs) {
        mOutputs = outputs;
    }

    @Override
    public void write(int b) throws IOException {
        for (OutputStream out : mOutputs) {
            out.write(b);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        for (OutputStream out : mOutputs) {
            out.write(buffer, offset, count);
        }
    }

    @Override
    public void flush() throws IOException {
        for (OutputStream out : mOutputs) {
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        for (OutputStream out : mOutputs) {
            out.close();
        }
    }
}
