/*
 * Adapts a RandomAccessFile to the OutputStream interface so a writer can seek to an offset before
 * writing. The file is opened in rws mode, so every write updates content and metadata
 * synchronously, which is why flush does nothing.
 */
package com.eldalia.netrover.smartstreaming.internal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

final class RandomAccessFileOutputStream extends OutputStream {

    private RandomAccessFile mRAF;

    /**
     * Throws FileNotFoundException if the file cannot be opened or created for reading and
     * writing.
     */
    public RandomAccessFileOutputStream(File file) throws FileNotFoundException {
        mRAF = new RandomAccessFile(file, "rws");
    }

    /**
     * Moves the write position; later writes overwrite or extend the file from that offset.
     */
    public void seek(long offset) throws IOException {
        mRAF.seek(offset);
    }

    public void close() throws IOException {
        mRAF.close();
    }

    @Override
    public void flush() throws IOException {
        /* nothing to flush, the file is opened in synchronous "rws" mode */
    }

    @Override
    public void write(int i) throws IOException {
        mRAF.write(i);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        mRAF.write(buffer);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        mRAF.write(buffer, offset, count);
    }

    @Override
    public int hashCode() {
        return mRAF.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public String toString() {
        return mRAF.toString();
    }
}
