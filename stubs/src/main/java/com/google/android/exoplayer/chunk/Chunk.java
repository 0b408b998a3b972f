// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.C;
import com.google.android.exoplayer.upstream.Allocation;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

import java.io.IOException;

/**
 * A byte range loaded through a {@link DataSource} into memory from an {@link Allocator}. The
 * memory is held until {@link #release()}.
 */
public class Chunk {

  public static final int TRIGGER_INITIAL = 1;
  public static final int TRIGGER_ADAPTIVE = 3;

  private static final int GROWTH_SIZE = 64 * 1024;

  public final Format format;
  public final int trigger;
  public final DataSpec dataSpec;
  protected final DataSource dataSource;

  private volatile long bytesLoaded;
  private volatile boolean loadCanceled;
  private Allocation allocation;
  private boolean loading;
  private boolean released;

  public Chunk(DataSource dataSource, DataSpec dataSpec, Format format, int trigger) {
    this.dataSource = dataSource;
    this.dataSpec = dataSpec;
    this.format = format;
    this.trigger = trigger;
  }

  public final long bytesLoaded() {
    return bytesLoaded;
  }

  /**
   * Opens the data source, reads the chunk's bytes (up to its length, or to the end of the input
   * for an unbounded one), closes the source and then calls {@link #consume}. Runs on a loader
   * thread.
   */
  public final void load(Allocator allocator) throws IOException {
    synchronized (this) {
      if (released || loadCanceled) {
        return;
      }
      loading = true;
    }
    try {
      long length = dataSpec.length;
      allocation = allocator.allocate(length == C.LENGTH_UNBOUNDED ? GROWTH_SIZE : (int) length);
      dataSource.open(dataSpec);
      try {
        while (!loadCanceled && (length == C.LENGTH_UNBOUNDED || bytesLoaded < length)) {
          if (bytesLoaded == allocation.capacity()) {
            allocation.ensureCapacity((int) bytesLoaded + GROWTH_SIZE);
          }
          byte[][] buffers = allocation.getBuffers();
          int fragmentLength = buffers[0].length;
          int offset = (int) (bytesLoaded % fragmentLength);
          int readLength = fragmentLength - offset;
          if (length != C.LENGTH_UNBOUNDED) {
            readLength = (int) Math.min(readLength, length - bytesLoaded);
          }
          int bytesRead = dataSource.read(buffers[(int) (bytesLoaded / fragmentLength)], offset,
              readLength);
          if (bytesRead == C.RESULT_END_OF_INPUT) {
            break;
          }
          bytesLoaded += bytesRead;
        }
      } finally {
        dataSource.close();
      }
      if (!loadCanceled) {
        consume();
      }
    } finally {
      synchronized (this) {
        loading = false;
        if (released) {
          freeAllocation();
        }
      }
    }
  }

  public final void cancelLoad() {
    loadCanceled = true;
  }

  /** Frees the chunk's memory, once any load in progress has returned. */
  public final synchronized void release() {
    released = true;
    if (!loading) {
      freeAllocation();
    }
  }

  /** Called on the loader thread once all bytes are loaded. */
  protected void consume() throws IOException {
  }

  /** @return A copy of loaded bytes, from {@code offset} in the chunk. */
  protected final byte[] getData(int offset, int length) {
    byte[] data = new byte[length];
    byte[][] buffers = allocation.getBuffers();
    int fragmentLength = buffers[0].length;
    for (int i = 0; i < length; ) {
      int position = offset + i;
      int count = Math.min(length - i, fragmentLength - position % fragmentLength);
      System.arraycopy(buffers[position / fragmentLength], position % fragmentLength, data, i, count);
      i += count;
    }
    return data;
  }

  private void freeAllocation() {
    if (allocation != null) {
      allocation.release();
      allocation = null;
    }
  }
}
