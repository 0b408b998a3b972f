/*
 * Defines and creates the SQLite schema for learning: a scores table keyed by content id, a
 * features table mapping content ids to feature ids with one row per pair and an auto-increment
 * key, and a usage table keyed by feature id that holds three counters defaulting to zero.
 * SQLiteOpenHelper calls onCreate when the database file does not exist yet.
 */
package com.eldalia.netrover.learning.internal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class LearningDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "learning.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file to decide whether
     * onCreate or onUpgrade runs.
     */
    private static final int CURRENT_VERSION = 1;

    protected static final String SCORE_TABLE_NAME = "scores";

    static protected class ScoreColumns {
        static protected final String CONTENT_ID = "content_id"; // PK VARCHAR
        static protected final String SCORE = "score"; // INT
    }

    protected static final String FEATURES_TABLE_NAME = "features";

    static protected class FeatureColumns {
        static protected final String _ID = "_id"; // AUTOINCREMENT INT
        /**
         * Not unique: a content id has one row per feature, and LearningDatabase deletes them all
         * before writing them again.
         */
        static protected final String CONTENT_ID = "content_id"; // VARCHAR
        static protected final String FEATURE_ID = "feature_id"; // VARCHAR
    }

    protected static final String LEARNING_USAGE_TABLE_NAME = "learning_usage";

    static protected class UsageColumns {
        /**
         * Primary key, so each feature has at most one usage row and its counters add up across
         * all content that lists that feature.
         */
        static protected final String FEATURE_ID = "feature_id"; // VARCHAR
        static protected final String NUM_DOWNLOADS = "num_downloads"; // INT
        static protected final String NUM_PRECACHED_VIEWS = "num_precached_views"; // INT
        static protected final String NUM_LEGACY_STREAM_VIEWS = "num_legacy_stream_views"; // INT
    }

    public LearningDatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, CURRENT_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Scores Table
        String createTableSql = "CREATE TABLE " + SCORE_TABLE_NAME + " ("
                + ScoreColumns.CONTENT_ID + " VARCHAR PRIMARY KEY NOT NULL, "
                + ScoreColumns.SCORE + " INT NOT NULL" + ")";
        // The three CREATE statements run one after another on the handle SQLiteOpenHelper passes
        // in.
        db.execSQL(createTableSql);

        // Features Table
        createTableSql = "CREATE TABLE " + FEATURES_TABLE_NAME + " ("
                + FeatureColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + FeatureColumns.CONTENT_ID + " VARCHAR NOT NULL, "
                + FeatureColumns.FEATURE_ID + " VARCHAR NOT NULL)";
        db.execSQL(createTableSql);

        // Usage Table
        createTableSql = "CREATE TABLE " + LearningDatabaseHelper.LEARNING_USAGE_TABLE_NAME + " ("
                + UsageColumns.FEATURE_ID + " VARCHAR PRIMARY KEY NOT NULL, "
                + UsageColumns.NUM_DOWNLOADS + " INT NOT NULL DEFAULT 0, "
                + UsageColumns.NUM_PRECACHED_VIEWS + " INT NOT NULL DEFAULT 0, "
                + UsageColumns.NUM_LEGACY_STREAM_VIEWS + " INT NOT NULL DEFAULT 0)";
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
