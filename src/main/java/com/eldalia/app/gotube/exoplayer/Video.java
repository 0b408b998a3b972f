package com.eldalia.app.gotube.exoplayer;

/**
 * A video to play: its URL, how it is streamed and the id of its content.
 */
public class Video {

    /**
     * DASH_VOD is played by ExoPlayer through the renderer builders, MP4 by the MediaPlayer based
     * EldaliaPlayer.
     */
    public enum VideoType {
        DASH_VOD,
        MP4
    }

    private final String mUrl;
    private final VideoType mVideoType;
    private final String mContentId;

    public Video(String url, VideoType videoType, String contentId) {
        mUrl = url;
        mVideoType = videoType;
        mContentId = contentId;
    }

    public String getUrl() {
        return mUrl;
    }

    public VideoType getVideoType() {
        return mVideoType;
    }

    public String getContentId() {
        return mContentId;
    }
}
