/*
 * Defines the microcaching.db SQLite schema: five tables for raw sessions, precache amounts,
 * consumption and connectivity probabilities per time bin, and per-carrier view counters. onCreate
 * builds them on a fresh install, onUpgrade moves a version-1 file to version 2 by rebuilding two
 * tables, and onOpen turns on write-ahead logging where the platform supports it.
 */
package com.eldalia.microcaching.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

final class MCDatabaseHelper extends SQLiteOpenHelper {

    MCDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each table uses only an autoincrement _id key with no unique constraints, so the schema
        // does not reject repeated rows for the same time bin or net type.
        db.execSQL("CREATE TABLE sessions ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "timestamp BIGINT, " +
                "credit_value FLOAT, " +
                "consumption_rate INTEGER, " +
                "net_type INTEGER, " +
                "playback_duration INTEGER, " +
                "carrier VARCHAR, " +
                "latitude FLOAT, " +
                "longitude FLOAT )");

        db.execSQL("CREATE TABLE precache_amount ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "consumption_rate INTEGER, " +
                "net_type INTEGER, " +
                "duration_bin INTEGER, " +
                "precache_percent FLOAT, " +
                "session_count INTEGER )");

        db.execSQL("CREATE TABLE consumption ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "time_bin INTEGER, " +
                "probability FLOAT )");

        db.execSQL("CREATE TABLE connectivity ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "time_bin INTEGER, " +
                "net_type INTEGER, " +
                "probability FLOAT )");

        db.execSQL("CREATE TABLE views ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "carrier VARCHAR, " +
                "net_type INTEGER, " +
                "microcaching_views INTEGER, " +
                "microcaching_stalls INTEGER, " +
                "stalls_with_net_type_switch INTEGER, " +
                "non_optimized_views INTEGER, " +
                "net_type_mismatches INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading from v1 drops and recreates the sessions and views tables, discarding their data.
        switch (oldVersion) {
            // Only version 1 is handled: precache_amount, consumption and connectivity keep their
            // rows. The recreated definitions must match onCreate so upgraded and fresh databases
            // share one schema. Any other old version passes through unchanged.
            case 1:
                db.execSQL("DROP TABLE IF EXISTS 'sessions'");
                db.execSQL("DROP TABLE IF EXISTS 'views'");

                db.execSQL("CREATE TABLE sessions ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "timestamp BIGINT, " +
                        "credit_value FLOAT, " +
                        "consumption_rate INTEGER, " +
                        "net_type INTEGER, " +
                        "playback_duration INTEGER, " +
                        "carrier VARCHAR, " +
                        "latitude FLOAT, " +
                        "longitude FLOAT )");

                db.execSQL("CREATE TABLE views ( _id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "carrier VARCHAR, " +
                        "net_type INTEGER, " +
                        "microcaching_views INTEGER, " +
                        "microcaching_stalls INTEGER, " +
                        "stalls_with_net_type_switch INTEGER, " +
                        "non_optimized_views INTEGER, " +
                        "net_type_mismatches INTEGER )");
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onOpen(SQLiteDatabase db) {
        // enableWriteAheadLogging exists from API 11, so the runtime check keeps older devices
        // from calling it, while @TargetApi silences the lint warning. Write-ahead logging lets
        // reads proceed while a write is in progress.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            db.enableWriteAheadLogging();
        }
        super.onOpen(db);
    }

    private static final String DATABASE_NAME = "microcaching.db";
    /**
     * Raising this triggers onUpgrade with the stored old version, which needs a matching case or
     * the existing tables stay as they are.
     */
    private static final int DATABASE_VERSION = 2;
}
