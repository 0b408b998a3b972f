package com.eldalia.microcaching.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.eldalia.common.NetworkType;
import com.eldalia.microcaching.RecordComputer;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class is used to compute and store records for microcaching.
 */
final class RecordComputerImpl implements RecordComputer {

  private static class Region {
    public GeoLocation mCenter;
    public float mRadius;
    public GeoLocation mMinBound;
    public GeoLocation mMaxBound;
  }

  private MCConfig mConfig;
  private MCDatabase mDatabase;
  private MCCacheTable mCacheTable;

  private int mNumTimeBinsPerDay;
  private long mMillisPerTimeBin;
  private int mMinPlaybackDuration;
  private int mDurationBinUpperBounds[];
  private SparseArray<int[]> mNetTypeTimeBinMap;
  private int mObservedNetTypes[];
  private int mSessionsPerTimeBin[];
  private int mTotalSessions;
  private Region mCurrentRegion;
  private String mCurrentCarrier;
  private int mConsumptionBitrates[];

  /**
   * Sets the config and database variables.
   */
  public RecordComputerImpl(MCConfig config, MCDatabase database,
      MCCacheTable cacheTable) {
    mConfig = config;
    mDatabase = database;
    mCacheTable = cacheTable;
  }

  /**
   * Gets the time (in milliseconds) between record computation operations. By
   * default, this operation is performed once per day.
   */
  @Override
  public long getComputationInterval() {
    return mConfig.getLong("precompute_interval", 86400000L);
  }

  /**
   * Gets the timestamp when records were last computed.
   */
  @Override
  public long getLastComputationTime() {
    return mConfig.getLong("last_precompute_timestamp", 0L);
  }

  /**
   * Computes the required records for microcaching, including consumption
   * probability, connectivity probability, precache amounts, etc. This
   * computation only occurs if old sessions were deleted or there has been new
   * data that was logged since the last record computation.
   * 
   * @param ids The IDs of all active microcaching views.
   */
  @Override
  public void computeRecords(Collection<String> ids) {
    long operationStartTime = System.currentTimeMillis();
    long lastOperationTime = getLastComputationTime();
    MCLogger.d("RecordComputerImpl", "Running records computation");

    if (determineComputationNecessary(operationStartTime, lastOperationTime)) {
      mNumTimeBinsPerDay = mConfig.getInt("time_bins_per_day", 24);
      // time_bins_per_day must be positive. With the default of 24, each bin spans 86400000 / 24 =
      // 3600000 ms, one hour.
      mMillisPerTimeBin = 86400000 / mNumTimeBinsPerDay;
      mMinPlaybackDuration = mConfig.getInt(
          "min_session_playback_duration", 30) * 1000;
      mDurationBinUpperBounds = mConfig.parseCommaDelimitedToIntegerArray(
          "duration_bins_seconds",
          "600,1800,7200");
      // Bounds are configured in seconds and converted to ms here. The defaults 600,1800,7200
      // become 600000,1800000,7200000.
      for (int i = 0; i < mDurationBinUpperBounds.length; i++) {
        mDurationBinUpperBounds[i] *= 1000; // to ms
      }
      // Bin d is bounded by bounds[d-1] and bounds[d], so the array must be ascending before it is
      // used as bin edges.
      Arrays.sort(mDurationBinUpperBounds);
      mObservedNetTypes = mConfig.parseCommaDelimitedToIntegerArray(
          "observed_net_types",
          "");
      mCurrentRegion = null; // Will be calculated in the function below.
      mCurrentCarrier = null;
      // Must run before computePrecacheAmounts and generateConsumptionConnectivityMaps, which
      // filter on the region and carrier set here.
      determineCurrentRegionAndCarrier(lastOperationTime);
      mConsumptionBitrates = mConfig.parseCommaDelimitedToIntegerArray(
          "consumption_bitrates",
          "200,400,600,800,1000");

      // Every run rewrites these tables from scratch, so no rows from an earlier run survive
      // alongside new ones.
      clearPrecomputedTables();
      computePrecacheAmounts(lastOperationTime);
      generateConsumptionConnectivityMaps();
      computeConsumptionTable();
      computeConnectivityTable();

      // The start time is stored, not the end time. Sessions logged while this ran are newer than
      // it and trigger the next computation.
      mConfig.putLong(
          "last_precompute_timestamp", operationStartTime);
    }

    // Runs on every call, even when no recomputation was needed.
    cleanUpCacheTable(ids);
  }

