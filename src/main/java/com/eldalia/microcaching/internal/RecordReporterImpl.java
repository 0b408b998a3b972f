package com.eldalia.microcaching.internal;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.MessageLite;
import com.eldalia.common.HTTPClient;
import com.eldalia.common.HTTPResponseException;
import com.eldalia.microcaching.RecordReporter;
import com.eldalia.proto.ABMAPolicy;
import com.eldalia.proto.Microcaching;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * This class is used to send the precomputed microcaching records (precache
 * percentages and view statistics separated by net type) to the server.
 */
final class RecordReporterImpl implements RecordReporter {

  private MCConfig mConfig;
  private MCDatabase mDatabase;
  private String mESN;
  private long mProductId;
  private String mReportingUrl;
  private int mMinPlaybackDuration;
  private int[] mDurationBinUpperBounds;

  /**
   * Sets the config and database variables.
   */
  public RecordReporterImpl(MCConfig config, MCDatabase database) {
    mConfig = config;
    mDatabase = database;
    // These values are read once at construction, so later config changes are not seen by this
    // instance.
    mMinPlaybackDuration = mConfig.getInt(
        "min_session_playback_duration",
        30);
    mDurationBinUpperBounds = mConfig.parseCommaDelimitedToIntegerArray(
        "duration_bins_seconds",
        "600,1800,7200");
  }

  /**
   * Gets the timestamp when reports were last sent.
   */
  @Override
  public long getLastReportTime() {
    return mConfig.getLong("last_mc_stat_sent_timestamp", 0L);
  }

  /**
   * Gets the time (in milliseconds) between report sending operations. By
   * default, this operation is performed once per day.
   */
  @Override
  public long getReportInterval() {
    return mConfig.getLong("mc_stat_interval",
        86400000L);
  }

  /**
   * Sets the ESN (electronic serial number) to include in the reports.
   */
  @Override
  public void setESN(String esn) {
    mESN = esn;
  }

  /**
   * Sets the product ID that will be included in the reports.
   */
  @Override
  public void setProductId(long productId) {
    mProductId = productId;
  }

  /**
   * Validates the reporting parameters, and logs warnings when any of them
   * are not set.
   */
  private boolean validateParameters() {
    boolean isValid = true;

    if (mReportingUrl == null) {
      MCLogger.w("RecordReporterImpl", "Server url is not set");
      isValid = false;
    }

    // A product ID of 0 counts as not set.
    if (mProductId == 0) {
      MCLogger.w("RecordReporterImpl", "Product id is not set");
      isValid = false;
    }

    return isValid;
  }

  /**
   * Gets the precomputed usage and precache records to send in a
   * MicroCachingReport to the server, and then sends the report.
   * 
   * @param url The URL to send the report to.
   */
  @Override
  public void sendReport(String url) {
    mReportingUrl = url;
    if (!validateParameters()) {
      return;
    }
    MCLogger.d("RecordReporterImpl", "Sending records report...");
    // Captured before the report is built. It is stored only if the send succeeds, so a failed
    // send is retried at the next interval.
    long operationStartTime = System.currentTimeMillis();

    Microcaching.MicroCachingReport report = generateReport();
    if (sendReport(mReportingUrl, report)) {
      // The views table is cleared only after a successful send, so counts from a failed send are
      // kept for the next report.
      cleanupAfterReport();
      mConfig.putLong(
          "last_mc_stat_sent_timestamp", operationStartTime);
    }
  }

