package com.eldalia.netrover.statistics;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.eldalia.common.NetworkType;
import com.eldalia.netrover.statistics.internal.StatItemImpl;
import com.eldalia.netrover.statistics.internal.StatisticsImpl;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Encapsulation of vital information about a single view of a video.
 */
public final class VideoViewStat extends StatItemImpl {
    private final NetworkType mViewNetworkType;
    private final float mPrecachedPercentage;
    private final String mCarrier;
    private final String mContentId;
    private final NetworkType mStallNetworkType;
    private float mStallPercentage;
    private final String mPlaybackInfo;

    /**
     * Locale.US fixes '.' as the decimal separator, so the formatted text can always be read back
     * by Float.parseFloat. This instance is shared by all builders, and NumberFormat is not
     * synchronized, so formatting calls must not run concurrently.
     */
    private static final NumberFormat FORMATTER = NumberFormat.getInstance(Locale.US);

    static {
        // Keeps at most two fraction digits, so 12.3456 is formatted as "12.35".
        FORMATTER.setMaximumFractionDigits(2);
        // Do not send to database with ',' character
        FORMATTER.setGroupingUsed(false);
    }

    /**
     * Default Constructor.
     * @param builder Instantiated builder
     */
    private VideoViewStat(final Builder builder) {
        super(builder.mStatistics, builder.mStartTimestamp);

        mViewNetworkType = builder.mViewNetworkType;
        mPrecachedPercentage = builder.mPrecachedPercentage;
        mCarrier = builder.mCarrier;
        mContentId = builder.mJobId;
        mStallNetworkType = builder.mStallNetworkType;
        mStallPercentage = builder.mStallPercentage;
        mPlaybackInfo = builder.mPlaybackInfo;
    }

    /**
     * @return If playback stalled.
     */
    public boolean didStall() {
        // A stall counts only if setStall recorded a network type and a positive percentage. A
        // stall of 0.004 is rounded to 0 by the formatter, so it reports false.
        return ((mStallNetworkType != null) && (mStallPercentage > 0.0f));
    }

    @Override
    public void run() {
        final ContentValues values = new ContentValues();
        // The view network type must be non-null, because getValue() is called on it
        // unconditionally.
        values.put("view_network_type_id", mViewNetworkType.getValue());
        values.put("percent_precached", mPrecachedPercentage);
        values.put("timestamp", mTimestamp);
        values.put("carrier", mCarrier);
        // The file_uid column receives the playback info string, which is null unless
        // setPlaybackInfo was called.
        values.put("file_uid", mPlaybackInfo);

        // With no stall recorded, both stall columns are left out of the insert.
        if (mStallNetworkType != null) {
            values.put("stall_network_type_id", mStallNetworkType.getValue());
            values.put("stall_percentage", mStallPercentage);
        }

        final SQLiteDatabase db = mStatistics.getDatabase().getDatabase();
        try {
            db.beginTransaction();
            // insert returns -1 on failure instead of throwing. The transaction is then never
            // marked successful, so endTransaction rolls it back.
            if (db.insert("playback_view_counts", null, values) != -1) {
                db.setTransactionSuccessful();
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Builder for {@link VideoViewStat}
     */
    public static class Builder {
        private final StatisticsImpl mStatistics;
        private final NetworkType mViewNetworkType;
        private final float mPrecachedPercentage;
        private final long mStartTimestamp;
        private final String mCarrier;
        private final String mJobId;
        private NetworkType mStallNetworkType;
        private float mStallPercentage;
        private String mPlaybackInfo;

        /**
         * Default Constructor.
         *
         * @param statistics NetRover stats
         * @param viewNetworkType
         * @param carrier
         * @param precachedPercentage
         * @param startTimestamp
         * @param jobId
         */
        public Builder(final Statistics statistics, final NetworkType viewNetworkType, final String carrier, final float precachedPercentage, final long startTimestamp, final String jobId) {
            mStatistics = (StatisticsImpl) statistics;
            mViewNetworkType = viewNetworkType;
            mCarrier = carrier;
            // Rounds to two decimals by formatting and parsing back, so 33.3333f is stored as
            // 33.33f.
            mPrecachedPercentage = Float.parseFloat(FORMATTER.format(precachedPercentage));
            mStartTimestamp = startTimestamp;
            mJobId = jobId;
        }

        /**
         * Sets the playback info to the builder.
         * @param mPlaybackInfo playback info string
         */
        public void setPlaybackInfo(String mPlaybackInfo) {
            this.mPlaybackInfo = mPlaybackInfo;
        }

        /**
         * Sets stall info for a builder. Only the first stall is kept.
         * @param stallNetworkType
         * @param stallPercentage
         * @return Builder to chain statements.
         */
        public Builder setStall(final NetworkType stallNetworkType, final float stallPercentage) {
            // Later calls are ignored once a stall network type is set. Passing a null type leaves
            // the slot open for the next call, but still overwrites the percentage.
            if (mStallNetworkType == null) {
                this.mStallPercentage = Float.parseFloat(FORMATTER.format(stallPercentage));
                this.mStallNetworkType = stallNetworkType;
            }
            return this;
        }

        /**
         * Build a new instance of {@link VideoViewStat}.
         * @return Built stat.
         */
        public VideoViewStat build() {
            return new VideoViewStat(this);
        }
    }
}
