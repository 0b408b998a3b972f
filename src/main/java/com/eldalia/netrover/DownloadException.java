/*
 * Checked exception carrying a DownloadError. The cause constructor copies the cause's message
 * into the details, so that cause must be non-null.
 */
package com.eldalia.netrover;

public class DownloadException extends Exception
{
   private DownloadError mError;

   public DownloadException(DownloadErrorCode code)
   {
      super();
      mError = new DownloadError(code);
   }

   public DownloadException(DownloadErrorCode code, Throwable throwable)
   {
      super(throwable);
      mError = new DownloadError(code, throwable.getMessage());
   }

   public DownloadError getError()
   {
      return mError;
   }
}
