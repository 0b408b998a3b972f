// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.util;

/**
 * A test on a value.
 */
public interface Predicate<T> {

  boolean evaluate(T t);
}
