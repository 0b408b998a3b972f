package com.eldalia.netrover.smartstreaming;

import com.eldalia.netrover.CacheFile;

public interface StreamableFile {

  /**
   * Sets the size of the file associated with streams proxied by this object.
   * <br/><br/>
   * NOTE: This function should be called before media file streaming begins from the
   * {@link #getSmartStreamingURL() returned URL}.
   *
   * @param fileSizeInBytes the file size associated with streams proxied by this object
   */
  void setFileSize(long fileSizeInBytes);

  /**
   * Assigns a CacheFile from a pre-cache operation that is to be "connected" to via SmartStreaming from the URL from
   * {@link #getSmartStreamingURL()}.
   *
   * @param precacheFile the CacheFile with a file that is to be streamed by SmartStreaming URLs created with
   * {@link #getSmartStreamingURL()}
   */
  void setPrecacheFile(CacheFile precacheFile);

  /**
   * Enables/Disables obfuscation/de-obfuscation when storing/streaming from/to the cache of associated media
   * files for this object.
   * <p/>
   * NOTE Should only be called before {@link SmartStreamingSession#start()}.
   *
   * @param enable <code>true</code> to enable cache obfuscation, <code>false</code> to disable it
   */
  void setObfuscatedCacheEnabled(boolean enable);

  /**
   * The URL which is to be given to Android's MediaPlayer to receive streaming content from NetRover's SmartStreaming
   * port.
   *
   * @return the URL corresponding to this file for streaming from NetRover's Smartstreaming port
   */
  String getSmartStreamingURL();
}
