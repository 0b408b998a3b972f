package com.eldalia.netrover.smartstreaming.internal;

import com.eldalia.common.IOUtil;
import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.internal.XORCipherInputStream;
import com.eldalia.netrover.internal.XORCipherOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * This class streams a segment of a cache file, starting at a read offset. It also provides a stream, positioned at a
 * write offset, for writing new data to the cache file.
 */
final class CacheFileStreamer {


  private String mLogTag;
  private OutputStream mFileOut;
  private InputStream mFileIn;
  private SocketReadWait mSocketWait;
  private int mSocketWaitTime;
  private File mFile;
  private long mReadOffset;
  private long mBytesToStream;
  private long mWriteOffset;

  /**
   * All three counts must be non-negative. The file is opened for both reading and writing, so
   * data can be added while it is being streamed.
   */
  public CacheFileStreamer(String logTag, File file, long readOffset, long writeOffset, long bytesToStream,
          SocketReadWait socketWait, boolean useDeobfuscatingCiphers) throws IOException {
    mLogTag = String.format(Locale.US, "CacheFileStreamer (%s)", logTag);

    if (readOffset < 0){
      String errMsg = String.format(Locale.US, "%s read offset < 0 (%s)", mLogTag, readOffset);
      throw new IllegalArgumentException(errMsg);
    }

    if (writeOffset < 0){
      String errMsg = String.format(Locale.US, "%s write offset < 0 (%s)", mLogTag, writeOffset);
      throw new IllegalArgumentException(errMsg);
    }

    if (bytesToStream < 0){
      String errMsg = String.format(Locale.US, "%s bytes to stream < 0 (%s)", mLogTag, bytesToStream);
      throw new IllegalArgumentException(errMsg);
    }

    // Each wait for new data lasts 250 ms.
    mSocketWaitTime = 250;
    mFile = file;
    mReadOffset = readOffset;
    mWriteOffset = writeOffset;
    mBytesToStream = bytesToStream;
    mSocketWait = socketWait;

    final FileInputStream fileIn = new FileInputStream(file);
    if (useDeobfuscatingCiphers) {
      // Reading and writing are wrapped by the same flag and with the same key.
      mFileIn = new XORCipherInputStream(fileIn, NetRover.getDownloadManager().getCacheObfuscationKey());
    } else {
      mFileIn = fileIn;
    }

    final RandomAccessFileOutputStream fileOut = new RandomAccessFileOutputStream(mFile);
    // New data written through getCacheOutput lands starting at writeOffset.
    fileOut.seek(mWriteOffset);
    if (useDeobfuscatingCiphers) {
      mFileOut = new XORCipherOutputStream(fileOut, NetRover.getDownloadManager().getCacheObfuscationKey());
    } else {
      mFileOut = fileOut;
    }
  }

  private String getLogTag() {
    return mLogTag;
  }

  /**
   * @return an OutputStream that can be used to write to the cache file while execute() streams from it
   */
  public OutputStream getCacheOutput(){
    return mFileOut;
  }

  /**
   * Streams from the source file to the provided OutputStream. Will block until mBytesToStream have been read from the
   * cache file or an IOException or InterruptedException occurs. NOTE: Interruptions should be expected and
   * handled gracefully. Commonly associated with SmartStreaming client stopping playback.
   *
   * @param os the stream to which the file contents are written
   */
  public void execute(OutputStream os) {

    long bytesLeftToRead = mBytesToStream;
    long loops = 0;
    try {
      mFileIn.skip(mReadOffset);

      final byte[] buffer = new byte[65536];
      int bufferSize;

      while (bytesLeftToRead > 0) {
        // Chunks are at most 64 KiB. Example: 100000 bytes are read as 65536 and then 34464.
        bufferSize = (int) ((bytesLeftToRead < 65536) ? bytesLeftToRead : 65536);
        int bytesRead = 0;
        bytesRead = mFileIn.read(buffer, 0, bufferSize);

        // End of file means the written data has not yet caught up, so the loop waits for more
        // instead of ending.
        if (bytesRead == -1) {
          // No more bytes available in the cache file yet; wait for them to be written
          loops++;
          // Logs once every 8 empty reads, which is about every 2 s at 250 ms per wait.
          if (loops % 8 == 0) {
            NRLogger.debug(getLogTag(), "Wait for more bytes to read (%d of %d)",
                    mBytesToStream - bytesLeftToRead, mBytesToStream);
          }

          if (mSocketWaitTime > 0){
            // doWait returning false means the client went away, and streaming ends early.
            if (!mSocketWait.doWait(mSocketWaitTime)){
              throw new InterruptedException("Client disconnected");
            }
          }
        } else {
          loops = 0;
          os.write(buffer, 0, bytesRead);
          bytesLeftToRead -= bytesRead;
        }

      }

    } catch (IOException e) {
      NRLogger.warning(getLogTag(), e.getMessage());
    } catch (InterruptedException e) {
      NRLogger.warning(getLogTag(), e.getMessage());
    } finally {
      // Only the input is closed here. The output from getCacheOutput stays open and is the
      // caller's to close.
      IOUtil.closeQuietly(mFileIn);
      NRLogger.debug(getLogTag(), "Finished streaming %s (Length: %d - %d bytes left)", mFile.getName(), mBytesToStream, bytesLeftToRead);
    }
  }
}
