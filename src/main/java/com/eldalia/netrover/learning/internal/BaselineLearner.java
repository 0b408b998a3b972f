package com.eldalia.netrover.learning.internal;

import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.learning.Feature;
import com.eldalia.netrover.learning.ScoreableItem;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Scores come only from view counts. Download counts only choose between the fallback score and
 * zero when no views exist.
 */
final class BaselineLearner extends LearningAlgorithm {
	private final LearningImpl mLearning;

	public BaselineLearner(final LearningImpl learning) {
		super(Type.BASELINE);
		mLearning = learning;
	}

	/**
	 * Baseline learning algorithm. The score for each piece of content is the
	 * average share of its features' views relative to the total number of
	 * views, scaled by the total views over the views of the most viewed
	 * feature. Without any views, the fallback score is used until the
	 * download threshold is reached; after that the score is zero.
	 * 
	 * @param contentItems
	 */
	@Override
	public void computeAndSetScores(final Collection<ScoreableItem> contentItems) {
		final LearningDatabase database = mLearning.getDatabase();
		// Both maps hold every row of the usage table, not just the features of these items, so
		// the totals and the maximum cover all recorded features.
		final Map<String, Integer> catIDToNumDownloads = database
				.setFeatureDownloads(contentItems);
		final Map<String, Integer> catIDToNumViews = database
				.setFeatureViews(contentItems);

		int totalNumViews = 0;
		// Usage counts only grow from 0, so maxNumViews is positive whenever totalNumViews is, and
		// the division below never divides by zero.
		int maxNumViews = Integer.MIN_VALUE;
		Iterator<Integer> iterator = catIDToNumViews.values().iterator();
		while (iterator.hasNext()) {
			final int v = iterator.next();
			totalNumViews += v;
			if (v > maxNumViews) {
				maxNumViews = v;
			}
		}

		int totalNumDownloads = 0;
		iterator = catIDToNumDownloads.values().iterator();
		while (iterator.hasNext()) {
			final int d = iterator.next();
			totalNumDownloads += d;
		}

		// If we have some views, we can learn, otherwise if there are not
		// enough occurrences, use the scores passed in. If there are enough
		// occurrences but no views are recorded, then we want the scores to be
		// zero.
		if (totalNumViews > 0) {
			for (ScoreableItem item : contentItems) {
				double sumOfViewRatios = 0.0; // Sum of the ratios of views for
												// the features
				for (Feature feature : item.getFeatures()) {
					final FeatureImpl f = (FeatureImpl) feature;
					if (catIDToNumViews.containsKey(f.getId())) {
						final double featureViewRatio = (double) catIDToNumViews
								.get(f.getId()) / totalNumViews;
						// The stored ratio replaces any cached value, so a later getValue() on
						// this feature returns this ratio.
						f.setValue(featureViewRatio);
						sumOfViewRatios += featureViewRatio;
					}
				}

				/*
				 * Take the average view ratio of the features, multiply by 100
				 * and scale by totalNumViews/maxNumViews, so that content
				 * whose features have more views gets a higher score.
				 */
				final double avgFeatureViewRatio = sumOfViewRatios
						/ item.getFeatures().size();
				// Features without a usage row add nothing but still count in the divisor.
				// Example: views A=6, B=2, C=2 give total 10 and max 6. An item with A and B
				// averages 0.4 and scores round(100 * 0.4 * 10 / 6) = 67. With no features the
				// average is NaN, and Math.round gives 0.
				item.setScore((int) java.lang.Math.round(100.0
						* avgFeatureViewRatio * totalNumViews / maxNumViews));
				NRLogger.debug("BaseLineLearner", "Content item="
						+ item.getId() + " has computed score="
						+ item.getScore());
			}
		} else if (totalNumDownloads < mLearning.getLearningThreshold()) {

			for (ScoreableItem item : contentItems) {
				item.setScore(item.getFallbackScore());
			}
		} else {
			for (ScoreableItem item : contentItems) {
				item.setScore(0);
			}
		}

	}
}
