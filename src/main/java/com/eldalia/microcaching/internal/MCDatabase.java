/*
 * Holds one MCDatabaseHelper and returns its writable database on each call, which the helper
 * opens, creates or upgrades the first time.
 */
package com.eldalia.microcaching.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class MCDatabase {

    public MCDatabase(Context context) {
        mHelper = new MCDatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase() {
        return mHelper.getWritableDatabase();
    }

    private final MCDatabaseHelper mHelper;
}
