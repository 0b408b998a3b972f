// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.dash.mpd;

import android.net.Uri;

import java.net.URI;

/**
 * A byte range of the data at a URI, given as a base URI and an optional reference resolved
 * against it.
 */
public final class RangedUri {

  public final long start;
  /** The range's length, or -1 if it runs to the end of the data. */
  public final long length;

  private final Uri baseUri;
  private final String stringUri;

  public RangedUri(Uri baseUri, String stringUri, long start, long length) {
    this.baseUri = baseUri;
    this.stringUri = stringUri;
    this.start = start;
    this.length = length;
  }

  public Uri getUri() {
    return resolve(baseUri, stringUri);
  }

  /** Resolves a reference, absolute or relative, against a base URI. */
  static Uri resolve(Uri baseUri, String reference) {
    if (reference == null) {
      return baseUri;
    }
    if (baseUri == null || Uri.parse(reference).isAbsolute()) {
      return Uri.parse(reference);
    }
    try {
      return Uri.parse(URI.create(baseUri.toString()).resolve(reference).toString());
    } catch (IllegalArgumentException e) {
      return Uri.withAppendedPath(baseUri, reference);
    }
  }
}
