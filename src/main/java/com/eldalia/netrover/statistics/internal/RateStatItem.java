/*
 * Adds one delivery sample to an hourly aggregate row in the delivery_amounts table. The
 * constructor captures the sample and rounds its timestamp down to the hour. run() is queued by
 * StatItemImpl.logStat on the shared statistics executor. It adds the sample to the row matching
 * that hour, carrier, timezone offset and network type, and inserts a new row only when the update
 * touched nothing. The update, the change count and any insert all run inside one transaction.
 */
package com.eldalia.netrover.statistics.internal;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.eldalia.common.NetworkType;
import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.statistics.Statistics;

/**
 * Prepares a time series aggregation record of data delivery details for an hourly time
 * bucket in the delivery_amounts table. Values are maintained for the following:
 * - mDataDelivered
 * - mBurstDuration
 * - mEffectiveDuration
 */
class RateStatItem extends StatItemImpl {
    private NetworkType mNetworkType;
    private String mCarrier;

    private long mDataDelivered;
    private long mBurstDuration;
    private long mEffectiveDuration;
    private long mBucketTimestamp;

    public RateStatItem(final Statistics statistics, final long timestamp,
                        final long dataDelivered, final long burstDuration,
                        final long effectiveDuration, final String carrier,
                        final NetworkType networkType) {
        super(statistics, timestamp);
        mDataDelivered = dataDelivered;
        mBurstDuration = burstDuration;
        mEffectiveDuration = effectiveDuration;
        mCarrier = carrier;
        mNetworkType = networkType;
        // Rounds down to the start of the hour, so every sample in the same hour shares one key;
        // for example 7,325,000 ms becomes 7,200,000 ms.
        mBucketTimestamp = TimeUtil.determineHourBucket(timestamp);
    }

    @Override
    public void run() {
        // Sums are accumulated into an existing row for the bucket by the UPDATE statement.
        // If no row matched, a new row is inserted with the initial values.
        String newUpdate = "UPDATE delivery_amounts SET "
                + "sum_data_delivered = sum_data_delivered + " + mDataDelivered + ", "
                + "sum_burst_duration = sum_burst_duration + " + mBurstDuration + ", "
                + "sum_effective_duration = sum_effective_duration + " + mEffectiveDuration
                + " WHERE bucket_timestamp = ?"
                + " AND carrier = ?"
                + " AND timezone_offset = ?"
                + " AND network_type_id = ?;";

        final SQLiteDatabase db = mStatistics.getDatabase().getDatabase();
        final SQLiteStatement updateLength = db.compileStatement(newUpdate);
        updateLength.bindString(1, String.valueOf(mBucketTimestamp));
        updateLength.bindString(2, String.valueOf(mCarrier));
        updateLength.bindString(3, String.valueOf(mTimezoneOffset));
        updateLength.bindString(4, String.valueOf(mNetworkType.getValue()));
        // SQLite's changes() gives the number of rows changed by the last completed statement on
        // this connection, so it must run right after the update and on the same database.
        final SQLiteStatement getChanges = db.compileStatement("select changes()");

        // The update, the count and any insert commit or roll back together.
        db.beginTransaction();
        try {
            updateLength.execute();
            long changeCount = getChanges.simpleQueryForLong();
            // A count of zero means no row exists yet for this hour, carrier, offset and network
            // type, so the insert starts each sum at this sample's own value.
            boolean shouldInsertRow = changeCount == 0;
            if (shouldInsertRow) {
                ContentValues insertValues = new ContentValues();
                insertValues.put("bucket_timestamp", mBucketTimestamp);
                insertValues.put("sum_data_delivered", mDataDelivered);
                insertValues.put("sum_burst_duration", mBurstDuration);
                insertValues.put("sum_effective_duration", mEffectiveDuration);
                insertValues.put("network_type_id", mNetworkType.getValue());
                insertValues.put("carrier", mCarrier);
                insertValues.put("timezone_offset", mTimezoneOffset);
                // insert returns -1 on failure rather than throwing, so the failure is only logged
                // and the transaction is still marked successful.
                if (db.insert("delivery_amounts", null, insertValues) == -1) {
                    NRLogger.warning("RateStatItem", "failed to insert row: " + insertValues);
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // An exception skips setTransactionSuccessful, so endTransaction rolls back whatever
            // part of the update or insert had run, and the sample is dropped after the warning.
            NRLogger.warning("RateStatItem", "Failed to update database: " + ex.getMessage());
        } finally {
            db.endTransaction();
            updateLength.close();
            getChanges.close();
        }
        NRLogger.debug("RateStatItem", toString());
    }

    @Override
    public String toString() {
        // Space-separated dump of every field, used by the debug log at the end of run().
        return mTimestamp + " " + mBucketTimestamp + " " + mDataDelivered + " "
                + mBurstDuration + " " + mEffectiveDuration + " "
                + mCarrier + " " + mTimezoneOffset + " " + mNetworkType;
    }

}
