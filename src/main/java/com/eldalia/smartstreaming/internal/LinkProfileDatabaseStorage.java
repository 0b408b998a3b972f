/*
 * Keeps link profiles as rows of the linkpeak_peakhold SQLite table, one per attachment id,
 * network type id and carrier. Reads return at most one matching row as a LinkProfilePeakHold;
 * writes update the row and insert it only when no row matched, inside one transaction. Pruning
 * deletes rows by last activity or by an empty attachment id, and each prune time is stored both
 * in a field and as a long value in the database, so that a new instance loads it lazily on first
 * read.
 */
package com.eldalia.smartstreaming.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.eldalia.common.internal.Time;

/**
 * handle the link profile data.
 *
 */
final class LinkProfileDatabaseStorage implements LinkProfileStorage {
    /**
     * Supplies both the SQLiteDatabase and the long key-value storage used for the two prune
     * times.
     */
    private ABMADatabase mDatabase;
    // -1 until loaded from the database
    private long mLastPruneTime = -1L;
    /**
     * Same -1 rule as mLastPruneTime, for the empty-attachment prune.
     */
    private long mLastEmptyAttachmentPruneTime = -1L;

    /**
     *
     * @param database the database holding the link profiles
     *
     */
    public LinkProfileDatabaseStorage(ABMADatabase database) {
        mDatabase = database;
    }

    /**
     * get the link profile for the given attachment, network and carrier.
     * @param networkTypeId the network type ID(from the network code map).
     * @return the stored link profile, or null if none exists
     */
    @Override
    public LinkProfilePeakHold getLinkProfile(String attachmentId, int networkTypeId, String carrier) {
        LinkProfilePeakHold profile = null;
        final SQLiteDatabase db = mDatabase.getDatabase();
        // The limit "1" returns a single row even if duplicates exist; with no match the method
        // returns null.
        final Cursor c = db.query("linkpeak_peakhold", null,
                "attachment_id=? AND networktypeid=? AND carrier=?",
                new String[]{attachmentId, String.valueOf(networkTypeId), carrier}, null, null, null, "1");

        if (c.moveToFirst()) {
            profile = new LinkProfilePeakHold(c);
        }

        // The cursor is closed whether or not a row matched.
        c.close();

        return profile;
    }

    @Override
    public void putLinkProfile(LinkProfilePeakHold profile) {
        final SQLiteDatabase db = mDatabase.getDatabase();

        try {
            // Update and insert share one transaction; if anything throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the changes back.
            db.beginTransaction();

            final ContentValues values = new ContentValues();
            values.put("countdata", profile.getCountData());
            values.put("filtercounts", profile.getFilterCounts());
            values.put("lastactive", profile.getLastActive());
            values.put("linkpeak", profile.getLinkPeak());

            // The update writes only the counters, lastactive and linkpeak, because the key
            // columns already match the where clause.
            int rowsUpdated = db.update("linkpeak_peakhold", values,
                    "attachment_id=? AND networktypeid=? AND carrier=?",
                    new String[] {
                            profile.getAttachmentId(),
                            String.valueOf(profile.getNetworkTypeId()),
                            profile.getCarrier()
                    });

            // With no matching row, the three key columns are added to the same values, so the
            // insert writes all seven columns.
            if (rowsUpdated < 1) {
                values.put("attachment_id", profile.getAttachmentId());
                values.put("networktypeid", profile.getNetworkTypeId());
                values.put("carrier", profile.getCarrier());
                final long rowId = db.insert("linkpeak_peakhold", null, values);

                // SQLiteDatabase.insert reports failure as -1; the failure is only logged and the
                // transaction is still marked successful.
                if (rowId == -1) {
                    ABMALogger.w("LinkProfileStorage", "Failed to insert new row in linkpeak_peakhold table");
                }
            } else if (rowsUpdated > 1) {
                // Every duplicate row has been updated; only a warning follows.
                ABMALogger.w("LinkProfileStorage", "Multiple rows were found in the linkpeak_peakhold"
                        + " table that have the same attachment id, net type id and carrier");
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            ABMALogger.w("LinkProfileStorage", "Critical error occurred", e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void pruneEmptyAttachments() {
        SQLiteDatabase db = mDatabase.getDatabase();

        db.delete("linkpeak_peakhold",
                "attachment_id=''", null);

        setLastEmptyAttachmentPruneTime();
    }

    @Override
    public void prune(long deleteBefore) {
        final SQLiteDatabase db = mDatabase.getDatabase();

        // Rows with lastactive strictly below deleteBefore are removed: with deleteBefore 1000, a
        // row at 999 goes and a row at 1000 stays.
        db.delete("linkpeak_peakhold",
                "lastactive<"
                        + deleteBefore, null);

        setLastPruneTime();
    }

    @Override
    public long getLastPruneTime() {
        // The -1 sentinel causes one database read; later calls return the cached field.
        if (mLastPruneTime == -1) {
            mLastPruneTime = mDatabase.getLongValue("last_link_peak_prune_time");
        }

        return mLastPruneTime;
    }

    /**
     * Stores the current time in the field and under the database key, so both stay in step.
     */
    private void setLastPruneTime() {
        mLastPruneTime = Time.currentTimeMillis();
        mDatabase.putLongValue(Pair.create("last_link_peak_prune_time", mLastPruneTime));
    }

    @Override
    public long getLastEmptyAttachmentPruneTime() {
        if (mLastEmptyAttachmentPruneTime == -1) {
            mLastEmptyAttachmentPruneTime = mDatabase.getLongValue("last_empty_attachment_prune_time");
        }

        return mLastEmptyAttachmentPruneTime;
    }

    private void setLastEmptyAttachmentPruneTime() {
        mLastEmptyAttachmentPruneTime = Time.currentTimeMillis();
        mDatabase.putLongValue(Pair.create("last_empty_attachment_prune_time", mLastEmptyAttachmentPruneTime));
    }
}
