package com.eldalia.netrover.learning.internal;

import android.util.Pair;

import com.eldalia.netrover.NRLogger;
import com.eldalia.netrover.learning.Feature;
import com.eldalia.netrover.learning.ScoreableItem;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementation of {@link LearningAlgorithm.Type#VIEW_WEIGHTED_ODR}.
 */
final class ViewWeightedODRLearner extends LearningAlgorithm {
  private final LearningImpl mLearning;

  /**
   * Creates a new learner.
   *
   * @param learning the {@link LearningImpl} associated with this object.
   */
  public ViewWeightedODRLearner(LearningImpl learning) {
    super(Type.VIEW_WEIGHTED_ODR);
    mLearning = learning;
  }

  /**
   * Computes the number of views (Pair.first) and the average ODR (Pair.second), weighted by number of views, for a
   * group of features.
   *
   * @param features the collection of {@link Feature} to consider.
   * @param defaultODR the default ODR to be used when there are no views.
   * @return the total view count and the view-weighted ODR for a group of features.
   */
  private static Pair<Integer, Double> computeViewWeightedODR(Collection<Feature> features, double defaultODR) {

    // Sum view counts and ODR weighted by view count over the features that have complete data.
    int totalViewCount = 0;
    double totalViewCountWeightedByODR = 0.0;
    for (Feature f : features) {
      // -1 marks missing data. A feature missing any field is only logged and adds to neither sum,
      // so it does not pull the average. Example: views 10 and 30 with ODR 2.0 and 4.0 give (20 +
      // 120) / 40 = 3.5.
      if (f.getViewCount() != -1 && f.getDownloadCount() != -1 && f.getValue() != -1.0) {
        totalViewCount += f.getViewCount();
        totalViewCountWeightedByODR += f.getViewCount() * f.getValue();
      } else {
        if (f.getViewCount() == -1) {
          NRLogger.error(
              "ViewWeigtedODRLearner",
              "computeViewWeightedODR(): feature " + f.getId() + " has f.getViewCount()=="
                  + f.getViewCount());
        }
        if (f.getDownloadCount() == -1) {
          NRLogger.error(
              "ViewWeigtedODRLearner",
              "computeViewWeightedODR(): feature " + f.getId() + " has f.getDownloadCount()=="
                  + f.getDownloadCount());
        }
        if (f.getValue() == -1.0) {
          NRLogger.error("ViewWeigtedODRLearner",
              "computeViewWeightedODR(): feature " + f.getId() + " has f.getValue()==" + f.getValue());
        }
      }

    }
    // calculate ODR weighted by total view count over all the features for this request
    double weightedODR = (totalViewCount != 0 ? (totalViewCountWeightedByODR / totalViewCount) : defaultODR);
    return Pair.create(totalViewCount, weightedODR);
  }

  /**
   * @param weightedODR the ODR to be converted to a raw score.
   * @return the raw score, between 0 and 100.
   */
  private static int getScore(double weightedODR) {
    // Maps ODR to a score: ODR 0 gives 100, ODR 2.5 gives 75, and ODR 10 or more gives 0. A
    // negative ODR would exceed 100, which the clamp below catches.
    double result = 1.0 - Math.min(10.0, weightedODR) / 10.0;
    int score = (int) Math.round(100.0 * result);
    if (score < 0) {
      score = 0;
    } else if (score > 100) {
      score = 100;
    }
    return score;
  }

  /**
   * Sets view and download counts and the ODR value for the features of all items.
   *
   * @param contents the items whose features are to be updated
   */
  private void computeAndSetFeatureFields(Collection<ScoreableItem> contents) {
    if (contents == null || contents.isEmpty()) {
      return;
    }

    // The database must fill in download and view counts first, because setFeatureODR reads them.
    mLearning.getDatabase().setFeatureDownloadsAndViews(contents);

    // Use featureIdToODR to de-duplicate Features from Items with overlapping Features and cache ODR score for Features in this algorithm run.
    Map<String, Double> featureIdToODR = new HashMap<String, Double>();

    for (ScoreableItem item : contents) {
      List<Feature> itemFeatures = item.getFeatures();
      for (Feature feature : itemFeatures) {
        // Only FeatureImpl instances are accepted; any other Feature implementation throws
        // ClassCastException.
        FeatureImpl f = (FeatureImpl) feature;
        setFeatureODR(f, featureIdToODR);
      }
    }
  }

  /**
   * Set 'value' for a Feature.
   *
   * @param f the feature to update
   * @param featureIdToODR ODR values already computed during this run, by feature id
   */
  private void setFeatureODR(FeatureImpl f, Map<String, Double> featureIdToODR) {
    final String featureId = f.getId();
    final int numFeatureDownloads = f.getDownloadCount();
    final int numFeatureViews = f.getViewCount();

    // On a cache hit the stored value is reused, even if this instance's counts differ.
    if (featureIdToODR.get(featureId) != null) { // We've calculated an ODR for this
      // feature earlier during this run.
      f.setValue(featureIdToODR.get(featureId));
    } else { // Calculate 'value' for the Feature
      final int learningThreshold = mLearning.getLearningThreshold();
      final double priorODR = mLearning.getDefaultODR();

      double featureODR;
      // Zero downloads or zero views leave the feature at the prior, with no blending.
      if (numFeatureDownloads <= 0) {
        featureODR = priorODR;
        if(numFeatureViews > 0) {
          NRLogger.error(
              "ViewWeigtedODRLearner",
              "For Feature " + featureId + ": number of views (" + numFeatureViews + ") > number of downloads (" + numFeatureDownloads + ")");
        }
      } else if (numFeatureViews <= 0) {
        featureODR = priorODR;
      } else if (numFeatureDownloads < learningThreshold) {
        // Blend the observed ratio with the prior until enough downloads have been seen
        double learnedRatio = numFeatureDownloads / (double) learningThreshold;
        featureODR =
            Math.min(10.0, (1.0 - learnedRatio) * priorODR + learnedRatio * numFeatureDownloads / (double) numFeatureViews);
      } else {
        featureODR = Math.min(10.0, numFeatureDownloads / (double) numFeatureViews);
      }

      f.setValue(featureODR);
      featureIdToODR.put(featureId, featureODR);

    }
  }

  /* (non-Javadoc)
   * @see com.eldalia.netrover.learning.internal.LearningAlgorithm#computeAndSetScores(java.util.Collection) */
  /** {@inheritDoc} */
  @Override
  public void computeAndSetScores(Collection<ScoreableItem> contentItems) {
    // Feature values must be set before the per-item averages below read them.
    computeAndSetFeatureFields(contentItems);
    Pair<Integer, Double> result;
    for (ScoreableItem item : contentItems) {
      result = computeViewWeightedODR(item.getFeatures(), mLearning.getDefaultODR());
      int itemScore = item.getFallbackScore();
      // The fallback score stays whenever no feature had complete data with views, even though the
      // pair still carries the default ODR.
      if (result.first > 0) {
        itemScore = getScore(result.second);
      }
      item.setScore(itemScore);
    }
  }
}
