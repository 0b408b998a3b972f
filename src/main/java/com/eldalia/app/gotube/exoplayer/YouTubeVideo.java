/*
 * A Video that also carries the YouTubeVideoInfo it was built from, with the info's video id as
 * content id. It also records whether the video was precached, which RendererBuilderFactory uses
 * to force ABMA playback.
 */
package com.eldalia.app.gotube.exoplayer;

import com.eldalia.youtubesupport.YouTubeVideoInfo;

public class YouTubeVideo extends Video {

    private final YouTubeVideoInfo mInfo;
    private final boolean mIsPrecached;

    public YouTubeVideo(String url, VideoType videoType, YouTubeVideoInfo info,boolean isPrecached) {
        super(url, videoType, info.getVideoId());
        mInfo = info;
        mIsPrecached = isPrecached;
    }

    public boolean isPrecached() {
        return mIsPrecached;
    }

	public YouTubeVideoInfo getInfo() {
		return mInfo;
	}
}
