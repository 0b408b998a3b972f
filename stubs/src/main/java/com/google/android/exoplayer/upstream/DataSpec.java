// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.upstream;

import android.net.Uri;

/**
 * A byte range to read. {@code absoluteStreamPosition} is the range's offset in the whole stream,
 * {@code position} its offset in the data at {@code uri}; {@code key} names the stream for caches.
 */
public final class DataSpec {

  public final Uri uri;
  public final boolean uriIsFullStream;
  public final long absoluteStreamPosition;
  public final long position;
  public final long length;
  public final String key;

  public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key) {
    this(uri, absoluteStreamPosition, length, key, absoluteStreamPosition, true);
  }

  public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key, long position) {
    this(uri, absoluteStreamPosition, length, key, position,
        absoluteStreamPosition == position);
  }

  public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key, long position,
      boolean uriIsFullStream) {
    this.uri = uri;
    this.absoluteStreamPosition = absoluteStreamPosition;
    this.length = length;
    this.key = key;
    this.position = position;
    this.uriIsFullStream = uriIsFullStream;
  }
}
