/*
 * Pairs a download error code with optional detail text. toString formats with Locale.US and adds
 * the details only when they are non-null, for example "DownloadError: HTTP_ERROR - …".
 */
package com.eldalia.netrover;

import java.util.Locale;

public class DownloadError
{
   private final DownloadErrorCode mCode;
   private final String mDetails;

   public DownloadError(DownloadErrorCode code, String details)
   {
      mCode = code;
      mDetails = details;
   }

   public DownloadError(DownloadErrorCode code)
   {
      this(code, null);
   }

   public DownloadErrorCode getCode()
   {
      return mCode;
   }

   @Override
   public String toString()
   {
      if (mDetails != null)
      {
         return String.format(Locale.US, "DownloadError: %s - %s", mCode, mDetails);
      }

      return String.format(Locale.US, "DownloadError: %s", mCode);
   }
}
