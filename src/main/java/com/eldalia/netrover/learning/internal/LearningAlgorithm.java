/*
 * Base for the scoring strategies: each subclass fixes its Type in the constructor and writes
 * scores into the given items through computeAndSetScores.
 */
package com.eldalia.netrover.learning.internal;

import com.eldalia.netrover.learning.ScoreableItem;

import java.util.Collection;

abstract class LearningAlgorithm {
	private Type mLearningType;

	public enum Type {
		BASELINE, VIEW_WEIGHTED_ODR
	}

	public LearningAlgorithm(Type learningType) {
		mLearningType = learningType;
	}

	public Type getType() {
		return mLearningType;
	}

	public abstract void computeAndSetScores(
			Collection<ScoreableItem> contentItems);
}
