package com.eldalia.netrover.learning.internal;

import com.eldalia.netrover.DownloadRequest;
import com.eldalia.netrover.learning.Feature;
import com.eldalia.netrover.learning.Learning;
import com.eldalia.netrover.learning.ScoreableItem;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Implementation of {@link com.eldalia.netrover.learning.ScoreableItem}.
 */
public final class ScoreableItemImpl implements ScoreableItem {
  private final DownloadRequest mRequest;

  /** The assigned score. */
  private int mScore;
  /** The features extracted in {@link #ScoreableItemImpl}. */
  private final List<Feature> mFeatures;
  /**
   * The fallback score to be used when there is insufficient data to compute a real score; the fallback score is
   * specified by Learning API client.
   */
  private int mFallbackScore;

  /**
   * Creates a new item.
   *
   * @param learning the {@link Learning} with which this object will be associated.
   * @param req the {@link DownloadRequest} to be scored.
   * @param extraKeysForFeatures the keys to be used for extracting the string values of features from {@code req}.
   */
  public ScoreableItemImpl(Learning learning, DownloadRequest req, Set<String> extraKeysForFeatures) {
    mRequest = req;
    // Stays -1 until setScore is called; the learner then stores either a 0–100 score or the
    // fallback score.
    mScore = -1;
    mFeatures = new LinkedList<Feature>();
    String value;
    for (String key : extraKeysForFeatures) {
      // An extra stored under one of these keys must be a String, or the cast throws
      // ClassCastException. Absent keys give null and are skipped, so an item may end up with no
      // features.
      value = req.getExtras().get(key);
      if (value != null) {
        // One feature per non-null value, in iteration order of the key set. Equal values under
        // different keys yield separate features.
        mFeatures.add(learning.newFeature(value));
      }
    }
  }

  /* (non-Javadoc)
   * @see com.eldalia.netrover.learning.ScoreableItem#getFallbackScore() */
  /** {@inheritDoc} */
  public int getFallbackScore() {
    return mFallbackScore;
  }

  /* (non-Javadoc)
   * @see com.eldalia.netrover.learning.ScoreableItem#setFallbackScore(int) */
  /** {@inheritDoc} */
  public void setFallbackScore(int score) {
    mFallbackScore = score;
  }

  /* (non-Javadoc)
   * @see com.eldalia.netrover.learning.ScoreableItem#getFeatures() */
  /** {@inheritDoc} */
  public List<Feature> getFeatures() {
    // Returns the internal list itself, so changes made by the caller change this item's features.
    return mFeatures;
  }

  /* (non-Javadoc)
   * @see com.eldalia.netrover.learning.ScoreableItem#getScore() */
  /** {@inheritDoc} */
  public int getScore() {
    return mScore;
  }

  /* (non-Javadoc)
   * @see com.eldalia.netrover.learning.ScoreableItem#getId() */
  /** {@inheritDoc} */
  public String getId() {
    // Null only for a null request, which the constructor accepts only when no extra keys are
    // given.
    return mRequest == null ? null : mRequest.getJobId();
  }

  /* (non-Javadoc)
   * @see com.eldalia.netrover.learning.ScoreableItem#setScore(int) */
  /** {@inheritDoc} */
  public void setScore(int score) {
    mScore = score;
  }

  /* (non-Javadoc)
   * @see com.eldalia.netrover.learning.ScoreableItem#getRequest() */
  /** {@inheritDoc} */
  public DownloadRequest getRequest() {
    return mRequest;
  }

}
