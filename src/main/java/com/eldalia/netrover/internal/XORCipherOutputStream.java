/*
 * XOR with a single byte undoes itself, so the same key on read restores the data, and each byte
 * is coded alone, whatever its offset.
 */
package com.eldalia.netrover.internal;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes cache files: every byte written is XORed with the key (see XORCipherInputStream).
 */
public final class XORCipherOutputStream extends FilterOutputStream {

    private final byte mKey;

    public XORCipherOutputStream(OutputStream out, byte key) {
        super(out);
        mKey = key;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b ^ mKey);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        // Encodes into a new array, leaving the caller's buffer as it was, whereas
        // XORCipherInputStream decodes in place.
        final byte[] encoded = new byte[count];
        for (int i = 0; i < count; i++) {
            encoded[i] = (byte) (buffer[offset + i] ^ mKey);
        }
        out.write(encoded, 0, count);
    }
}
