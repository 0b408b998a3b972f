/*
 * Orders video items by their duration in seconds, shortest first. Any null along the path from
 * item to duration string counts as 0 seconds and logs which link was missing, so such items sort
 * with the shortest.
 */
package com.eldalia.app.gotube.sync;

import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.util.ISO8601DurationUtil;

import java.util.Comparator;

public class VideoDurationComparator implements Comparator<VideoItem> {

    @Override
    public int compare(VideoItem lhs, VideoItem rhs) {
        // For example, a 90-second video against a 300-second one gives -210, so the shorter video
        // sorts first.
        return getSeconds(lhs) - getSeconds(rhs);
    }

    private int getSeconds(VideoItem vi) {
        int seconds = 0;
        try {
            seconds = ISO8601DurationUtil.getSeconds(vi.getYouTubeVideo().getContentDetails().getDuration());

        } catch (NullPointerException e) {
            if (vi == null) {
                GoTubeLogger.warning(VideoDurationComparator.class.getSimpleName(), "VideoItem object was null using duration of 0 seconds");
            } else if (vi.getYouTubeVideo() == null) {

                GoTubeLogger.warning(VideoDurationComparator.class.getSimpleName(), "Video object was null using duration of 0 seconds");
            } else if (vi.getYouTubeVideo().getContentDetails() == null) {

                GoTubeLogger.warning(VideoDurationComparator.class.getSimpleName(), "ContentDetails object was null using duration of 0 seconds");
            } else if (vi.getYouTubeVideo().getContentDetails().getDuration() == null) {

                GoTubeLogger.warning(VideoDurationComparator.class.getSimpleName(), "Duration object was null using duration of 0 seconds");
            }
        }

        return seconds;
    }
}
