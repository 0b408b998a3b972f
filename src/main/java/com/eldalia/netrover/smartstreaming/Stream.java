package com.eldalia.netrover.smartstreaming;

/**
 * Interface to be used to expose an individual SmartStreaming Stream and its files. Streams are created by a
 * SmartStreamingSession object. End users should call {@link #newFile(String, String)} before playback of the stream
 * to register its files.
 */
public interface Stream {
  /**
   * Creates (registers) a file that will be proxied by this object.
   *
   * @param id the id to associate with the file being added
   * @param url the URL of media content that is to be proxied by the returned file
   * @return a new StreamableFile object that is configured to proxy SmartStream content at the specified URL
   */
  public StreamableFile newFile(String id, String url);

  /**
   * Sets whether ABMA blocking is enabled for the files of this stream. NOTE: Should only be set before streaming
   * begins.
   *
   * @param enabled <code>true</code> to enable ABMA blocking, <code>false</code> to disable it
   */
  void setABMAEnabled(boolean enabled);

  /**
   * Sets a OnStreamFinished callback for this Stream.
   *
   * @param onStreamFinishedCallback the callback to be notified when this Stream is finished
   */
  void setOnStreamFinishedCallback(OnStreamFinishedCallback onStreamFinishedCallback);

  /**
   * A callback interface that can be implemented by an object and set into a Stream object
   */
  interface OnStreamFinishedCallback {
    /**
     * Should fire when a given Stream is finished
     * @param streamID the ID of the stream
     */
    public void onStreamFinished(String streamID);
  }
}
