// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.chunk;

/**
 * A media format of a stream; formats are equal when their ids are.
 */
public class Format {

  public final String id;
  public final String mimeType;
  public final int width;
  public final int height;
  public final int numChannels;
  public final int audioSamplingRate;
  /** Average bandwidth in bits per second. */
  public final int bitrate;
  public final String codecs;

  public Format(String id, String mimeType, int width, int height, int numChannels,
      int audioSamplingRate, int bitrate) {
    this(id, mimeType, width, height, numChannels, audioSamplingRate, bitrate, null);
  }

  public Format(String id, String mimeType, int width, int height, int numChannels,
      int audioSamplingRate, int bitrate, String codecs) {
    this.id = id;
    this.mimeType = mimeType;
    this.width = width;
    this.height = height;
    this.numChannels = numChannels;
    this.audioSamplingRate = audioSamplingRate;
    this.bitrate = bitrate;
    this.codecs = codecs;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || obj.getClass() != getClass()) {
      return false;
    }
    return id == null ? ((Format) obj).id == null : id.equals(((Format) obj).id);
  }

  @Override
  public int hashCode() {
    return id == null ? 0 : id.hashCode();
  }
}
