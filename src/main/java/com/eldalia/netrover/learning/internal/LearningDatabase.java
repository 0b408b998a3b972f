/*
 * Stores and reads the learning data behind scoring, using the three tables of
 * LearningDatabaseHelper. Usage events go through incrementUsage, which looks up the feature ids
 * last stored for a content id and bumps one counter per feature, inserting a usage row when none
 * exists; a download therefore only counts for features that updateLearningTables wrote earlier.
 * The setFeature* methods read every usage row, write the counts into the items' FeatureImpl
 * objects and return the maps. updateLearningTables replaces each item's stored score and feature
 * list, and remove drops a content id's feature and score rows while leaving usage counts in
 * place.
 */
package com.eldalia.netrover.learning.internal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.learning.Feature;
import com.eldalia.netrover.learning.ScoreableItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class LearningDatabase {
	private final LearningDatabaseHelper mDatabaseHelper;

	/**
	 * Each call asks the helper for the writable handle; SQLiteOpenHelper opens and creates the
	 * file on first use and returns the already open instance after that.
	 */
	public SQLiteDatabase getDatabase() {
		return mDatabaseHelper.getWritableDatabase();
	}

	public LearningDatabase(final Context context) {
		mDatabaseHelper = new LearningDatabaseHelper(context);
	}

	/**
	 * Increments usage in the Learning Database for each feature of the
	 * given content.
	 * 
	 * @param contentId
	 *            The id of the content associated with the download
	 * @param usageColumnId
	 *            The usage column
	 */
	void incrementUsage(final String contentId, final String usageColumnId) {
		// The column name is spliced into the UPDATE text below, so only the three known counter
		// columns are accepted; any other name is logged and the call returns without touching the
		// database.
		final boolean isDownload = usageColumnId
				.equals(LearningDatabaseHelper.UsageColumns.NUM_DOWNLOADS);
		final boolean isPrecachedView = usageColumnId
				.equals(LearningDatabaseHelper.UsageColumns.NUM_PRECACHED_VIEWS);
		final boolean isLegacyStreamView = usageColumnId
				.equals(LearningDatabaseHelper.UsageColumns.NUM_LEGACY_STREAM_VIEWS);

		if (!isDownload && !isPrecachedView && !isLegacyStreamView) {
			NRLogger.verbose("LearningDatabase", "incrementUsage(contentId="
					+ contentId + ",usageColumnId=" + usageColumnId
					+ ")has unknown usageColumnId=" + usageColumnId
					+ " | abandoning method. usage will not be recorded.");
			return;
		}

		final SQLiteDatabase db = getDatabase();

		final String whereClause = LearningDatabaseHelper.FeatureColumns.CONTENT_ID
				+ " =?";
		// Finds every feature id stored for this content; if recordFeatures has never run for it,
		// the cursor is empty and the event counts for nothing.
		final Cursor features = db.query(
				LearningDatabaseHelper.FEATURES_TABLE_NAME,
				new String[] { LearningDatabaseHelper.FeatureColumns.FEATURE_ID },
				whereClause, new String[] { contentId }, null, null, null);

		// All per-feature updates and inserts commit together; an exception escaping the loop
		// skips setTransactionSuccessful, so endTransaction rolls the whole batch back.
		db.beginTransaction();
		try {
			if (features.getCount() == 0) {
				NRLogger.verbose("LearningDatabase", "incrementUsage("
						+ contentId + "," + usageColumnId
						+ ")found no feature usage cursor (no features) for "
						+ "content id=" + contentId);
			}

			while (features.moveToNext()) {
				final String featureId = features
						.getString(features
								.getColumnIndex(LearningDatabaseHelper.FeatureColumns.FEATURE_ID));

				// Attempt to perform update
				String update = "UPDATE "
						+ LearningDatabaseHelper.LEARNING_USAGE_TABLE_NAME
						+ " SET " + usageColumnId + " = " + usageColumnId
						+ " + 1 WHERE "
						+ LearningDatabaseHelper.UsageColumns.FEATURE_ID
						+ " = ?";

				// A fresh statement is compiled for each feature; the feature id is bound as a
				// parameter while the column name is part of the SQL text.
				final SQLiteStatement updateNumUsages = db
						.compileStatement(update);
				updateNumUsages.bindString(1, featureId);
				// changes() reports how many rows the last statement on this connection touched,
				// which tells whether the UPDATE found an existing usage row.
				final SQLiteStatement getChanges = db
						.compileStatement("select changes()");

				boolean doInsertRow = false;
				try {
					updateNumUsages.execute();

					// Zero changes means the feature has no usage row yet. Example: the first
					// download for feature f updates 0 rows, so a row (f, downloads 1, precached
					// 0, legacy 0) is inserted below.
					if (getChanges.simpleQueryForLong() == 0) {
						doInsertRow = true;
					} else {
						doInsertRow = false;
					}
				} catch (Exception e) {
					// If the update throws, doInsertRow stays false, so this feature is skipped
					// for this event instead of being inserted.
					NRLogger.warning(
							"LearningDatabase",
							"Failed to update row when trying to increment "
									+ usageColumnId + " for feature id: "
									+ featureId + " of content id: "
									+ contentId + " | Error Message: "
									+ e.getMessage());
				} finally {
					// Closed in finally so the compiled statements are released even when execute
					// or the changes query throws.
					updateNumUsages.close();
					getChanges.close();
				}

				if (doInsertRow) {
					// Since update failed, probably wasn't a row to try and
					// update, so attempt insert
					final ContentValues insertValues = new ContentValues();

					// The new row starts with exactly one counter at 1, the one named by
					// usageColumnId, and the other two at 0.
					insertValues
							.put(LearningDatabaseHelper.UsageColumns.FEATURE_ID,
									featureId);
					insertValues
							.put(LearningDatabaseHelper.UsageColumns.NUM_DOWNLOADS,
									isDownload ? 1 : 0);
					insertValues
							.put(LearningDatabaseHelper.UsageColumns.NUM_PRECACHED_VIEWS,
									isPrecachedView ? 1 : 0);
					insertValues
							.put(LearningDatabaseHelper.UsageColumns.NUM_LEGACY_STREAM_VIEWS,
									isLegacyStreamView ? 1 : 0);

					// insert returns -1 instead of throwing on failure; the failure is only logged
					// and the loop goes on to the next feature.
					if (db.insert(
							LearningDatabaseHelper.LEARNING_USAGE_TABLE_NAME,
							null, insertValues) == -1) {
						NRLogger.warning(
								"LearningDatabase",
								"Failed to insert row when trying to increment "
										+ usageColumnId + " for feature id: "
										+ featureId + " of content id: "
										+ contentId);
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// The cursor is closed only after the transaction ends.
		features.close();
	}

	/**
	 * Record that a score was given to a particular content_id
	 * 
	 * @param contentId
	 * @param score
	 */
	private void recordScore(final String contentId, final int score) {
		// Upsert for the scores table, where content_id is the primary key: update the existing
		// row first and insert only when no row matched.
		final ContentValues scoreValues = new ContentValues();
		scoreValues.put(LearningDatabaseHelper.ScoreColumns.CONTENT_ID,
				contentId);
		scoreValues.put(LearningDatabaseHelper.ScoreColumns.SCORE, score);

		final SQLiteDatabase db = getDatabase();
		db.beginTransaction();

		try {
			final int updated = db.update(
					LearningDatabaseHelper.SCORE_TABLE_NAME, scoreValues,
					"content_id=?", new String[] { contentId });
			if (updated == 0) {
				if (db.insert(LearningDatabaseHelper.SCORE_TABLE_NAME, null,
						scoreValues) == -1) {
					NRLogger.warning("LearningDatabase", "Failed to insert ("
							+ scoreValues + ") into scores table");
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// Any exception is logged and swallowed; success was not marked, so endTransaction
			// rolls back and the old score stays.
			NRLogger.warning("LearningDatabase",
					"Failed to update row when trying to update score=" + score
							+ " for contentId=" + contentId
							+ " | Error Message: " + e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Record the features of the given content id, replacing earlier ones
	 * 
	 * @param contentId
	 * @param features
	 */
	private void recordFeatures(final String contentId,
			final List<Feature> features) {
		// Delete and re-insert run in one transaction; if the delete or anything outside the
		// per-row try throws, it rolls back and the old feature rows stay.
		final SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		// Delete all rows with contentId to prevent duplication
		try {
			// The features table has no unique constraint, so without this delete each scoring
			// pass would add another copy of every feature row.
			db.delete(LearningDatabaseHelper.FEATURES_TABLE_NAME,
					"content_id=?", new String[] { contentId });

			// One ContentValues is reused: content_id stays set and feature_id is overwritten on
			// each pass.
			final ContentValues values = new ContentValues();
			values.put(LearningDatabaseHelper.FeatureColumns.CONTENT_ID,
					contentId);

			for (final Feature feature : features) {
				values.put(LearningDatabaseHelper.FeatureColumns.FEATURE_ID,
						feature.getId());

				// Use insertOrThrow as a higher level of specificity for
				// debugging but tolerate failed inserts
				try {
					// Failed inserts are caught per row, so one bad feature neither stops the rest
					// nor prevents the commit.
					db.insertOrThrow(LearningDatabaseHelper.FEATURES_TABLE_NAME,
							null, values);
				} catch (SQLiteException e) {
					NRLogger.warning("LearningDatabase", "Failed to insert ("
							+ values
							+ ") into features table | Error Message: "
							+ e.getMessage());
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			NRLogger.warning("LearningDatabase",
					"Failed to delete rows from features where content_id="
							+ contentId + " | Error Message: "
							+ e.getMessage());
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * This performs all of the updating needed to the learning tables in the
	 * database
	 * 
	 * @param contentItems
	 */
	void updateLearningTables(final Collection<ScoreableItem> contentItems) {
		// Score and features are written in two separate transactions, so a failure in one does
		// not undo the other.
		for (final ScoreableItem item : contentItems) {
			recordScore(item.getId(), item.getScore());
			recordFeatures(item.getId(), item.getFeatures());
		}
	}

	/**
	 * Sets the download and view counts of each feature of the given items
	 * from the usage table
	 * 
	 * @param contentItems
	 */
	void setFeatureDownloadsAndViews(final Collection<ScoreableItem> contentItems) {
		final Map<String, Integer> featureIdToNumDownloads = new HashMap<String, Integer>();
		final Map<String, Integer> featureIdToNumViews = new HashMap<String, Integer>();

		// Reads the whole usage table, not only the rows for the given items' features.
		final Cursor c = getDatabase()
				.query(LearningDatabaseHelper.LEARNING_USAGE_TABLE_NAME,
						new String[] {
								LearningDatabaseHelper.UsageColumns.FEATURE_ID,
								LearningDatabaseHelper.UsageColumns.NUM_DOWNLOADS,
								LearningDatabaseHelper.UsageColumns.NUM_PRECACHED_VIEWS,
								LearningDatabaseHelper.UsageColumns.NUM_LEGACY_STREAM_VIEWS },
						null, null, null, null, null);

		while (c.moveToNext()) {
			// FeatureColumns.FEATURE_ID holds the same name as UsageColumns.FEATURE_ID, so the
			// index resolves in this usage cursor.
			final String featureId = c
					.getString(c
							.getColumnIndex(LearningDatabaseHelper.FeatureColumns.FEATURE_ID));
			final int numDownloads = c
					.getInt(c
							.getColumnIndex(LearningDatabaseHelper.UsageColumns.NUM_DOWNLOADS));
			final int numPrecachedViews = c
					.getInt(c
							.getColumnIndex(LearningDatabaseHelper.UsageColumns.NUM_PRECACHED_VIEWS));
			final int numLegacyStreamViews = c
					.getInt(c
							.getColumnIndex(LearningDatabaseHelper.UsageColumns.NUM_LEGACY_STREAM_VIEWS));

			// Legacy stream views count both as views and as downloads. Example: a row with
			// downloads 3, precached 2 and legacy 1 gives 3 views and 4 downloads.
			featureIdToNumViews.put(featureId, numPrecachedViews
					+ numLegacyStreamViews);
			featureIdToNumDownloads.put(featureId, numDownloads
					+ numLegacyStreamViews);
		}

		c.close();

		// Features with no usage row get 0 for both counts, so FeatureImpl.getValue sees
		// non-negative counts instead of its initial -1.
		for (final ScoreableItem item : contentItems) {
			for (final Feature feature : item.getFeatures()) {
				final FeatureImpl f = (FeatureImpl) feature;

				// Both maps are filled in the same loop and share their keys, so checking the
				// views map alone is enough.
				if (!featureIdToNumViews.containsKey(f.getId())) {
					f.setViewCount(0);
					f.setDownloadCount(0);
				} else {
					f.setDownloadCount(featureIdToNumDownloads.get(f.getId()));
					f.setViewCount(featureIdToNumViews.get(f.getId()));
				}
			}
		}
	}

	/**
	 * Sets the download count (downloads plus legacy stream views) of each
	 * feature of the given items and returns the counts by feature id.
	 * 
	 * @param contentItems
	 */
	Map<String, Integer> setFeatureDownloads(
			final Collection<ScoreableItem> contentItems) {
		final Map<String, Integer> featureIdToNumDownloads = new HashMap<String, Integer>();

		final Cursor c = getDatabase()
				.query(LearningDatabaseHelper.LEARNING_USAGE_TABLE_NAME,
						new String[] {
								LearningDatabaseHelper.UsageColumns.FEATURE_ID,
								LearningDatabaseHelper.UsageColumns.NUM_DOWNLOADS,
								LearningDatabaseHelper.UsageColumns.NUM_LEGACY_STREAM_VIEWS },
						null, null, null, null, null);

		while (c.moveToNext()) {
			// Same sum as setFeatureDownloadsAndViews: downloads plus legacy stream views.
			final int numDownloads = c
					.getInt(c
							.getColumnIndex(LearningDatabaseHelper.UsageColumns.NUM_DOWNLOADS))
					+ c.getInt(c
							.getColumnIndex(LearningDatabaseHelper.UsageColumns.NUM_LEGACY_STREAM_VIEWS));

			featureIdToNumDownloads
					.put(c.getString(c
							.getColumnIndex(LearningDatabaseHelper.FeatureColumns.FEATURE_ID)),
							numDownloads);
		}
		c.close();

		for (final ScoreableItem item : contentItems) {
			for (final Feature feature : item.getFeatures()) {
				final FeatureImpl f = (FeatureImpl) feature;

				// A feature with no usage row is given 0 so it leaves the -1 initial state.
				if (!featureIdToNumDownloads.containsKey(f.getId())) {
					f.setDownloadCount(0);
				} else {
					f.setDownloadCount(featureIdToNumDownloads.get(f.getId()));
				}
			}
		}

		// The returned map covers every feature in the usage table, so a caller summing it, as
		// BaselineLearner does, gets totals across all features, not just these items.
		return featureIdToNumDownloads;
	}

	/**
	 * Sets the view count (precached views plus legacy stream views) of each
	 * feature of the given items and returns the counts by feature id.
	 * 
	 * @param contentItems
	 */
	Map<String, Integer> setFeatureViews(
			final Collection<ScoreableItem> contentItems) {
		final Map<String, Integer> featureIdToNumViews = new HashMap<String, Integer>();

		final Cursor c = getDatabase()
				.query(LearningDatabaseHelper.LEARNING_USAGE_TABLE_NAME,
						new String[] {
								LearningDatabaseHelper.UsageColumns.FEATURE_ID,
								LearningDatabaseHelper.UsageColumns.NUM_PRECACHED_VIEWS,
								LearningDatabaseHelper.UsageColumns.NUM_LEGACY_STREAM_VIEWS },
						null, null, null, null, null);

		while (c.moveToNext()) {
			// Precached plus legacy stream views; the legacy count also goes into the download
			// total in setFeatureDownloads.
			final int numViews = c
					.getInt(c
							.getColumnIndex(LearningDatabaseHelper.UsageColumns.NUM_PRECACHED_VIEWS))
					+ c.getInt(c
							.getColumnIndex(LearningDatabaseHelper.UsageColumns.NUM_LEGACY_STREAM_VIEWS));

			featureIdToNumViews
					.put(c.getString(c
							.getColumnIndex(LearningDatabaseHelper.FeatureColumns.FEATURE_ID)),
							numViews);
		}
		c.close();

		for (final ScoreableItem item : contentItems) {
			for (final Feature feature : item.getFeatures()) {
				final FeatureImpl f = (FeatureImpl) feature;

				// A feature with no usage row is given 0 views.
				if (!featureIdToNumViews.containsKey(f.getId())) {
					f.setViewCount(0);
				} else {
					f.setViewCount(featureIdToNumViews.get(f.getId()));
				}
			}
		}

		return featureIdToNumViews;
	}

	/**
	 * Delete the content id from the database
	 * 
	 * @param contentId
	 */
	void remove(final String contentId) {
		// Only feature and score rows are deleted; the usage counters, keyed by feature id, stay
		// and keep counting toward other content with the same features.
		NRLogger.verbose("LearningDatabase", "Deleting contentId=" + contentId
				+ " from db");

		final SQLiteDatabase db = getDatabase();
		db.beginTransaction();

		try {
			final String[] whereArgs = { contentId };
			db.delete(LearningDatabaseHelper.FEATURES_TABLE_NAME,
					LearningDatabaseHelper.FeatureColumns.CONTENT_ID + "=?",
					whereArgs);
			db.delete(LearningDatabaseHelper.SCORE_TABLE_NAME,
					LearningDatabaseHelper.ScoreColumns.CONTENT_ID + "=?",
					whereArgs);
			// Both deletes commit together; if either throws, endTransaction rolls both back.
			db.setTransactionSuccessful();

			NRLogger.verbose("LearningDatabase", "Successfully deleted contentId="
							+ contentId + " from db");
		} finally {
			db.endTransaction();
		}
	}
}
