package com.eldalia.netrover.smartstreaming;

/**
 * Represents a session for relaying HTTP requests to the NetRover Smartstreaming Proxy. Streams should be configured
 * <b>before</b> calling {@link #start()} on this object. After calling {@link #finish()} on this object the caller
 * should not re-use this object or any streams created from it.
 */
public interface SmartStreamingSession {

  /**
   * Finalizes this session, allowing for Proxy cleanup.
   */
  void finish();

  /**
   * Creates a new Stream object that is configured to proxy the SmartStream content at a URL with the provided prefix.
   *
   * @param urlPrefix the URL prefix of media content that is to be proxied by the returned Stream
   * @param playbackID the id to associate with the stream being added
   * @return a new Stream object that is configured to proxy SmartStream content at a URL with the specified urlPrefix
   */
  public Stream newStream(String urlPrefix, int playbackID);

  /**
   * When altering the ABMA enabled attribute for a session, it will ONLY apply for streams created after the flag has
   * been set. NOTE: Flags should be set BEFORE playback starts.
   *
   * @param enabled <code>true</code> toggles ABMA restricted off for streams under this session
   * @see com.eldalia.netrover.smartstreaming.Stream#setABMAEnabled(boolean)
   */
  void setABMADisableOnCacheMiss(boolean enabled);

  /**
   * Begins the session.
   */
  void start();
}
