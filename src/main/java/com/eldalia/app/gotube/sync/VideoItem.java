/*
 * Represents one candidate video for download scoring: an id, the source it came from, and
 * optional YouTube metadata, social poster data and a publish time. It collects learning features
 * as data arrives: the source title at construction, the category id when the YouTube video is
 * set, and the social source id when that is set. Equality and hashing use only the id, so the
 * same video reached through two sources counts as one item in sets and maps.
 */
package com.eldalia.app.gotube.sync;

import com.google.api.services.youtube.model.Video;
import com.eldalia.netrover.DownloadRequest;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.learning.Feature;
import com.eldalia.netrover.learning.ScoreableItem;

import java.util.LinkedList;
import java.util.List;

public class VideoItem implements ScoreableItem {

    private DownloadRequest mRequest;
    private String mId;
    private VideoSource mSource;
    private Video mVideo;
    private String mSocialSourceId;
    private String mSocialPosterName;
    private long mPublishedAt;
    private int mScore;
    private int mFallbackScore;
    private List<Feature> mFeatures;

    /**
     * The source's title becomes the first feature, so BasicSource.init should run before items
     * are built or this feature name is empty.
     */
    public VideoItem(String id, VideoSource source) {
        mId = id;
        mSource = source;

        mFeatures = new LinkedList<Feature>();
        mFeatures.add(NetRover.getLearning().newFeature(mSource.getBasicSource().getTitle()));
    }

    public String getId() {
        return mId;
    }

    public VideoSource getSource() {
        return mSource;
    }

    /**
     * The video must have a snippet, since its category id is read at once. Each call adds another
     * feature, so setting a video twice leaves two category features.
     */
    public void setYouTubeVideo(Video video) {
        mVideo = video;
        mFeatures.add(NetRover.getLearning().newFeature(mVideo.getSnippet().getCategoryId()));
    }

    public Video getYouTubeVideo() {
        return mVideo;
    }

    /**
     * Adds a feature on each call, just as setYouTubeVideo does.
     */
    public void setSocialSourceId(String sourceid) {
        mSocialSourceId = sourceid;

        //Use this for score
        mFeatures.add(NetRover.getLearning().newFeature(mSocialSourceId));
    }

    public void setSocialPosterName(String name) {
        mSocialPosterName = name;
    }

    public String getSocialPosterName() {
        return mSocialPosterName;
    }

    public void setPublishedAt(long time) {
        mPublishedAt = time;
    }

    public long getPublishedAt() {
        return mPublishedAt;
    }

    @Override
    public boolean equals(Object o) {

        // Only the id is compared. The source, scores and metadata play no part, which matches
        // hashCode.
        if(o != null && o instanceof VideoItem && ((VideoItem) o).mId.equals(mId)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {

        return mId.hashCode();
    }

    @Override
    public String toString() {
        return mId + " @ " + mSource;
    }

    @Override
    public DownloadRequest getRequest() {
        return mRequest;
    }

    @Override
    public List<Feature> getFeatures() {
        return mFeatures;
    }

    @Override
    public int getScore() {
        return mScore;
    }

    @Override
    public void setScore(int score) {
        mScore = score;
    }

    @Override
    public int getFallbackScore() {
        return mFallbackScore;
    }

    @Override
    public void setFallbackScore(int score) {
        mFallbackScore = score;
    }
}
