/*
 * Records a delivered byte range in the data_delivery_reporting table by updating or inserting a
 * row. run adds the length to the row matching URL, start byte, timestamp and network type, and
 * inserts a new row when none matched. logStat submits the item to a shared executor, which later
 * calls run. The update, the change count and the insert share one transaction, and errors are
 * logged rather than thrown.
 */
package com.eldalia.netrover.statistics.internal;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.eldalia.common.NetworkType;
import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.statistics.Statistics;

final class DataDeliveredStatItem extends StatItemImpl {
    private final String mCarrier;
    private final long mLength;
    private final String mRemoteUrl;
    private final NetworkType mNetworkType;
    private final long mStartByte;

    public DataDeliveredStatItem(final Statistics owner,
                                 final long timestamp,
                                 final String remoteUrl,
                                 final NetworkType networkType,
                                 final String carrier,
                                 final long startByte,
                                 final long length) {
        super(owner, timestamp);
        mCarrier = carrier;
        mLength = length;
        mRemoteUrl = remoteUrl;
        mNetworkType = networkType;
        mStartByte = startByte;
    }

    @Override
    public void run() {
        // Carrier is not part of the match, so a row keeps the carrier from its insert. Example: a
        // matching row holding length 100, with mLength 50, becomes 150.
        String newUpdate = "UPDATE data_delivery_reporting SET length = length + " + mLength +
                " WHERE file_uid = ?" +
                " AND start_byte = " + mStartByte +
                " AND timestamp = " + mTimestamp +
                " AND network_type_id = " + mNetworkType.getValue();

        final SQLiteDatabase db = mStatistics.getDatabase().getDatabase();
        final SQLiteStatement updateLength = db.compileStatement(newUpdate);
        // The URL is bound as a parameter so it cannot alter the statement
        if (mRemoteUrl == null) {
            updateLength.bindNull(1);
        } else {
            updateLength.bindString(1, mRemoteUrl);
        }
        // changes() gives the number of rows changed by the most recent statement on this
        // connection, so it must be queried right after updateLength runs.
        final SQLiteStatement getChanges = db.compileStatement("select changes()");

        // The transaction keeps the update, the change check and any insert together, so they are
        // committed as one unit.
        db.beginTransaction();
        try {
            updateLength.execute();
            // No existing row was updated, so insert a new one
            if (getChanges.simpleQueryForLong() == 0) {
                final ContentValues values = new ContentValues();
                values.put("timestamp",  mTimestamp);
                values.put("start_byte", mStartByte);
                values.put("length", mLength);
                values.put("file_uid", mRemoteUrl);
                values.put("network_type_id", mNetworkType.getValue());
                values.put("carrier", mCarrier);

                if (db.insert("data_delivery_reporting", null, values) == -1) {
                    NRLogger.warning("DataDeliveredStatItem", "Failed to insert row: " + values);
                }
            }
            // This is reached only when nothing threw, so an exception makes endTransaction roll
            // back the update.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            NRLogger.warning("DataDeliveredStatItem", "Failed to update row: " + e.getMessage());
        } finally {
            db.endTransaction();
            updateLength.close();
            getChanges.close();
        }
        NRLogger.debug("DataDeliveredStatItem", this.toString());
    }

    @Override
    public String toString() {
        return mRemoteUrl + " " + mNetworkType + " " + mStartByte + " " + mLength + " " + mCarrier;
    }

    @Override
    public void logStat() {
        // run executes later on an executor thread, not on the caller's thread.
        StatisticsImpl.EXECUTOR.submit(this);
    }
}
