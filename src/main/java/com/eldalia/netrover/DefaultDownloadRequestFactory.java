package com.eldalia.netrover;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Creates {@link DownloadRequest} objects with suitable defaults from the given URL.
 */
public class DefaultDownloadRequestFactory implements DownloadRequestFactory
{
   @Override
   public DownloadRequest newRequest(String key, String url) throws MalformedURLException
   {
      // Rejects any scheme that does not begin with "http" before URL parsing. Both http and https
      // pass.
      if (!url.startsWith("http"))
      {
         throw new MalformedURLException("Protocol is unsupported: " + url);
      }

      return new DownloadRequest(key, new URL(url));
   }
}
