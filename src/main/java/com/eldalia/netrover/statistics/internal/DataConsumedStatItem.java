package com.eldalia.netrover.statistics.internal;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.eldalia.common.NetworkType;
import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.statistics.Statistics;

/**
 * Representation of a block of content that was consumed by the user.
 */
public final class DataConsumedStatItem extends StatItemImpl {

    private String mRemoteUrl;
    private long mStartByte;
    private long mLength;
    private String mCarrier;
    private NetworkType mNetworkType;
    private boolean mApplyToMobileCredit;

    /**
     * Default Constructor.
     * @param statistics SDK statistics
     * @param timestamp time at creation of stats.
     * @param remoteUrl unique url for the file on remote server.
     * @param startByte start byte for content chunk.
     * @param length length of content chunk.
     * @param networkType network type when consuming content chunk.
     * @param carrier NETWORK_OPERATOR
     * @param applyToMobileCredit whether the chunk may count toward mobile credits.
     */
    public DataConsumedStatItem(
            final Statistics statistics,
            final long timestamp,
            final String remoteUrl,
            final long startByte,
            final long length,
            final NetworkType networkType,
            final String carrier,
            final boolean applyToMobileCredit)
    {
        super(statistics, timestamp);

        mRemoteUrl = remoteUrl;
        mStartByte = startByte;
        mLength = length;
        mCarrier = carrier;
        mNetworkType = networkType;
        mApplyToMobileCredit = applyToMobileCredit;
    }

    @Override
    public void run() {
        final ContentValues values = new ContentValues();
        values.put("timestamp", mTimestamp);
        // file_uid holds the remote URL of the content.
        values.put("file_uid", mRemoteUrl);
        values.put("carrier", mCarrier);
        // mNetworkType must be non-null here.
        values.put("network_type_id", mNetworkType.getValue());
        values.put("start_byte", mStartByte);
        values.put("length", mLength);
        // The flag is stored as the integer 1 or 0.
        values.put("apply_to_mobile_credit", mApplyToMobileCredit ? 1 : 0);

        final SQLiteDatabase db = mStatistics.getDatabase().getDatabase();
        db.beginTransaction();
        try {
            // insert returns -1 on failure without throwing, and the result is not checked. The
            // transaction is committed either way.
            db.insert("data_consumption_reporting", null, values);
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }

        NRLogger.debug("DataConsumedStatItem", toString());
    }

    @Override
    public String toString() {
        // The timestamp is not included in this debug text.
        return new StringBuilder()
                .append(mRemoteUrl).append(" ")
                .append(mStartByte).append(" ")
                .append(mLength).append(" ")
                .append(mCarrier).append(" ")
                .append(mNetworkType).append(" ")
                .append(mApplyToMobileCredit)
                .toString();
    }
}
