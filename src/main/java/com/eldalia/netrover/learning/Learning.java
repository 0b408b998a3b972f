package com.eldalia.netrover.learning;

import com.eldalia.netrover.DownloadRequest;

import java.util.Collection;
import java.util.Set;

/**
 * Interface for Learning. Database which records successful downloads and
 * computes scores to pass to Scheduler to give priority to popular content.
 */

public interface Learning {

    /**
     * If learning is enforced by the product configuration
     *
     * @return true if learning is enforced, false otherwise
     */
    public boolean isLearningEnforced();

    /**
     * Computes the scores for each ScoreableItem in the passed in collection.
     * Also does any updating of the database necessary.
     *
     * @param items
     */
    public void computeAndSetScores(Collection<ScoreableItem> items);

    /**
     * Redirects to LearningDownload StatItem to handle incrementing downloads
     * for the content in the database.
     *
     * @param id
     */
    public void recordDownload(String id);

    /**
     * Feature is used to represent a piece of content which can have a value
     * assigned to it for scoring. Each ScoreableItem has a list of Features
     * which make up the calculated score of the ScoreableItem.
     *
     * @param id
     * @return A new Feature object
     */
    public Feature newFeature(String id);

    /**
     * ScoreableItem is used to calculate the scores for downloads. Each
     * ScoreableItem has a list of Features (Objects which have values
     * associated with them which influence the score), and a
     * downloadRequest, in case that is needed.
     *
     * @param downloadRequest
     * @param features
     * @return A new ScoreableItem object
     */
    public ScoreableItem newScoreableItem(DownloadRequest downloadRequest,
            Set<String> features);

}