  /**
   * Cleans up database entries that were included in the report.
   */
  private void cleanupAfterReport() {
    SQLiteDatabase db = mDatabase.getDatabase();
    db.beginTransaction();
    try {
      // All of the views should have been reported... reset the table.
      db.delete("views", null, null);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Generates the report message to send to the server.
   */
  private Microcaching.MicroCachingReport generateReport() {
    Microcaching.MicroCachingReport.Builder report =
        Microcaching.MicroCachingReport.newBuilder();

    List<Microcaching.PrecachePercentRecord> precacheRecords =
        generatePrecachePercentRecords();
    List<Microcaching.ViewsPerNetType> viewRecords =
        generateViewsPerNetType();

    report.addAllPrecachePercentRecords(precacheRecords);
    report.addAllViewsPerNetType(viewRecords);
    report.setProductId(mProductId);
    report.setOperatingSystem("android");
    // 0 is reported until a region has been computed and stored.
    report.setLatitude(mConfig.getFloat("current_region_latitude",
        0));
    report.setLongitude(mConfig.getFloat("current_region_longitude",
        0));
    report.setCarrier(mConfig.getString("current_carrier", ""));
    report.setEsn(mESN);

    return report.build();
  }

  /**
   * Grabs all rows from the precache percentages table and adds them to an
   * array to send to the server.
   * 
   * @return The generated PrecachePercentRecords 
   */
  private List<Microcaching.PrecachePercentRecord>
      generatePrecachePercentRecords() {
    List<Microcaching.PrecachePercentRecord> percentRecords =
        new LinkedList<Microcaching.PrecachePercentRecord>();

    Cursor cursor = mDatabase.getDatabase().query(
        "precache_amount",
        null, null, null, null, null, null);

    // moveToNext from the initial position visits every row. An empty table yields an empty list.
    while (cursor.moveToNext()) {
      Microcaching.PrecachePercentRecord.Builder percentRecord =
          Microcaching.PrecachePercentRecord.newBuilder();
      int durationBinIndex = cursor.getInt(cursor.getColumnIndex(
          "duration_bin"));
      int durationBinLowerBound;
      int durationBinUpperBound;

      // The index matches the d loop in the record computer. Index 0 starts at the minimum
      // playback duration.
      if (durationBinIndex == 0) {
        // The first bin starts at the minimum playback duration.
        durationBinLowerBound = mMinPlaybackDuration;
        durationBinUpperBound = mDurationBinUpperBounds[0];
      } else if (durationBinIndex >= mDurationBinUpperBounds.length) {
        // Is one past the array size, so assume max value is a suitable upper
        // bound.
        durationBinLowerBound =
            mDurationBinUpperBounds[mDurationBinUpperBounds.length - 1];
        // The last index is one past the bounds array. With three bounds, index 3 maps to [last
        // bound, Integer.MAX_VALUE].
        durationBinUpperBound = Integer.MAX_VALUE;
      } else {
        durationBinLowerBound = mDurationBinUpperBounds[durationBinIndex - 1];
        durationBinUpperBound = mDurationBinUpperBounds[durationBinIndex];
      }

      int netType = cursor.getInt(cursor.getColumnIndex(
          "net_type"));
      // -1 is the "any net type" row written by the record computer.
      if (netType == -1) {
        percentRecord.setNetType(ABMAPolicy.NetworkType.ALL);
      } else {
        percentRecord.setNetType(ABMAPolicy.NetworkType.valueOf(netType));
      }

      percentRecord.setConsumptionRate(cursor.getInt(cursor.getColumnIndex(
          "consumption_rate")));
      percentRecord.setDurationBinLowerBound(durationBinLowerBound);
      percentRecord.setDurationBinUpperBound(durationBinUpperBound);
      percentRecord.setPrecachePercent(cursor.getFloat(cursor.getColumnIndex(
          "precache_percent")));
      percentRecord.setSessionCount(cursor.getInt(cursor.getColumnIndex(
          "session_count")));
      percentRecords.add(percentRecord.build());
    }
    cursor.close();

    return percentRecords;
  }

  /**
   * Grabs all rows from the views table and adds them to an array to add to
   * the protobuf.
   * 
   * @return The generated ViewsPerNetType messages 
   */
  private List<Microcaching.ViewsPerNetType> generateViewsPerNetType() {
    List<Microcaching.ViewsPerNetType> viewRecords =
        new LinkedList<Microcaching.ViewsPerNetType>();

    Cursor cursor = mDatabase.getDatabase().query(
        "views",
        null, null, null, null, null, null);

    while (cursor.moveToNext()) {
      Microcaching.ViewsPerNetType.Builder viewRecord =
          Microcaching.ViewsPerNetType.newBuilder();

      viewRecord.setNetType(ABMAPolicy.NetworkType.valueOf(
          cursor.getInt(cursor.getColumnIndex(
              "net_type"))));
      viewRecord.setViews(cursor.getInt(cursor.getColumnIndex(
          "microcaching_views")));
      viewRecord.setStalls(cursor.getInt(cursor.getColumnIndex(
          "microcaching_stalls")));
      viewRecord.setNonOptimizedViews(cursor.getInt(cursor.getColumnIndex(
          "non_optimized_views")));
      viewRecord.setStallsWithNetTypeSwitch(cursor.getInt(cursor.getColumnIndex(
          "stalls_with_net_type_switch")));
      viewRecord.setNetTypeMismatches(cursor.getInt(cursor.getColumnIndex(
          "net_type_mismatches")));

      viewRecords.add(viewRecord.build());
    }
    cursor.close();

    return viewRecords;
  }

  /**
   * Sends a message to the server via the given url.
   * 
   * @param reportingUrl The URL to send the report to.
   * @param report The report to send.
   */
  private boolean sendReport(String reportingUrl, MessageLite report) {
    // OkHttp's isSuccessful accepts only 2xx codes. Any other response is raised as
    // HTTPResponseException.
    boolean sent = true;
    MCLogger.v("RecordReporterImpl", "sendReport()");

    try {
      OkHttpClient client = HTTPClient.getClient(2);
      Request request = HTTPClient.newProtobufRequest(reportingUrl, report);
      Call call = client.newCall(request);
      Response response = call.execute();
      try {
        MCLogger.v("RecordReporterImpl", "Done sending stat report");

        if (!response.isSuccessful()) {
          throw new HTTPResponseException(response);
        }
      } finally {
        response.body().close();
      }
    } catch (IOException e) {
      MCLogger.d("RecordReporterImpl", "Failed to send report", e);
      sent = false;
    }

    return sent;
  }

}
