/*
 * Holds what is known about one video: its ID, the formats found for it mapped to their stream
 * details, an MPD URL and bytes, a title and a duration in milliseconds. Only the ID is fixed at
 * construction; the rest is filled in through setters and through the map from getFormats.
 */
package com.eldalia.youtubesupport;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Container class that stores all the data needed to define a specific YouTube video.
 */
public final class YouTubeVideoInfo {
    private final String mVideoId;
    private final Map<YouTubeMediaFormat, YouTubeMediaFormat.FormatInfo> mFormats;
    private byte[] mMPDBytes;
    private String mMPDUrl;
    private String mTitle;
    private long mDurationMs;

    public YouTubeVideoInfo(String videoId) {
        mVideoId = videoId;
        // LinkedHashMap keeps formats in the order they were added.
        mFormats = new LinkedHashMap<>();
    }

    public Map<YouTubeMediaFormat, YouTubeMediaFormat.FormatInfo> getFormats() {
        // Returns the map itself, so callers add entries to it directly.
        return mFormats;
    }

    public long getDurationMs() {
        return mDurationMs;
    }

    public void setDurationMs(long durationMs) {
        this.mDurationMs = durationMs;
    }

    /**
     * Get the video ID.
     *
     * @return The video ID
     */
    public String getVideoId() {
        return mVideoId;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setMPDUrl(String mpdUrl) {
        this.mMPDUrl = mpdUrl;
    }

    public String getMPDUrl() {
        return mMPDUrl;
    }

    public byte[] getMPDBytes() {
        return mMPDBytes;
    }

    public void setMPDBytes(byte[] mpdBytes) {
        this.mMPDBytes = mpdBytes;
    }
}
