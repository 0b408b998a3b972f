/*
 * Defines the SQLite schema for statistics, six tables, and migrates older databases to version 8.
 * A new database runs onCreate. An existing file with a lower version runs onUpgrade, whose steps
 * are chosen by the old version and run inside one transaction. onOpen turns on write-ahead
 * logging where the platform supports it.
 */
package com.eldalia.netrover.statistics.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

final class StatisticsDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "statistics.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases, so a schema
     * change needs both an onCreate change and an onUpgrade step.
     */
    private static final int DATABASE_VERSION = 8;

    StatisticsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE data_delivery_reporting ( _id INTEGER PRIMARY KEY AUTOINCREMENT, file_uid VARCHAR, network_type_id INTEGER, carrier VARCHAR, timestamp BIGINT, start_byte BIGINT, length BIGINT )");
        database.execSQL("CREATE TABLE data_consumption_reporting ( _id INTEGER PRIMARY KEY AUTOINCREMENT, file_uid VARCHAR, network_type_id INTEGER, carrier VARCHAR, timestamp BIGINT, start_byte BIGINT, length BIGINT, apply_to_mobile_credit INTEGER)");
        database.execSQL("CREATE TABLE playback_view_counts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, file_uid VARCHAR, timestamp INTEGER, view_network_type_id INTEGER, percent_precached REAL, stall_percentage REAL, stall_network_type_id INTEGER, carrier VARCHAR)");
        database.execSQL("CREATE TABLE delivery_amounts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, bucket_timestamp BIGINT, sum_data_delivered BIGINT, sum_burst_duration BIGINT, sum_effective_duration BIGINT, carrier VARCHAR, network_type_id INTEGER, timezone_offset VARCHAR )");
        database.execSQL("CREATE TABLE delivery_history ( _id INTEGER PRIMARY KEY AUTOINCREMENT, file_uid VARCHAR, network_type_id INTEGER, carrier VARCHAR, timestamp BIGINT, start_byte BIGINT, length BIGINT )");
        database.execSQL("CREATE TABLE bytes_downloaded ( _id INTEGER PRIMARY KEY AUTOINCREMENT, bucket_timestamp BIGINT, sum_data_delivered BIGINT, carrier VARCHAR, network_type_id INTEGER, abma_enabled INTEGER )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // If a statement outside its own try throws, the transaction is never marked successful,
        // endTransaction rolls back every step, and the exception leaves onUpgrade.
        database.beginTransaction();
        try{
            // Tracks bytes downloaded.
            if(oldVersion <= 7){
                database.execSQL("CREATE TABLE bytes_downloaded ( _id INTEGER PRIMARY KEY AUTOINCREMENT, bucket_timestamp BIGINT, sum_data_delivered BIGINT, carrier VARCHAR, network_type_id INTEGER, abma_enabled INTEGER )");
            }

            // Provides the ability to exclude data from being applied to the mobile credit.
            if(oldVersion <= 6) {
                try{
                    // Existing rows take the default of 1, and the catch lets this step pass when
                    // the column already exists.
                    String update = "ALTER TABLE data_consumption_reporting ADD COLUMN apply_to_mobile_credit INTEGER DEFAULT 1";
                    database.execSQL(update);
                }
                catch(SQLException ex){
                    // Ignored.
                }
            }

            // The blocks are cumulative thresholds, not exclusive ranges. Upgrading from 5 runs
            // the steps for 7, 6 and 5, while from 6 it runs the steps for 7 and 6 and then the
            // else branch. At 5 or below, playback_view_counts is dropped and recreated, so its
            // rows are lost.
            if(oldVersion <= 5){
                database.execSQL("DROP TABLE IF EXISTS playback_view_counts");
                database.execSQL("CREATE TABLE playback_view_counts ( _id INTEGER PRIMARY KEY AUTOINCREMENT, file_uid VARCHAR, timestamp INTEGER, view_network_type_id INTEGER, percent_precached REAL, stall_percentage REAL, stall_network_type_id INTEGER, carrier VARCHAR)");
                database.execSQL("CREATE TABLE IF NOT EXISTS delivery_history ( _id INTEGER PRIMARY KEY AUTOINCREMENT, file_uid VARCHAR, network_type_id INTEGER, carrier VARCHAR, timestamp BIGINT, start_byte BIGINT, length BIGINT )");
            }
            else {
                // Each column is added in its own try, so one that already exists does not stop
                // the others.
                try{
                    String update = "ALTER TABLE playback_view_counts ADD COLUMN network_type_id INTEGER";
                    database.execSQL(update);
                }
                catch(SQLException ex){
                    // Ignored.
                }
                try{
                    String update = "ALTER TABLE playback_view_counts ADD COLUMN carrier VARCHAR";
                    database.execSQL(update);
                }
                catch(SQLException ex){
                    // Ignored.
                }
                try{
                    String update = "ALTER TABLE playback_view_counts ADD COLUMN view_network_type_id INTEGER";
                    database.execSQL(update);
                }
                catch(SQLException ex){
                    // Ignored.
                }
                try{
                    database.execSQL("CREATE TABLE delivery_history ( _id INTEGER PRIMARY KEY AUTOINCREMENT, file_uid VARCHAR, network_type_id INTEGER, carrier VARCHAR, timestamp BIGINT, start_byte BIGINT, length BIGINT )");
                }
                catch (SQLException ex){
                    // Ignored.
                }
            }


            database.setTransactionSuccessful();
        }
        finally {
            database.endTransaction();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onOpen(SQLiteDatabase db) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // Write-ahead logging lets reads proceed while a write is in progress; the method
            // needs API 11, which the runtime check guards.
            db.enableWriteAheadLogging();
        }
        super.onOpen(db);
    }

}
