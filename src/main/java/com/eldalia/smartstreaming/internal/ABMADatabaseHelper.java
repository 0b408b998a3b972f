/*
 * Opens the SQLite file abma.db at schema version 2 and defines its three tables:
 * linkpeak_peakhold, rlp_peakhold and the key/value store that ABMADatabase reads and writes.
 */
package com.eldalia.smartstreaming.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ABMADatabaseHelper class
 */
final class ABMADatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion.
     */
    private final static int VERSION = 2;
    private final static String DATABASE_NAME = "abma.db";

    /**
     * Constructor - initialises database helper
     *
     * @param context Clients context
     */
    public ABMADatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE linkpeak_peakhold (attachment_id VARCHAR" +
                ", countdata INTEGER" +
                ", filtercounts INTEGER" +
                ", lastactive INTEGER" +
                ", linkpeak INTEGER" +
                ", networktypeid INTEGER" +
                ", carrier VARCHAR)");

        // The UNIQUE clause allows one row per network type, quality type and signal level; a
        // second insert for the same triple hits a conflict.
        db.execSQL("CREATE TABLE rlp_peakhold (networktypeid INTEGER" +
                ", cqm_type_id INTEGER" +
                ", signal_level INTEGER" +
                ", countdata INTEGER" +
                ", filtercounts INTEGER" +
                ", lastactive INTEGER" +
                ", linkpeak INTEGER" +
                ", is_measured INTEGER" +
                ", UNIQUE (networktypeid, cqm_type_id, signal_level))");

        // No column is unique here, so a key can hold several rows unless the writer removes the
        // old ones first.
        db.execSQL("CREATE TABLE key_values (key VARCHAR" +
                ", value VARCHAR)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an old version of 1 changes anything; it gets the two tables onCreate makes besides
        // linkpeak_peakhold. With no break, any case added below this one would also run for
        // version 1.
        switch (oldVersion) {
            case 1:
                db.execSQL("CREATE TABLE key_values (key VARCHAR" +
                        ", value VARCHAR)");

                db.execSQL("CREATE TABLE rlp_peakhold (networktypeid INTEGER" +
                        ", cqm_type_id INTEGER" +
                        ", signal_level INTEGER" +
                        ", countdata INTEGER" +
                        ", filtercounts INTEGER" +
                        ", lastactive INTEGER" +
                        ", linkpeak INTEGER" +
                        ", is_measured INTEGER" +
                        ", UNIQUE (networktypeid, cqm_type_id, signal_level))");
        }
    }
}
