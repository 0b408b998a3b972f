/*
 * Wraps an output stream and counts the bytes handed to it, so callers can read how much has been
 * written.
 */
package com.eldalia.netrover.internal;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CounterOutputStream extends FilterOutputStream
{
   private long mBytesWritten;

   public CounterOutputStream(OutputStream out)
   {
      super(out);
   }

   @Override
   public void write(int oneByte) throws IOException
   {
      super.write(oneByte);
      mBytesWritten++;
   }

   @Override
   public void write(byte[] buffer, int offset, int length) throws IOException
   {
      // Writes straight to the wrapped stream, because FilterOutputStream's array write loops
      // through write(int), which would count each byte twice.
      out.write(buffer, offset, length);
      mBytesWritten += length;
   }

   @Override
   public void write(byte[] buffer) throws IOException
   {
      this.write(buffer, 0, buffer.length);
   }

   public long getBytesWritten()
   {
      return mBytesWritten;
   }
}
