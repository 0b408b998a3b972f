package com.eldalia.netrover.internal;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes cache files: every byte read is XORed with the key. The key does not depend on the
 * position, so skipping is plain skipping (same encoding as the app's NetRoverCacheDataSource).
 */
public final class XORCipherInputStream extends FilterInputStream {

    private final byte mKey;

    public XORCipherInputStream(InputStream in, byte key) {
        super(in);
        mKey = key;
    }

    @Override
    public int read() throws IOException {
        final int b = super.read();
        return b < 0 ? b : (b ^ mKey) & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        final int read = super.read(buffer, offset, count);
        for (int i = 0; i < read; i++) {
            buffer[offset + i] ^= mKey;
        }
        return read;
    }
}
