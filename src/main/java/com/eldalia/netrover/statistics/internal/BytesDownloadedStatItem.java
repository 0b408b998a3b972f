/*
 * Folds one download measurement into an hourly total row in bytes_downloaded. The constructor
 * derives the bucket key with TimeUtil.determineHourBucket, and the raw timestamp stays in the
 * inherited mTimestamp for logging. run() first adds the bytes to a row matching the bucket,
 * carrier, ABMA flag and network type. SQLite's changes() then reports whether that UPDATE touched
 * a row, and only when it touched none is a fresh row inserted with these bytes as its starting
 * sum.
 */
package com.eldalia.netrover.statistics.internal;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.eldalia.common.NetworkType;
import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.statistics.Statistics;

/**
 * Hourly aggregate of bytes downloaded per carrier, network type and ABMA setting.
 */
class BytesDownloadedStatItem extends StatItemImpl {

    private String mCarrier;
    private NetworkType mNetworkType;
    private long mBytesDownloaded;
    private boolean mABMAEnabled;
    private long mBucketTimestamp;

    /**
     * Default Constructor.
     *
     * @param statistics used by StatItemImpl
     * @param timestamp used in StatItemImpl
     * @param networkType
     * @param carrier
     * @param bytesDownloaded the number of bytes downloaded for the duration of this record
     * @param userABMAEnabled
     */
    public BytesDownloadedStatItem(
           final Statistics statistics,
           final long timestamp,
           final NetworkType networkType,
           final String carrier,
           final long bytesDownloaded,
           final boolean userABMAEnabled) {

        super(statistics, timestamp);

        mCarrier = carrier;
        mNetworkType = networkType;
        mBytesDownloaded = bytesDownloaded;
        mABMAEnabled = userABMAEnabled;
        // Records in the same bucket with the same carrier, ABMA flag and network type share one
        // row, so measurements of 300 and 200 bytes end with sum_data_delivered 500.
        mBucketTimestamp = TimeUtil.determineHourBucket(timestamp);
    }

    @Override
    public void run() {
        //only insert once for each hour. Add the bytes downloaded to the
        //record of the same hour if it exists. Otherwise insert the new record.
        String newUpdate = new StringBuilder()
                .append("UPDATE bytes_downloaded")
                .append(" SET sum_data_delivered")
                .append(" = sum_data_delivered + ?")
                .append(" WHERE bucket_timestamp").append(" = ?").append(" AND ")
                .append("carrier").append(" = ?").append(" AND ")
                .append("abma_enabled").append(" = ?").append(" AND ")
                .append("network_type_id").append(" = ?")
                .append(";")
                .toString();


        final SQLiteDatabase db = mStatistics.getDatabase().getDatabase();
        final SQLiteStatement updateLength = db.compileStatement(newUpdate);
        updateLength.bindLong(1, mBytesDownloaded);
        updateLength.bindString(2, String.valueOf(mBucketTimestamp));
        if (mCarrier == null) {
            updateLength.bindNull(3);
        } else {
            updateLength.bindString(3, mCarrier);
        }
        updateLength.bindString(4, String.valueOf(mABMAEnabled ? 1 : 0));
        updateLength.bindString(5, String.valueOf(mNetworkType.getValue()));
        // changes() returns the number of rows modified by the most recent INSERT, UPDATE or
        // DELETE on this connection, so it must run right after updateLength inside the same
        // transaction.
        final SQLiteStatement getChanges = db.compileStatement("select changes()");
        // The update, the check and the insert run in one transaction, so they commit together or
        // are all rolled back.
        db.beginTransaction();
        try {
            updateLength.execute();
            final boolean shouldInsertRow = getChanges.simpleQueryForLong() == 0;
            if (shouldInsertRow) {
                ContentValues insertValues = new ContentValues();
                insertValues.put("bucket_timestamp", mBucketTimestamp);
                insertValues.put("sum_data_delivered", mBytesDownloaded);
                insertValues.put("network_type_id", mNetworkType.getValue());
                insertValues.put("carrier", mCarrier);
                insertValues.put("abma_enabled", mABMAEnabled ? 1 : 0);
                long newRowID = db.insert("bytes_downloaded", null, insertValues);
                // insert returns -1 on failure. This is only logged, and the transaction is still
                // marked successful.
                if(newRowID == -1) {
                    NRLogger.warning("BytesDownloadedStatItem", "failed to insert row: " + insertValues);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            NRLogger.warning("BytesDownloadedStatItem", "Failed to update database: " + e.getMessage());
        } finally {
            // Runs on every path: it ends the transaction and releases both compiled statements.
            db.endTransaction();
            updateLength.close();
            getChanges.close();
        }

        NRLogger.debug("BytesDownloadedStatItem", this.toString());
    }

    @Override
    public String toString() {
        return mTimestamp + " " + mBucketTimestamp + " " + mBytesDownloaded + " " + mABMAEnabled + " " + mCarrier + " "
                + mNetworkType;
    }

}
