package com.eldalia.netrover.learning.internal;

import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.learning.Feature;

/**
 * Feature internal class to represent a piece of content used in learning for
 * calculating scores.
 */
final class FeatureImpl implements Feature {
	private final LearningImpl mLearning;
	protected final String mId;
	protected int mViewCount;
	protected int mDownloadCount;
	protected double mValue;

	/**
	 * All three start at -1. getValue() treats a negative count as not yet loaded, and a value of
	 * -1 as not yet computed.
	 */
	FeatureImpl(final LearningImpl learning, final String id)
			throws IllegalArgumentException {
		mLearning = learning;
		mId = id;

		mViewCount = -1;
		mDownloadCount = -1;
		mValue = -1.0;
	}

	/**
	 * Get this Feature's id
	 */
	@Override
	public String getId() {
		return mId;
	}

	/**
	 * Get the value this Feature represents, as the ratio of downloads
	 * divided by views. Will attempt to return a weighted value if learning has
	 * not reached threshold. Saves the value for the future calls
	 */
	@Override
	public double getValue() {
		final double priorODR = mLearning.getDefaultODR();

		// Both counts must be set by LearningDatabase first. Otherwise the prior is returned and
		// any cached value is cleared.
		if (mDownloadCount < 0 || mViewCount < 0) {
			NRLogger.warning(
					"Feature",
					"Feature.getValue() called with mDownloadCount="
							+ mDownloadCount + " and mViewCount="
							+ mViewCount
							+ ". This should not happen. Both values should "
							+ "be nonnegative. Using prior ODR.");
			mValue = -1;
			return priorODR;
		}

		// Once computed or set through setValue(), the value is returned even if the counts change
		// later.
		if (mValue != -1) {
			return mValue;
		}

		NRLogger.verbose("Feature", "mDownloadCount: " + mDownloadCount);
		NRLogger.verbose("Feature", "mViewCount: " + mViewCount);

		if (mDownloadCount == 0) {
			if (mViewCount > 0) {
				NRLogger.error("Feature", "For Feature " + mId
						+ ": number of views (" + mViewCount
						+ ") > number of downloads (" + mDownloadCount
						+ "). Using prior ODR.");
			}
			mValue = priorODR;
			return mValue;
		}
		// Downloads with no views give the cap of 10.
		if (mViewCount == 0) {
			mValue = 10;
			return mValue;
		}

		final int learningThreshold = mLearning.getLearningThreshold();

		if (mDownloadCount < learningThreshold) {
			/*
			 * Learning has not reached the threshold yet, but there are
			 * downloads. Use a weighted average of the prior ODR and the
			 * feature ODR, with weights proportional to the ratio:
			 * (number of downloads)/(learning threshold). The value is capped
			 * at ten.
			 */
			final double learnedRatio = (double) mDownloadCount / learningThreshold;
			// Example with threshold 10, prior 0.7, 4 downloads and 8 views: the ratio is 0.4,
			// giving 0.4 * 0.5 + 0.6 * 0.7 = 0.62.
			mValue = Math.min(10, learnedRatio * ((double) mDownloadCount / mViewCount)
					+ (1 - learnedRatio) * priorODR);
			return mValue;
		}
		/*
		 * The number of downloads has reached threshold, and so we want the
		 * score to be exactly the ODR, or 10, whichever is smaller, to keep it
		 * from blowing up
		 */
		mValue = Math.min(10.0, (double) mDownloadCount / mViewCount);
		return mValue;
	}

	/**
	 * Any value other than -1 is then returned by getValue() without recomputing.
	 */
	void setValue(final double value) {
		mValue = value;
	}

	/**
	 * Returns this Feature's count of viewings
	 */
	@Override
	public int getViewCount() {
		return mViewCount;
	}

	/**
	 * Sets the view count
	 * 
	 * @param viewCount
	 */
	void setViewCount(final int viewCount) {
		mViewCount = viewCount;
	}

	/**
	 * Gets number of downloads for the feature
	 */
	@Override
	public int getDownloadCount() {
		return mDownloadCount;
	}

	/**
	 * Sets the download count
	 * 
	 * @param downloadCount
	 */
	void setDownloadCount(final int downloadCount) {
		mDownloadCount = downloadCount;
	}
}
