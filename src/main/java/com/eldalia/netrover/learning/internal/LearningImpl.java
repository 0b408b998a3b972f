package com.eldalia.netrover.learning.internal;

import android.content.Context;

import com.eldalia.netrover.CacheManager;
import com.eldalia.netrover.DownloadRequest;
import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.ProductConfiguration;
import com.eldalia.netrover.ProductConfigurationCallback;
import com.eldalia.netrover.learning.Feature;
import com.eldalia.netrover.learning.Learning;
import com.eldalia.netrover.learning.ScoreableItem;

import java.util.Collection;
import java.util.Set;

/**
 * Picks the scoring algorithm from product configuration, and stores scores and features after
 * each computation.
 */
public final class LearningImpl implements Learning {
	private static final LearningAlgorithm.Type DEFAULT_LEARNING_ALGORITHM_TYPE = LearningAlgorithm.Type.VIEW_WEIGHTED_ODR;
	private LearningAlgorithm mLearner;

	private final LearningDatabase mDatabase;

	public LearningImpl(final Context context, final CacheManager cachemanager) {
		mDatabase = new LearningDatabase(context);
		// Deleting a cached file removes that content's score and feature rows.
		cachemanager.registerListener(new LearningCacheListener(mDatabase));

		// Learning is able to react when product configuration updates
		NetRover.getProductConfiguration().registerCallback(new LearningConfigurationCallback());

		// Gets the LEARNING_ALGORITHM_TYPE, based on what is in product configuration (defaulted if not set)
		// Then initializes the mLearner to use that learning algorithm
		initLearningType();
	}

	@Override
	public void computeAndSetScores(final Collection<ScoreableItem> contents) {
		// Null or empty input touches neither the learner nor the database.
		if (contents == null || contents.isEmpty()) {
			return;
		}

		// Scoring must come first so the stored scores are the newly computed ones.
		mLearner.computeAndSetScores(contents);

		// Store the scores and features of the contents in the database
		mDatabase.updateLearningTables(contents);
	}

	public int getLearningThreshold() {
		// Shared by BaselineLearner and FeatureImpl. Below this many downloads, items keep the
		// fallback score or features blend with the prior ODR.
		return 10;
	}

	private LearningAlgorithm.Type getLearningAlgorithmType() {
		// This will grab a string from the product configuration to determine the type of learning algorithm
		String algorithmString = NetRover.getProductConfiguration().getString("LEARNING_ALGORITHM_TYPE", null);
		LearningAlgorithm.Type type;

		if (algorithmString != null) {
			// valueOf needs the exact constant name, such as BASELINE. Any other string falls back
			// to the default.
			try {
				// Attempt to convert the string to the type
				type = LearningAlgorithm.Type.valueOf(algorithmString);
			} catch (final IllegalArgumentException e) {
				type = DEFAULT_LEARNING_ALGORITHM_TYPE;
			}
		} else {
			type = DEFAULT_LEARNING_ALGORITHM_TYPE;
		}

		return type;
	}

	@Override
	public boolean isLearningEnforced() {
		// Learning stays enforced unless configuration sets ENFORCE_LEARNING to false.
		return NetRover.getProductConfiguration().getBooleanValue("ENFORCE_LEARNING", true);
	}
	
	/**
	 * Initializes the type of learner used
	 */
	private void initLearningType() {
		// Use the customized type if available, or default type
		LearningAlgorithm.Type type = getLearningAlgorithmType();
		type = type != null ? type : DEFAULT_LEARNING_ALGORITHM_TYPE;

		// Log a statement about if learning will now be different
		if (mLearner != null) {
			if (mLearner.getType() != type) {
				NRLogger.debug("Learning", "Learning will switch from " + mLearner.getType() + " to " + type);
			} else {
				NRLogger.debug("Learning", "Learning will continue to use " + mLearner.getType() + " as the learning algorithm type");
			}
		}

		// Assign the type of learner
		switch (type) {
			// A new learner is built on every call, even when the type is unchanged.
			case BASELINE:
				mLearner = new BaselineLearner(this);
				break;
			case VIEW_WEIGHTED_ODR:
			default:
				mLearner = new ViewWeightedODRLearner(this);
		}
	}

	@Override
	public void recordDownload(final String id) {
		NRLogger.verbose("Learning", "recordDownload(contentId=" + id + ")");
		// The increment of download counts is done in LearningDownload.run().
		final LearningDownload download = new LearningDownload(mDatabase, id);
		download.logStat();
	}

	@Override
	public ScoreableItem newScoreableItem(
			final DownloadRequest downloadRequest, final Set<String> features) {
		return new ScoreableItemImpl(this, downloadRequest, features);
	}

	@Override
	public Feature newFeature(final String contentId) {
		return new FeatureImpl(this, contentId);
	}

	public LearningDatabase getDatabase() {
		return mDatabase;
	}
	
	/**
	 * Returns the prior on-demand ratio
	 * 
	 * @return
	 */
	public double getDefaultODR() {
		// Prior used by FeatureImpl when a feature has no downloads, or blended in while downloads
		// are below the threshold.
		return 0.7;
	}
	
	class LearningConfigurationCallback implements ProductConfigurationCallback {

		@Override
		public void onConfigurationReceived(ProductConfiguration config) {
			// Re-initialize the LearningType
			initLearningType();
		}

		@Override
		public void onConfigurationError(ProductConfiguration.ProductConfigurationException ex) {
			// Ignored
		}

	}
}
