// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.upstream;

import java.util.ArrayList;

/**
 * An allocator of buffers of one fixed length, which keeps released buffers for reuse.
 */
public final class BufferPool implements Allocator {

  public final int bufferLength;

  private final ArrayList<byte[]> recycledBuffers = new ArrayList<>();
  private int allocatedBufferCount;

  public BufferPool(int bufferLength) {
    this.bufferLength = bufferLength;
  }

  @Override
  public Allocation allocate(int size) {
    return new PoolAllocation(obtain(new byte[0][], size));
  }

  @Override
  public synchronized void trim(int targetSize) {
    int targetBufferCount = (targetSize + bufferLength - 1) / bufferLength;
    int keep = Math.max(0, targetBufferCount - allocatedBufferCount);
    while (recycledBuffers.size() > keep) {
      recycledBuffers.remove(recycledBuffers.size() - 1);
    }
  }

  @Override
  public synchronized int getAllocatedSize() {
    return allocatedBufferCount * bufferLength;
  }

  private synchronized byte[][] obtain(byte[][] buffers, int size) {
    int count = Math.max(buffers.length, (size + bufferLength - 1) / bufferLength);
    byte[][] grown = new byte[count][];
    System.arraycopy(buffers, 0, grown, 0, buffers.length);
    for (int i = buffers.length; i < count; i++) {
      grown[i] = recycledBuffers.isEmpty() ? new byte[bufferLength]
          : recycledBuffers.remove(recycledBuffers.size() - 1);
    }
    allocatedBufferCount += count - buffers.length;
    return grown;
  }

  private synchronized void recycle(byte[][] buffers) {
    for (byte[] buffer : buffers) {
      recycledBuffers.add(buffer);
    }
    allocatedBufferCount -= buffers.length;
  }

  private final class PoolAllocation implements Allocation {

    private byte[][] buffers;

    PoolAllocation(byte[][] buffers) {
      this.buffers = buffers;
    }

    @Override
    public void ensureCapacity(int size) {
      buffers = obtain(buffers, size);
    }

    @Override
    public int capacity() {
      return buffers.length * bufferLength;
    }

    @Override
    public byte[][] getBuffers() {
      return buffers;
    }

    @Override
    public void release() {
      if (buffers != null) {
        recycle(buffers);
        buffers = null;
      }
    }
  }
}
