package com.eldalia.smartstreaming.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Pair;

/**
 * ABMADatabase Class
 */
final class ABMADatabase {

    /**
     * Constructor. references be initialized
     *
     * @param context Calling clients context
     */
    public ABMADatabase(Context context) {
        mHelper = new ABMADatabaseHelper(context);
    }

    /**
     * returns a writable database
     *
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getDatabase() {
        // Opening may create the database or upgrade it through ABMADatabaseHelper.
        return mHelper.getWritableDatabase();
    }

    /**
     * put a single value: a string
     *
     * @param pair Key-Value pair - String, String
     */
    public void putStringValue(Pair<String, String> pair) {
        ContentValues v = new ContentValues();
        v.put("key", pair.first);
        v.put("value", pair.second);

        putValue(pair.first, v);
    }

    /**
     * put a single value: a long
     *
     * @param pair Key-Value pair - String, Long
     */
    public void putLongValue(Pair<String, Long> pair) {
        // Numbers are stored as decimal text in the same key_values table as strings.
        putStringValue(Pair.create(pair.first, String.valueOf(pair.second)));
    }

    /**
     * put a single value: an int
     *
     * @param pair Key-Value pair - String, Integer
     */
    public void putIntValue(Pair<String, Integer> pair) {
        putStringValue(Pair.create(pair.first, String.valueOf(pair.second)));
    }

    /**
     * inserts or replaces a key-value row in the DB
     *
     * @param key Key of the row
     * @param value Row values
     */
    private void putValue(String key, ContentValues value) throws SQLiteException {
        SQLiteDatabase db = getDatabase();

        try {
            // A failed insert throws before setTransactionSuccessful, so endTransaction rolls the
            // transaction back.
            db.beginTransaction();
            // key_values has no unique key, so the key's old rows are removed before the insert.
            db.delete("key_values", "key=?", new String[]{key});
            // insertWithOnConflict returns -1 on failure; this is turned into an exception rather
            // than ignored.
            if (db.insertWithOnConflict("key_values", null, value, SQLiteDatabase.CONFLICT_REPLACE) == -1) {
                throw new SQLiteException("Error inserting/updating value for key: " + key);
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * returns a single value: a String
     *
     * @param key Key to look up
     */
    public String getStringValue(String key) {
        String v = null;

        // Only the first matching row is read. A missing key returns null.
        Cursor cursor = getDatabase().query("key_values", new String[]{"value"}, "key=?", new String[]{key}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            v = cursor.getString(cursor.getColumnIndex("value"));
        }

        cursor.close();

        return v;
    }

    /**
     * returns a single value: a long
     *
     * @param key Key to look up
     */
    public long getLongValue(String key) {
        String s = getStringValue(key);
        // A missing key yields 0, the same as a stored "0". Text that is not a number throws
        // NumberFormatException.
        return s == null ? 0 : Long.valueOf(s);
    }

    /**
     * returns a single value: an int
     *
     * @param key Key to look up
     */
    public int getIntValue(String key) {
        String s = getStringValue(key);
        // Same rules as getLongValue: a missing key gives 0 and non-numeric text throws.
        return s == null ? 0 : Integer.valueOf(s);
    }

    private ABMADatabaseHelper mHelper;
}
