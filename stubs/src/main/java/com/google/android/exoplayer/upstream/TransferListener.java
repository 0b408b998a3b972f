// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.upstream;

/**
 * Told about the transfers of a data source.
 */
public interface TransferListener {

  void onTransferStart();

  void onBytesTransferred(int bytesTransferred);

  void onTransferEnd();
}