  /**
   * Deletes sessions older than the maximum session age and determines whether
   * a record computation is required. A computation is required if any sessions
   * were deleted, or if any session was logged since records were last
   * computed.
   * 
   * @param operationStartTime The time this operation started.
   * @param lastOperationTime The last time this operation ran.
   * @return Whether a computation has been determined to be necessary.
   */
  private boolean determineComputationNecessary(
      long operationStartTime, long lastOperationTime) {
    // 90 days * 86400000L = 7776000000 ms. The long literal keeps the product from overflowing
    // int.
    long deleteBefore = operationStartTime - mConfig.getInt(
        "max_session_age_days", 90)
        * 86400000L;
    boolean result;
    SQLiteDatabase db = mDatabase.getDatabase();
    Cursor cursor = null;
    int sessionsDeleted = 0;

    // Wrap in a transaction to make sure the database returns consistent data.
    db.beginTransaction();
    try {
      sessionsDeleted = db.delete(
          "sessions",
          "timestamp<" + deleteBefore,
          null);

      // Deleting any session already makes the stored tables stale, so the MAX query is only
      // needed when nothing was deleted.
      if (sessionsDeleted == 0) {
        // Find the most recent session time from the Sessions table. If it is
        // more recent than it was at the last precomputation, then there is new
        // data and the computation should be run.
        cursor = db.rawQuery(
            "SELECT MAX(timestamp) AS max FROM sessions",
            null);

        // The computation runs only when the newest session is later than the last computation
        // time.
        result =
            cursor.moveToFirst() &&
            lastOperationTime < cursor.getLong(cursor.getColumnIndex("max"));
      } else {
        result = true;
      }

      // Committed even on the query path so that the delete above persists.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      if (cursor != null) {
        cursor.close();
      }
    }

