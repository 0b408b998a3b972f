/*
 * Content being scored: its id, request and features, with a score the learner sets and a fallback
 * score it can copy in.
 */
package com.eldalia.netrover.learning;

import com.eldalia.netrover.DownloadRequest;

import java.util.List;

public interface ScoreableItem {

    public String getId();

    public DownloadRequest getRequest();

    public List<Feature> getFeatures();

    public int getScore();

    public void setScore(int score);

    public int getFallbackScore();

    public void setFallbackScore(int fallbackScore);

}
