/*
 * Keeps learning data in step with the cache: when a cache file is deleted, the feature and score
 * rows stored under its job id are removed.
 */
package com.eldalia.netrover.learning.internal;

import com.eldalia.netrover.CacheFile;
import com.eldalia.netrover.CacheManager;

final class LearningCacheListener implements CacheManager.CacheDeletionListener {
	private final LearningDatabase mDatabase;

	LearningCacheListener(final LearningDatabase database) {
		mDatabase = database;
	}

	@Override
	public void onFileDeleted(final CacheFile file) {
		mDatabase.remove(file.getJobId());
	}
}
