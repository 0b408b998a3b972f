/*
 * Builds a network statistics report from local SQLite tables, uploads it as a protobuf, and
 * clears the reported rows only after the upload succeeds. run checks device registration and then
 * calls report. report fixes an hour cutoff and reads five tables into lists. It correlates past
 * plus new deliveries against consumption, sends the built report, and on success writes
 * deliveries to history, applies mobile credit and calls cleanupAfterReport. The cutoff in
 * mReportBeginTimestamp and mTimestampWhereClause is shared state: report sets it first, and the
 * generate methods and cleanup read it, so they depend on that order.
 */
package com.eldalia.netrover.statistics.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldalia.common.HTTPClient;
import com.eldalia.common.HTTPResponseException;
import com.eldalia.common.NetworkType;
import com.eldalia.licensing.LicensingAgent;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.CacheFile;
import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.NetRover;
import com.eldalia.proto.ABMAPolicy;
import com.eldalia.proto.NetworkStats;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class NetworkStatsServiceRunner implements Runnable {
  private static final String TAG = "NetworkStatsService";

  /**
   * Turns a millisecond timestamp into an hour-resolution label in the device's default time zone,
   * so two rows stamped within the same clock hour get the same label and merge under one grouping
   * key; Locale.US keeps the digits ASCII.
   */
  private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH", Locale.US);

  /**
   * Cutoff in milliseconds, zero until report sets it; cleanupAfterReport saves it in preferences,
   * and the next run prunes delivery history with the saved value.
   */
  private long mReportBeginTimestamp = 0;
  private StatisticsDatabase mDatabase;

  /**
   * Grouping key for delivery_amounts rows, made of the hour label, protobuf network type and
   * carrier; equals and hashCode use the same three fields, so rows agreeing on all three merge.
   */
  private class DataDeliveredKey {
    final String dateHour;
    final ABMAPolicy.NetworkType deliveredNetworkType;
    String carrier = "";

    public DataDeliveredKey(final String dateHour, final ABMAPolicy.NetworkType deliveredNetType,
        final String carrier) {
      this.dateHour = dateHour;
      this.deliveredNetworkType = deliveredNetType;
      this.carrier = carrier;
    }

    @Override
    public int hashCode() {
      // Nulls hash as 0 so a null carrier, hour or type does not throw; 31 is the usual multiplier
      // that spreads the field hashes.
      final int prime = 31;
      int result = 1;
      result = prime * result + ((carrier == null) ? 0 : carrier.hashCode());
      result = prime * result + ((dateHour == null) ? 0 : dateHour.hashCode());
      result = prime * result + ((deliveredNetworkType != null) ? deliveredNetworkType.hashCode() : 0);
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      final DataDeliveredKey other = (DataDeliveredKey) obj;
      if (carrier == null) {
        if (other.carrier != null) {
          return false;
        }
      } else if (!carrier.equals(other.carrier)) {
        return false;
      }
      if (dateHour == null) {
        if (other.dateHour != null) {
          return false;
        }
      } else if (!dateHour.equals(other.dateHour)) {
        return false;
      }

      if (deliveredNetworkType != other.deliveredNetworkType) {
        return false;
      }
      return true;
    }
  }

  /**
   * Grouping key for bytes_downloaded rows: like DataDeliveredKey but with the common NetworkType
   * and the ABMA flag, so rows differing only in that flag are summed separately.
   */
  private class BytesDownloadedKey {
    final String dateHour;
    final NetworkType deliveredNetworkType;
    final boolean abmaEnabled;
    String carrier = "";

    public BytesDownloadedKey(final String dateHour, final NetworkType deliveredNetType,
        final String carrier, final boolean abmaEnabled) {
      this.dateHour = dateHour;
      this.deliveredNetworkType = deliveredNetType;
      this.carrier = carrier;
      this.abmaEnabled = abmaEnabled;
    }

    @Override
    public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + ((carrier == null) ? 0 : carrier.hashCode());
      result = prime * result + ((dateHour == null) ? 0 : dateHour.hashCode());
      result = prime * result + ((deliveredNetworkType != null) ? deliveredNetworkType.hashCode() : 0);
      // Adds the ABMA flag so keys that differ only in it usually land in different buckets;
      // equals still makes the final decision.
      result = prime * result + Boolean.valueOf(abmaEnabled).hashCode();
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      final BytesDownloadedKey other = (BytesDownloadedKey) obj;
      if (carrier == null) {
        if (other.carrier != null) {
          return false;
        }
      } else if (!carrier.equals(other.carrier)) {
        return false;
      }
      if (dateHour == null) {
        if (other.dateHour != null) {
          return false;
        }
      } else if (!dateHour.equals(other.dateHour)) {
        return false;
      }
      if (abmaEnabled != other.abmaEnabled) {
        return false;
      }
      if (deliveredNetworkType != other.deliveredNetworkType) {
        return false;
      }
      return true;
    }
  }

  /**
   * Running totals for one DataDeliveredKey, seeded from the first row and added to by later rows;
   * sums are plain long additions.
   */
  private class DataDeliveredValue {
    long mDeliveryAmount;
    long mDeliveryEffective;
    long mDeliveryBurst;

    public DataDeliveredValue(final long amount, final long effective, final long burst) {
      mDeliveryAmount = amount;
      mDeliveryEffective = effective;
      mDeliveryBurst = burst;
    }

    /**
     * Argument order is amount, effective, burst; both callers in generateRateReport pass the
     * effective duration before the burst duration to match.
     */
    void update(final long amount, final long effective, final long burst) {
      mDeliveryAmount += amount;
      mDeliveryEffective += effective;
      mDeliveryBurst += burst;
    }
  }

  /**
   * Running byte total for one BytesDownloadedKey, seeded by the first matching row.
   */
  private class BytesDownloadedValue {
    long mDeliveryAmount;

    public BytesDownloadedValue(final long amount) {
      mDeliveryAmount = amount;
    }

    void update(final long amount) {
      mDeliveryAmount += amount;
    }
  }

  /**
   * SQL selection "timestamp < cutoff" built once per report; the view, consumption and delivery
   * queries and the matching deletes all use it, so exactly the rows that were reported get
   * deleted.
   */
  private String mTimestampWhereClause;

  /**
   * Only keeps the database; nothing is queried until run.
   */
  public NetworkStatsServiceRunner(final StatisticsDatabase database) {
    mDatabase = database;
  }

  @Override
  public void run() {
    NRLogger.verbose(TAG, "Preparing to send DataDeliveryConsumptionReport");

    // An unregistered device skips the whole run, so no rows are read, sent or deleted.
    if (!LicensingAgent.getInstance().isDeviceRegistered()) {
      return;
    }
    report();
  }

  /**
   * The report itself, made by run once the device is known to be registered.
   */
  void report() {
    final String reportUrl = NetRover.getProductConfiguration().getString("NETWORK_STATS_URL", null);
    // A missing URL returns before any query, so all pending rows stay for a later run.
    if (reportUrl == null) {
      NRLogger.warning(TAG, "No ProductInformation.NETWORK_STAT_URL set. Can't send report.");
      return;
    }

    // We only generate and send a report about anything that has completed more than an hour ago
    mReportBeginTimestamp = TimeUtil.determineHourBucket(System.currentTimeMillis() - 60 * 60 * 1000);
    // With a cutoff of 3600000 the clause reads timestamp < 3600000, so a row stamped exactly at
    // the cutoff waits for the next run.
    mTimestampWhereClause = "timestamp" + " < " + mReportBeginTimestamp;
    NRLogger.debug(TAG, "mTimestampWhereClause: " + mTimestampWhereClause);

    // All five generators run only after both cutoff fields are set; the rate and bytes generators
    // build their own clause on bucket_timestamp from the same cutoff.
    final ArrayList<NetworkStats.ViewAndStall> viewAndStallList = generateViewAndStallReport();
    final ArrayList<NetworkStats.Rate> rateList = generateRateReport();
    final ArrayList<NetworkStats.BytesDownloaded> downloadedBytesList = generateBytesDownloadedReport();
    final ArrayList<DataConsumed> dataConsumedList = generateDataConsumed();
    final ArrayList<DataDelivered> dataDeliveredList = generateDataDelivered();
    // This run's deliveries are included in the history that is correlated against consumption.
    // They are stored in the history table only after a successful send.
    final ArrayList<DataDelivered> dataDeliveredHistoryList = generateDataDeliveredHistory();
    dataDeliveredHistoryList.addAll(dataDeliveredList);

    // The correlator keeps the mobile credit it works out during calculateConsumptionCorrelations,
    // and report reads it only after a successful send.
    ConsumptionCorrelator correlator = new ConsumptionCorrelator();
    final List<NetworkStats.ConsumptionCorrelation> correlation = correlator.calculateConsumptionCorrelations(
        dataDeliveredHistoryList, dataConsumedList);

    final String productId = NetRover.getProductId();
    // A null product id returns after the queries but before the send, so nothing is deleted; a
    // non-numeric id makes Long.valueOf throw NumberFormatException, which also leaves the tables
    // untouched.
    if (productId == null) {
      return;
    }
    final NetworkStats.NetworkStatsReport.Builder networkStats = NetworkStats.NetworkStatsReport.newBuilder();
    networkStats.setProductId(Long.valueOf(productId));
    networkStats.setTimezone(TimeUtil.getTimezoneOffsetString());
    networkStats.setOperatingSystem("android");
    networkStats.addAllViewAndStalls(viewAndStallList);
    networkStats.addAllRates(rateList);
    networkStats.addAllConsumptions(correlation);
    networkStats.addAllBytesDownloaded(downloadedBytesList);

    final NetworkStats.NetworkStatsReport statReport = networkStats.build();
    // On a failed send nothing is written or deleted, and the same rows go out again next run. On
    // success, history is added before cleanup runs. Cleanup's history pruning uses the previous
    // run's saved cutoff, so the rows just added are not pruned in this run.
    if (sendReport(reportUrl, statReport)) {
      addToHistory(dataDeliveredList);
      if (correlator.getMobileCredits() > 0) {
        NetRover.getDataUsageManager().addCredit(correlator.getMobileCredits());
      }
      cleanupAfterReport();
    }
    NRLogger.debug(TAG, "Data Delivery and Consumption completed in " +
        (System.currentTimeMillis() - mReportBeginTimestamp) +
        " ms");
  }

  /**
   * Adds the data delivered to history used to do correlation
   * @param delivered data delivered
   */
  private void addToHistory(List<DataDelivered> delivered) {
    final SQLiteDatabase db = mDatabase.getDatabase();
    db.beginTransaction();
    try {
      for (DataDelivered d : delivered) {
        final ContentValues insertValues = new ContentValues();
        insertValues.put("timestamp", d.getTimestamp());
        insertValues.put("start_byte", d.getStartByte());
        insertValues.put("length", d.getLength());
        insertValues.put("file_uid", d.getRemoteUrl());
        insertValues.put("network_type_id", d.getNetworkType().getValue());
        insertValues.put("carrier", d.getCarrier());

        if (db.insert("delivery_history", null, insertValues) == -1) {
          NRLogger.warning(TAG, "DataDeliveryHistory: failed to insert " + insertValues);
        }
      }

      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Reads bytes_downloaded rows older than the cutoff and sums sum_data_delivered per hour,
   * network type, carrier and ABMA flag. For example, two rows from the same hour with equal
   * carrier, type and flag and values 100 and 250 become one entry of 350. Output order follows
   * HashMap iteration, so it is not stable.
   */
  private ArrayList<NetworkStats.BytesDownloaded> generateBytesDownloadedReport() {
    final ArrayList<NetworkStats.BytesDownloaded> deliveryReports = new ArrayList<NetworkStats.BytesDownloaded>();

    final String ratesTimestampWhereClause = "bucket_timestamp" + " < " + mReportBeginTimestamp;
    final StatisticsDatabase db = mDatabase;
    final Cursor c = db.getDatabase().query("bytes_downloaded", null, ratesTimestampWhereClause, null, null, null,
        null);
    final Map<BytesDownloadedKey, BytesDownloadedValue> delivery = new HashMap<BytesDownloadedKey, BytesDownloadedValue>();
    while (c.moveToNext()) {
      final long bucketTimestamp = c.getLong(c.getColumnIndex("bucket_timestamp"));
      final long dataDelivered = c.getLong(c.getColumnIndex("sum_data_delivered"));
      // Only a stored value of exactly 1 counts as enabled; 0 or any other number is reported as
      // disabled.
      final boolean abmaEnabled = c.getInt(c.getColumnIndex("abma_enabled")) == 1;
      final String carrier = c.getString(c.getColumnIndex("carrier"));
      final int deliveredNetType = c.getInt(c.getColumnIndex("network_type_id"));
      final String dateHour = formatter.format(bucketTimestamp);
      final BytesDownloadedKey key = new BytesDownloadedKey(dateHour, NetworkType.fromValue(deliveredNetType), carrier,
          abmaEnabled);
      if (delivery.containsKey(key)) {
        final BytesDownloadedValue value = delivery.get(key);
        value.update(dataDelivered);
      } else {
        final BytesDownloadedValue value = new BytesDownloadedValue(dataDelivered);
        delivery.put(key, value);
      }
    }
    c.close();

    for (final Map.Entry<BytesDownloadedKey, BytesDownloadedValue> entry : delivery.entrySet()) {
      final NetworkStats.BytesDownloaded.Builder builder = NetworkStats.BytesDownloaded.newBuilder();
      final BytesDownloadedKey key = entry.getKey();
      final BytesDownloadedValue value = entry.getValue();
      // carrier is a required field, so an unknown carrier is sent as "", the keys' default.
      builder.setCarrier(key.carrier != null ? key.carrier : "");
      builder.setDateHour(key.dateHour);
      // Converts the common network type to the protobuf enum through its numeric value.
      builder.setNetworkType(ABMAPolicy.NetworkType.valueOf(key.deliveredNetworkType.getValue()));
      builder.setSumDataDelivered(value.mDeliveryAmount);
      builder.setAbmaEnabled(key.abmaEnabled);
      deliveryReports.add(builder.build());
    }
    return deliveryReports;
  }

  /**
   * Reads the whole delivery_history table with no cutoff, so every delivery kept from earlier
   * successful runs takes part in correlation; columns map to DataDelivered as in
   * generateDataDelivered.
   */
  private ArrayList<DataDelivered> generateDataDeliveredHistory() {

    NRLogger.verbose(TAG, "generateDataDeliveredHistory()");
    final StatisticsDatabase db = mDatabase;
    final ArrayList<DataDelivered> dataDelivered = new ArrayList<DataDelivered>();


    final Cursor c = db.getDatabase().query("delivery_history", null, null, null, null, null, null);
    while (c.moveToNext()) {
      final String remoteUrl = c.getString(c.getColumnIndex("file_uid"));
      final long timestamp = c.getLong(c.getColumnIndex("timestamp"));
      final String carrier = c.getString(c.getColumnIndex("carrier"));
      final int networkTypeID = c.getInt(c.getColumnIndex("network_type_id"));
      final long startByte = c.getLong(c.getColumnIndex("start_byte"));
      final long length = c.getLong(c.getColumnIndex("length"));

      final DataDelivered.Builder dataDeliveredBuilder = new DataDelivered.Builder();
      dataDeliveredBuilder.setRemoteUrl(remoteUrl);
      dataDeliveredBuilder.setNetworkType(NetworkType.fromValue(networkTypeID));
      dataDeliveredBuilder.setCarrier(carrier);
      dataDeliveredBuilder.setTimestamp(timestamp);
      dataDeliveredBuilder.setStartByte(startByte);
      dataDeliveredBuilder.setLength(length);
      dataDelivered.add(dataDeliveredBuilder.build());
    }
    c.close();
    return dataDelivered;
  }

  /**
   * Makes one ViewAndStall per playback_view_counts row below the cutoff, without grouping, and
   * formats each row's own timestamp to its hour label.
   */
  private ArrayList<NetworkStats.ViewAndStall> generateViewAndStallReport() {

    NRLogger.verbose(TAG, "generateViewAndStall()");
    final StatisticsDatabase db = mDatabase;
    final ArrayList<NetworkStats.ViewAndStall> viewCounts = new ArrayList<NetworkStats.ViewAndStall>();

    final Cursor c = db.getDatabase().query("playback_view_counts", null, mTimestampWhereClause, null, null, null, null);
    while (c.moveToNext()) {
      final long timestamp = c.getLong(c.getColumnIndex("timestamp"));
      final double percentPrecached = c.getDouble(c.getColumnIndex("percent_precached"));

      final int viewNetworkType = c.getInt(c.getColumnIndex("view_network_type_id"));
      final String carrier = c.getString(c.getColumnIndex("carrier"));
      final double stallPercentage = c.getDouble(c.getColumnIndex("stall_percentage"));
      final int stallNetworkType = c.getInt(c.getColumnIndex("stall_network_type_id"));

      final NetworkStats.ViewAndStall.Builder viewBuilder = NetworkStats.ViewAndStall.newBuilder();

      viewBuilder.setDateHour(formatter.format(timestamp));
      // Narrowed from double to float because the protobuf field is a float.
      viewBuilder.setPrecachePercent((float) percentPrecached);
      final ABMAPolicy.NetworkType viewNetType = ABMAPolicy.NetworkType.valueOf(viewNetworkType);
      // The view network type is required, so a view of an unknown type is left out.
      if (viewNetType == null) {
        continue;
      }
      viewBuilder.setViewNetType(viewNetType);
      // Stall fields are set only for a positive stall percentage. At zero both stall fields stay
      // unset, and an unknown stall type still sends the percentage without a type.
      if (stallPercentage > 0) {
        viewBuilder.setStallPercent((float) stallPercentage);
        final ABMAPolicy.NetworkType stallNetType = ABMAPolicy.NetworkType.valueOf(stallNetworkType);
        if (stallNetType != null) {
          viewBuilder.setStallNetType(stallNetType);
        }
      }
      // Protobuf setters reject null and carrier is required, so a missing carrier is sent as "".
      viewBuilder.setCarrier(carrier != null ? carrier : "");
      viewCounts.add(viewBuilder.build());
    }
    c.close();
    return viewCounts;
  }

  /**
   * Reads data_consumption_reporting rows below the cutoff into DataConsumed objects for the
   * correlator; any nonzero apply_to_mobile_credit becomes true.
   */
  private ArrayList<DataConsumed> generateDataConsumed() {

    NRLogger.verbose(TAG, "generateDataConsumed()");
    final StatisticsDatabase db = mDatabase;
    final ArrayList<DataConsumed> dataConsumed = new ArrayList<DataConsumed>();
    final Cursor c = db.getDatabase().query("data_consumption_reporting", null, mTimestampWhereClause, null, null,
        null, null);

    while (c.moveToNext()) {
      final String remoteUrl = c.getString(c.getColumnIndex("file_uid"));
      final long timestamp = c.getLong(c.getColumnIndex("timestamp"));
      final String carrier = c.getString(c.getColumnIndex("carrier"));
      final int networkTypeID = c.getInt(c.getColumnIndex("network_type_id"));
      final long startByte = c.getLong(c.getColumnIndex("start_byte"));
      final long length = c.getLong(c.getColumnIndex("length"));

      final boolean applyToMobileCredit = c.getLong(c.getColumnIndex("apply_to_mobile_credit")) != 0;

      final DataConsumed.Builder dataConsumedBuilder = new DataConsumed.Builder();
      dataConsumedBuilder.setRemoteUrl(remoteUrl);
      dataConsumedBuilder.setNetworkType(NetworkType.fromValue(networkTypeID));
      dataConsumedBuilder.setCarrier(carrier);
      dataConsumedBuilder.setTimestamp(timestamp);
      dataConsumedBuilder.setStartByte(startByte);
      dataConsumedBuilder.setLength(length);
      dataConsumedBuilder.setApplyToMobileCredit(applyToMobileCredit);
      dataConsumed.add(dataConsumedBuilder.build());
    }
    c.close();
    return dataConsumed;
  }

  /**
   * Reads data_delivery_reporting rows below the cutoff. report sends them for correlation now and
   * writes them to delivery_history only after the send succeeds.
   */
  private ArrayList<DataDelivered> generateDataDelivered() {

    NRLogger.verbose(TAG, "generateDataDelivered()");
    final StatisticsDatabase db = mDatabase;
    final ArrayList<DataDelivered> dataDelivered = new ArrayList<DataDelivered>();
    final Cursor c = db.getDatabase().query("data_delivery_reporting", null, mTimestampWhereClause, null, null, null,
        null);

    while (c.moveToNext()) {
      final String remoteUrl = c.getString(c.getColumnIndex("file_uid"));
      final long timestamp = c.getLong(c.getColumnIndex("timestamp"));
      final String carrier = c.getString(c.getColumnIndex("carrier"));
      final int networkTypeID = c.getInt(c.getColumnIndex("network_type_id"));
      final long startByte = c.getLong(c.getColumnIndex("start_byte"));
      final long length = c.getLong(c.getColumnIndex("length"));

      final DataDelivered.Builder dataDeliveredBuilder = new DataDelivered.Builder();
      dataDeliveredBuilder.setRemoteUrl(remoteUrl);
      dataDeliveredBuilder.setNetworkType(NetworkType.fromValue(networkTypeID));
      dataDeliveredBuilder.setCarrier(carrier);
      dataDeliveredBuilder.setTimestamp(timestamp);
      dataDeliveredBuilder.setStartByte(startByte);
      dataDeliveredBuilder.setLength(length);
      dataDelivered.add(dataDeliveredBuilder.build());
    }
    c.close();
    return dataDelivered;
  }

  /**
   * Deletes reported rows with the same clauses the queries used, so rows stamped at or after the
   * cutoff survive. Everything runs in one transaction: an exception rolls back every delete and
   * propagates before the preference is written.
   */
  private void cleanupAfterReport() {
    NRLogger.verbose(TAG, "cleanupAfterReport()");

    final SQLiteDatabase db = mDatabase.getDatabase();
    db.beginTransaction();
    try {
      int count = db.delete("data_delivery_reporting", mTimestampWhereClause, null);
      NRLogger.debug(TAG, count + " rows deleted from " + "data_delivery_reporting");

      count = db.delete("data_consumption_reporting", mTimestampWhereClause, null);
      NRLogger.debug(TAG, count + " rows deleted from " + "data_consumption_reporting");

      count = db.delete("playback_view_counts", mTimestampWhereClause, null);
      NRLogger.debug(TAG, count + " rows deleted from " + "playback_view_counts");

      // Remove the rates in this report
      final String ratesTimestampWhereClause = "bucket_timestamp" + " < " + mReportBeginTimestamp;
      count = db.delete("delivery_amounts", ratesTimestampWhereClause, null);
      NRLogger.debug(TAG, count + " rows deleted from " + "delivery_amounts");

      count = db.delete("bytes_downloaded", ratesTimestampWhereClause, null);
      NRLogger.debug(TAG, count + " rows deleted from " + "bytes_downloaded");

      // Remove old entries in delivery history
      final long lastDeliveryReportSentTimestamp = NetRover.getPreferences().getLong(
          "com.eldalia.netrover.LAST_DELIVERY_REPORT_SENT_TIMESTAMP", 0);
      // The value is zero until a report has been sent, so pruning is skipped on the first run.
      // After that it deletes history older than the previous cutoff, except rows whose file_uid
      // matches the URL of a cached file.
      if (lastDeliveryReportSentTimestamp > 0) {
        String historyWhereClause = "timestamp" + " < " + lastDeliveryReportSentTimestamp;
        final Collection<CacheEntry> entries = NetRover.getCacheManager().getEntries();
        ArrayList<String> entryArgs = new ArrayList<String>();
        for (CacheEntry entry : entries) {
          for (CacheFile cacheFile : entry.getCacheFiles()) {
            historyWhereClause += " AND ";
            entryArgs.add(cacheFile.getURL());
            // Each cached file adds one placeholder bound to its URL. With two cached files the
            // clause becomes timestamp < T AND file_uid != ? AND file_uid != ? with two arguments.
            // With an empty cache it stays timestamp < T.
            historyWhereClause += "file_uid != ?";
          }
        }
        String[] entryArray = new String[entryArgs.size()];
        entryArray = entryArgs.toArray(entryArray);

        count = db.delete("delivery_history", historyWhereClause, entryArray);
        NRLogger.debug(TAG, count + " rows deleted from " + "delivery_history");
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }

    // Written only after the transaction ends without throwing; the next run uses it as the
    // history pruning bound.
    NetRover.getPreferences().putLong("com.eldalia.netrover.LAST_DELIVERY_REPORT_SENT_TIMESTAMP",
        mReportBeginTimestamp);
  }

  /**
   * Returns true only when the request completes with a successful HTTP status. An IOException
   * from the call is logged and turned into false, which keeps report from deleting anything.
   */
  private boolean sendReport(final String url, final NetworkStats.NetworkStatsReport requestMessage) {
    NRLogger.verbose(TAG, "sendReport()");

    boolean result = true;
    try {
      final OkHttpClient client = HTTPClient.getClient(2);
      final Request request = HTTPClient.newProtobufRequest(url, requestMessage);
      final Call call = client.newCall(request);
      final Response response = call.execute();
      try {
        if (!response.isSuccessful()) {
          // A non-success status is raised as HTTPResponseException; the finally block still
          // closes the body before the exception leaves this block.
          throw new HTTPResponseException(response);
        }
      } finally {
        // Closing the body releases the OkHttp connection whether or not the status succeeded.
        response.body().close();
      }
    } catch (IOException e) {
      NRLogger.warning(TAG, "Failed to send report", e);
      result = false;
    }
    return result;
  }

  /**
   * Sums delivered bytes, burst duration and effective duration per hour, network type and carrier
   * from delivery_amounts rows below the cutoff. For example, rows (100, 5, 2) and (50, 3, 1) with
   * the same key give one Rate of 150 bytes, burst 3 and effective 8.
   */
  private ArrayList<NetworkStats.Rate> generateRateReport() {
    final ArrayList<NetworkStats.Rate> deliveryReports = new ArrayList<NetworkStats.Rate>();

    final String ratesTimestampWhereClause = "bucket_timestamp" + " < " + mReportBeginTimestamp;
    final StatisticsDatabase db = mDatabase;
    final Cursor c = db.getDatabase().query("delivery_amounts", null, ratesTimestampWhereClause, null, null, null,
        null);
    final Map<DataDeliveredKey, DataDeliveredValue> delivery = new HashMap<DataDeliveredKey, DataDeliveredValue>();

    while (c.moveToNext()) {
      final long bucketTimestamp = c.getLong(c.getColumnIndex("bucket_timestamp"));
      final long dataDelivered = c.getLong(c.getColumnIndex("sum_data_delivered"));
      final long burstDuration = c.getLong(c.getColumnIndex("sum_burst_duration"));
      final long effectiveDuration = c.getLong(c.getColumnIndex("sum_effective_duration"));
      final String carrier = c.getString(c.getColumnIndex("carrier"));
      final int deliveredNetType = c.getInt(c.getColumnIndex("network_type_id"));
      final String dateHour = formatter.format(bucketTimestamp);

      // The protobuf valueOf gives null for an unknown number, so every row of an unknown type
      // falls into one null-typed key per hour and carrier, and that key is dropped below.
      final DataDeliveredKey key = new DataDeliveredKey(dateHour, ABMAPolicy.NetworkType.valueOf(deliveredNetType),
          carrier);
      if (delivery.containsKey(key)) {
        final DataDeliveredValue value = delivery.get(key);
        value.update(dataDelivered, effectiveDuration, burstDuration);
      } else {
        final DataDeliveredValue value = new DataDeliveredValue(dataDelivered, effectiveDuration, burstDuration);
        delivery.put(key, value);
      }
    }
    c.close();

    for (final Map.Entry<DataDeliveredKey, DataDeliveredValue> entry : delivery.entrySet()) {
      final NetworkStats.Rate.Builder builder = NetworkStats.Rate.newBuilder();
      final DataDeliveredKey key = entry.getKey();
      final DataDeliveredValue value = entry.getValue();
      // carrier is a required field, so an unknown carrier is sent as "", the keys' default.
      builder.setCarrier(key.carrier != null ? key.carrier : "");
      builder.setDateHour(key.dateHour);
      // The network type is required, so a rate of an unknown type is left out.
      if (key.deliveredNetworkType == null) {
        // The skip comes after grouping, so the bytes and durations of unknown-type rows are left
        // out of the report, but cleanup still deletes those rows.
        continue;
      }
      builder.setNetworkType(key.deliveredNetworkType);
      builder.setSumDataDelivered(value.mDeliveryAmount);
      builder.setSumBurstDuration(value.mDeliveryBurst);
      builder.setSumEffectiveDuration(value.mDeliveryEffective);
      deliveryReports.add(builder.build());
    }
    return deliveryReports;
  }
}