    return result;
  }

  /**
   * Clears all precomputed tables.
   */
  private void clearPrecomputedTables() {
    SQLiteDatabase db = mDatabase.getDatabase();

    // Wrap in a transaction to make sure the database returns consistent data.
    db.beginTransaction();
    try {
      db.delete("connectivity", null, null);
      db.delete("consumption", null, null);
      db.delete("precache_amount", null, null);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Determines the region to use for filtering data and carriers from the
   * Sessions table. The region starts with the user's most recent session, and
   * continues as long as there are sessions older than this that are within a
   * certain radius from the current centroid, up to a maximum number of
   * sessions to check. The first session that lies outside the radius ends
   * the region.
   * 
   * Additionally, the most common carrier ID is retrieved for the current
   * region, so that it can be used to filter the sessions table.
   * 
   * @param lastOperationTime The last time this operation ran.
   */
  private void determineCurrentRegionAndCarrier(long lastOperationTime) {
    mCurrentRegion = new Region();
    mCurrentRegion.mRadius = mConfig.getFloat(
        "region_radius", 50.0F);
    Map<String, Integer> carrierMap = new HashMap<String, Integer>();
    int maxRows = mConfig.getInt(
        "max_current_region_sessions",
        15);

    SQLiteDatabase db = mDatabase.getDatabase();
    // Grouping by timestamp collapses sessions sharing a timestamp into one row. Only sessions
    // before the last computation are read, newest first, up to maxRows of them.
    Cursor cursor = db.query(
        "sessions", // Table name
        null, // Columns to retrieve -- null means retrieve all
        "timestamp<" + lastOperationTime, // Selection
        null, // Selection arguments
        "timestamp", // Group-by
        null, // Add'l grouping filters
        "timestamp DESC", // Order by
        String.valueOf(maxRows)); // Limit

    // The first row becomes the initial center and is then tested again in the loop at distance 0.
    // Its location therefore appears twice in the centroid list.
    if (cursor.moveToFirst()) {
      // Start with the newest session as the reference point.
      List<GeoLocation> locationList = new LinkedList<GeoLocation>();
      mCurrentRegion.mCenter = new GeoLocation(
          cursor.getFloat(cursor.getColumnIndex("latitude")),
          cursor.getFloat(cursor.getColumnIndex("longitude")));
      locationList.add(mCurrentRegion.mCenter);

      do {
        GeoLocation newLocation = new GeoLocation(
            cursor.getFloat(cursor.getColumnIndex("latitude")),
            cursor.getFloat(cursor.getColumnIndex("longitude")));

        // Each session is measured against the centroid as updated so far, not against the newest
        // session.
        if (GeoLocation.distanceBetweenLocations(
            mCurrentRegion.mCenter, newLocation) <= mCurrentRegion.mRadius) {
          // Update the centroid with the new location.
          locationList.add(newLocation);
          mCurrentRegion.mCenter = GeoLocation.computeCentroid(locationList);
        } else {
          // Stop adding locations to the region if the new location is outside
          // the defined radius to the current centroid.
          break;
        }

        // Determine how often each carrier occurs in this region.
        String sessionCarrier = cursor.getString(
            cursor.getColumnIndex("carrier"));
        if (sessionCarrier == null) {
          // Null and empty carriers share the "" key, so they are tallied together.
          sessionCarrier = ""; // Sessions without a carrier count as "".
        }

        Integer existingCount = carrierMap.get(sessionCarrier);
        if (existingCount == null) {
          carrierMap.put(sessionCarrier, 1);
        } else {
          carrierMap.put(sessionCarrier, existingCount + 1);
        }
      } while (cursor.moveToNext());

      // The bounding coordinates are used to filter records from the Sessions
      // table.
      GeoLocation boundingCoordinates[] = GeoLocation.boundingCoordinates(
          mCurrentRegion.mCenter, mCurrentRegion.mRadius);
      mCurrentRegion.mMinBound = boundingCoordinates[0];
      mCurrentRegion.mMaxBound = boundingCoordinates[1];

      // The center is persisted so the reporter can include it in reports.
      mConfig.putFloat("current_region_latitude",
          mCurrentRegion.mCenter.mLatitude);
      mConfig.putFloat("current_region_longitude",
          mCurrentRegion.mCenter.mLongitude);
    } else {
      // Set this to null only if there were no sessions, since mCurrentRegion
      // will be used in the above logic.
      mCurrentRegion = null;
    }
    cursor.close();

    // Set the carrier to that which was most common in this region.
    int curMax = 0;
    // Strict > keeps the first maximum found. Ties are therefore settled by HashMap iteration
    // order.
    for (Map.Entry<String, Integer> entry : carrierMap.entrySet()) {
      if (entry.getValue() > curMax) {
        mCurrentCarrier = entry.getKey();
        curMax = entry.getValue();
      }
    }
    // When no carrier was found, the previously stored current_carrier is left unchanged.
    if (mCurrentCarrier != null) {
      mConfig.putString("current_carrier",
          mCurrentCarrier);
    }
  }

  /**
   * Computes the precache amounts for each consumption rate, duration bin and
   * net type, by looking at views that were logged in the Sessions table, and
   * inserts them into the PrecacheAmount table.
   */
  private void computePrecacheAmounts(long lastOperationTime) {
    float pSuccess = mConfig.getFloat("p_success",
        0.9F);
    int minSessionsForCDF = mConfig.getInt("min_sessions_for_cdf",
        20);
    SQLiteDatabase db = mDatabase.getDatabase();
    Cursor cursor = null;
    // One transaction covers every insert below. The per-row transactions in
    // insertPrecacheAmountsRow nest inside it and commit with it.
    db.beginTransaction();

    String locationWhere = "";
    if (mCurrentRegion != null) {
      // When min longitude exceeds max longitude, the box crosses the 180th meridian and needs the
      // OR form below.
      if (mCurrentRegion.mMinBound.mLongitude <= mCurrentRegion.mMaxBound.mLongitude) {
        locationWhere = "latitude>=" +
            mCurrentRegion.mMinBound.mLatitude +
            " AND latitude<=" +
            mCurrentRegion.mMaxBound.mLatitude +
            " AND longitude>=" +
            mCurrentRegion.mMinBound.mLongitude +
            " AND longitude<=" +
            mCurrentRegion.mMaxBound.mLongitude;
      } else {
        // The bounds straddle the 180th meridian, which lies between the min
        // and max bounds.
        locationWhere = "latitude>=" +
            mCurrentRegion.mMinBound.mLatitude +
            " AND latitude<=" +
            mCurrentRegion.mMaxBound.mLatitude +
            " AND (longitude>=" +
            mCurrentRegion.mMinBound.mLongitude +
            " OR longitude<=" +
            mCurrentRegion.mMaxBound.mLongitude + ")";
      }
    }

    String carrierWhere = "";
    // A null or empty carrier matches only sessions whose carrier is ''. sqlEscapeString quotes
    // the value for the literal.
    if (mCurrentCarrier != null && !mCurrentCarrier.isEmpty()) {
      carrierWhere = "carrier=" +
          DatabaseUtils.sqlEscapeString(mCurrentCarrier);
    } else {
      carrierWhere = "carrier=''";
    }
    // The trailing AND is added only when a location clause follows.
    if (!locationWhere.isEmpty()) {
      carrierWhere += " AND ";
    }

    try {
      for (int consumptionRate : mConsumptionBitrates) {
        // d runs one past the last bound, giving length + 1 bins. With defaults: bin 0 is
        // 30000..600000, bin 1 is 600000..1800000, bin 2 is 1800000..7200000, and bin 3 is >=
        // 7200000. Both ends are inclusive, so a duration equal to a bound falls in two bins.
        for (int d = 0; d <= mDurationBinUpperBounds.length; d++) {
          // n == -1 adds no net type filter and is stored as net_type -1, meaning any net type.
          for (int n = -1; n < mObservedNetTypes.length; n++) {
            String minPlaybackDurationString;
            if (d == 0) {
              minPlaybackDurationString = String.valueOf(mMinPlaybackDuration);
            } else {
              minPlaybackDurationString = String.valueOf(
                  mDurationBinUpperBounds[d - 1]);
            }
            String timeWhere =
                "timestamp<" +
                lastOperationTime + " AND ";
            String consumptionRateWhere =
                "consumption_rate=" +
                consumptionRate + " AND ";
            String netTypeWhere = "";
            if (n != -1) {
              netTypeWhere =
                  "net_type=" +
                  mObservedNetTypes[n] + " AND ";
            }
            String durationWhere = (d == mDurationBinUpperBounds.length ?
                "playback_duration>=" +
                minPlaybackDurationString :
                "playback_duration>=" +
                minPlaybackDurationString + " AND " +
                "playback_duration<=" +
                String.valueOf(mDurationBinUpperBounds[d])) + " AND ";
            String actualCarrierWhere = carrierWhere;
            // Wi-Fi sessions are not limited to the current carrier.
            if (n >= 0 && NetworkType.isWiFi(
                NetworkType.fromValue(mObservedNetTypes[n]))) {
              actualCarrierWhere = "";
            }
            String whereClause = timeWhere +
                consumptionRateWhere +
                netTypeWhere +
                durationWhere +
                actualCarrierWhere +
                locationWhere;
            // A Wi-Fi pass with no region leaves durationWhere as the last part, ending in "AND ".
            // That trailing AND is cut here.
            if (whereClause.endsWith("AND ")) {
              whereClause = whereClause.substring(0, whereClause.length() - 4);
            }

            // Release the cursor of the previous query before running a new one.
            if (cursor != null) {
              cursor.close();
            }
            cursor = db.query(
                "sessions", // Table name
                null, // Columns to retrieve -- null means retrieve all
                whereClause, // Selection
                null, // Selection arguments
                null, // Group-by
                null, // Add'l grouping filters
                "credit_value DESC"); // Order by

            if (cursor.moveToFirst()) {
              int count = cursor.getCount();
              // Position of the pSuccess quantile in descending credit_value order. For example,
              // count 20 with 0.9 gives (int) 17.1 = 17, the 18th row.
              int pSuccessIndex = (int) ((count - 1) * pSuccess);

              do {
                // A row is written only when there are at least minSessionsForCDF sessions, and
                // never for the open-ended last bin.
                if (count >= minSessionsForCDF &&
                    d != mDurationBinUpperBounds.length &&
                    cursor.getPosition() == pSuccessIndex) {
                  float creditValueToInsert = cursor.getFloat(
                      cursor.getColumnIndex("credit_value"));
                  // Only a negative credit value yields a precache amount, namely its magnitude. A
                  // value of zero or more stores 0.
                  if (creditValueToInsert < 0) {
                    creditValueToInsert = -creditValueToInsert;
                  } else {
                    // Disable precaching for non-negative credit values.
                    creditValueToInsert = 0;
                  }
                  // d is stored as a bin index; the reporter maps it back to its bounds.
                  insertPrecacheAmountsRow(db,
                      consumptionRate,
                      (n == -1 ? -1 : mObservedNetTypes[n]),
                      d,
                      creditValueToInsert,
                      count);
                }
              } while (cursor.moveToNext());
            }
          }
        }
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Utility function for inserting a row into the PrecacheAmount table.
   * 
   * @param db The database instance to use.
   * @param rate The consumption rate to insert.
   * @param netType The net type, or -1 for any.
   * @param durationBin The duration bin.
   * @param precachePercent The precache percent.
   * @param sessionCount The session count.
   */
  private void insertPrecacheAmountsRow(SQLiteDatabase db,
      int rate,
      int netType,
      int durationBin,
      float precachePercent,
      int sessionCount) {
    ContentValues insertValues = new ContentValues();
    insertValues.put("consumption_rate",
        rate);
    insertValues.put("net_type", netType);
    insertValues.put("duration_bin",
        durationBin);
    insertValues.put("precache_percent",
        precachePercent);
    insertValues.put("session_count",
        sessionCount);
    db.beginTransaction();
    try {
      db.insert("precache_amount", null, insertValues);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Queries the Sessions table to retrieve the total counts for each time bin
   * and net type. The counts are placed into maps so that the consumption and
   * connectivity tables can be computed more easily. Only sessions having
   * locations within the bounds of the current region are included.
   */
  private void generateConsumptionConnectivityMaps() {
    mNetTypeTimeBinMap = new SparseArray<int[]>();
    mSessionsPerTimeBin = new int[mNumTimeBinsPerDay];
    mTotalSessions = 0;
    SQLiteDatabase db = mDatabase.getDatabase();
    Cursor cursor = null;
    db.beginTransaction();

    // A null selection reads every session. Unlike the precache query, there is no carrier or time
    // filter here.
    String locationWhere = null;
    if (mCurrentRegion != null) {
      if (mCurrentRegion.mMinBound != null &&
          mCurrentRegion.mMaxBound != null) {
        if (mCurrentRegion.mMinBound.mLongitude <=
            mCurrentRegion.mMaxBound.mLongitude) {
          locationWhere = "latitude>=" +
              mCurrentRegion.mMinBound.mLatitude +
              " AND latitude<=" +
              mCurrentRegion.mMaxBound.mLatitude +
              " AND longitude>=" +
              mCurrentRegion.mMinBound.mLongitude +
              " AND longitude<=" +
              mCurrentRegion.mMaxBound.mLongitude;
        } else {
          // The bounds straddle the 180th meridian, which lies between the min
          // and max bounds.
          locationWhere = "latitude>=" +
              mCurrentRegion.mMinBound.mLatitude +
              " AND latitude<=" +
              mCurrentRegion.mMaxBound.mLatitude +
              " AND (longitude>=" +
              mCurrentRegion.mMinBound.mLongitude +
              " OR longitude<=" +
              mCurrentRegion.mMaxBound.mLongitude + ")";
        }
      }
    }

    try {
      // Grouping by timestamp counts each distinct timestamp once and takes net_type from one row
      // of its group.
      cursor = db.query(
          "sessions", // Table name
          new String[] {
              "timestamp",
              "net_type" }, // Columns to retrieve
          locationWhere, // Selection
          null, // Selection arguments
          "timestamp", // Group-by
          null, // Add'l grouping filters
          null); // Order by (not needed)

      if (cursor.moveToFirst()) {
        do {
          // The timestamp modulo one day gives ms since midnight UTC. For example, 13:30 UTC is
          // 48600000 * 24 / 86400000, which is bin 13.
          int sessionTimeBin = (int) (cursor.getLong(cursor.getColumnIndex(
              "timestamp")) %
              86400000L * mNumTimeBinsPerDay / 86400000L);

          mTotalSessions++;
          int sessionNetType = cursor.getInt(cursor.getColumnIndex(
              "net_type"));

          // Store each session for this time bin for this net type.
          int[] timeBins = mNetTypeTimeBinMap.get(sessionNetType);
          if (timeBins == null) {
            timeBins = new int[mNumTimeBinsPerDay];
          }
          timeBins[sessionTimeBin]++;
          // The put is required for a newly created array. For an existing one it stores the same
          // reference again.
          mNetTypeTimeBinMap.put(sessionNetType, timeBins);

          // Store the total sessions for this time bin.
          mSessionsPerTimeBin[sessionTimeBin]++;
        } while (cursor.moveToNext());
      }

      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  /**
   * Computes the consumption table -- finds the probability of a view occurring
   * in each time bin of a day, and inserts it into the database.
   */
  private void computeConsumptionTable() {
    SQLiteDatabase db = mDatabase.getDatabase();
    db.beginTransaction();
    try {
      for (int i = 0; i < mSessionsPerTimeBin.length; i++) {
        ContentValues insertValues = new ContentValues();
        insertValues.put("time_bin", i);
        // Across all bins these probabilities sum to 1. With no sessions, the float 0/0 gives NaN
        // for every bin.
        insertValues.put("probability",
            (float) mSessionsPerTimeBin[i] / mTotalSessions);
        db.insert("consumption", null, insertValues);
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Computes the connectivity table -- finds the probabilities of each net
   * type encountered in the sessions occurring for each time bin, and inserts
   * the information into the database.
   */
  private void computeConnectivityTable() {
    SQLiteDatabase db = mDatabase.getDatabase();
    db.beginTransaction();
    try {
      // Iterate through each of the possible net types encountered in the data.
      for (int n = 0; n < mNetTypeTimeBinMap.size(); n++) {
        int netType = mNetTypeTimeBinMap.keyAt(n);
        int[] bins = mNetTypeTimeBinMap.valueAt(n);

        // For this net type, insert connectivity totals for each time bin.
        for (int t = 0; t < bins.length; t++) {
          ContentValues insertValues = new ContentValues();
          insertValues.put(
              "time_bin", t);
          insertValues.put(
              "net_type", netType);
          insertValues.put(
              "probability",
              mSessionsPerTimeBin[t] == 0 ? 0 :
              (float) bins[t] / mSessionsPerTimeBin[t]);
          db.insert("connectivity", null, insertValues);
        }
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  /**
   * Cleans up the cache table by removing entries for views that are no longer
   * active.
   * 
   * @param ids The IDs of all active microcaching views.
   */
  private void cleanUpCacheTable(Collection<String> ids) {
    Map<String, ?> allValues = mCacheTable.getAll();
    for (Map.Entry<String, ?> entry : allValues.entrySet()) {
      String cacheEntryId = entry.getKey();

      // An entry is kept only if its key is among the active view IDs.
      boolean remove = true;
      if (ids.contains(cacheEntryId)) {
        // Do not remove entries for active views.
        remove = false;
      } else {
        for (String id : ids) {
          if (id.equals(cacheEntryId)) {
            remove = false;
          }
        }
      }

      // Remove entries for canceled views.
      if (remove) {
        mCacheTable.removeValue(cacheEntryId);
      }
    }
  }

}
