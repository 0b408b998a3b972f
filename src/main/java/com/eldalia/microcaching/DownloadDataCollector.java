package com.eldalia.microcaching;

import com.eldalia.common.NetworkType;

/**
 * Facade for receiving the micro cache session data.
 * A session is a group of downloads with in a homogeneous network.
 */
public interface DownloadDataCollector {
  /**
   *
   * @param bytes number of received bytes
   * @param downloadTime time spent with the receiving bytes
   * @param netType type of network
   * @param networkSavingsModeEnabled flag if network savings mode enabled or not
   */
  void onBytesDownloaded(long bytes, int downloadTime, NetworkType netType, boolean networkSavingsModeEnabled);

  /**
   * Notifies if downloading finished
   */
  void onDownloadFinished();
}
