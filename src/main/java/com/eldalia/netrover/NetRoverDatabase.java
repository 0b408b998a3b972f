package com.eldalia.netrover;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the "cache" table (one row per cached file, read by CacheFile) and the "requests" table
 * (one row per queued request, read by DownloadRequestHelper). Requests are read back in
 * "position" order, and a request is unique per job id and URL, which is what replaceOrThrow in
 * QueueManager.update relies on.
 */
final class NetRoverDatabase {

    private final Helper mHelper;

    NetRoverDatabase(Context context) {
        mHelper = new Helper(context);
    }

    /**
     * SQLiteOpenHelper keeps one open database; the first call may create the schema.
     */
    SQLiteDatabase getDatabase() {
        return mHelper.getWritableDatabase();
    }

    private static final class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, "netrover.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL("CREATE TABLE cache ( _id INTEGER PRIMARY KEY AUTOINCREMENT, id VARCHAR NOT NULL, key VARCHAR, request_url VARCHAR, file_path VARCHAR, file_size BIGINT, queue_type INTEGER, extras BLOB )");
            database.execSQL("CREATE TABLE requests ( position INTEGER PRIMARY KEY AUTOINCREMENT, id VARCHAR NOT NULL, bytes_requested BIGINT, key VARCHAR, wifi_only INTEGER, file_size BIGINT, queue_type INTEGER, abma_rule INTEGER, request_url VARCHAR, request_properties BLOB, extras BLOB, UNIQUE (id, request_url) )");
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        }
    }
}
