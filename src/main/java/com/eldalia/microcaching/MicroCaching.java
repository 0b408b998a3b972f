package com.eldalia.microcaching;

import android.content.Context;

import com.eldalia.microcaching.internal.MCManager;

/**
 * Facade for the micro caching module.
 * Exposes the interfaces which can be used by the other module of the application.
 * Acts as a factory for all interfaces.
 */
public final class MicroCaching {

  /**
   * Service Initializer
   */
  private static MCManager sMCManager;

  /**
   * Initializes MicroCaching module
   *
   * @param context application context
   */
  public static void init(final Context context) {
    // Calling init again replaces the manager, and later factory calls use the new one.
    sMCManager = new MCManager(context);
  }

  /**
   * Provides current configuration id
   *
   * @return configuration id
   */
  public static int getCurrentConfigurationId() {
    return sMCManager.getCurrentConfigurationId();
  }

  /**
   * Factory for {@link Query}
   *
   * @return {@link Query} object
   */
  public static Query newQuery() {
    checkIfInitialized();
    return sMCManager.newQuery();
  }

  /**
   * Factory for {@link DownloadDataCollector}
   *
   * @return {@link DownloadDataCollector} object
   */
  public static DownloadDataCollector newCollector() {
    checkIfInitialized();
    return sMCManager.newCollector();
  }

  /**
   * Factory for {@link RecordComputer}
   *
   * @return {@link RecordComputer} object
   */
  public static RecordComputer newRecordComputer() {
    checkIfInitialized();
    return sMCManager.newRecordComputer();
  }

  /**
   * Factory for {@link RecordReporter}
   *
   * @return {@link RecordReporter} object
   */
  public static RecordReporter newRecordReporter() {
    checkIfInitialized();
    return sMCManager.newRecordReporter();
  }

  /**
   * Factory for {@link ConfigurationUpdater}
   *
   * @return {@link ConfigurationUpdater} object
   */
  public static ConfigurationUpdater newConfigurationUpdater() {
    checkIfInitialized();
    return sMCManager.newConfigurationUpdater();
  }

  /**
   * The factories call this first, so use before init fails with IllegalStateException and a clear
   * message instead of a NullPointerException.
   */
  private static void checkIfInitialized() {
    if (sMCManager == null) {
      throw new IllegalStateException("MicroCaching has not been initialized");
    }
  }
}
