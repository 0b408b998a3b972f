/*
 * Stat item that, when run, increments the download counter of every feature stored for its
 * content id; it is stamped with its creation time in milliseconds.
 */
package com.eldalia.netrover.learning.internal;

import com.eldalia.netrover.statistics.internal.StatItemImpl;

final class LearningDownload extends StatItemImpl {
	private final LearningDatabase mDatabase;
	private final String mContentId;

	public LearningDownload(final LearningDatabase database,
			final String contentId) {
		super(null, System.currentTimeMillis());
		mDatabase = database;
		mContentId = contentId;
	}

	@Override
	public void run() {
		mDatabase.incrementUsage(mContentId,
				LearningDatabaseHelper.UsageColumns.NUM_DOWNLOADS);
	}
}
