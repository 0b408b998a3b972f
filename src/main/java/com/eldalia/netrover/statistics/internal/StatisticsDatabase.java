/*
 * Wraps the statistics SQLiteOpenHelper. getDatabase opens the database on first call, creating or
 * upgrading the schema, and afterwards returns the helper's open writable connection.
 */
package com.eldalia.netrover.statistics.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class StatisticsDatabase {

    private StatisticsDatabaseHelper mHelper;

    public StatisticsDatabase(Context context){
        mHelper = new StatisticsDatabaseHelper(context);
    }

    public SQLiteDatabase getDatabase() {
        return mHelper.getWritableDatabase();
    }

}
