/*
 * Lists the videos stored under "watch_it_now" whose NetRover cache entry Utils.isSmartStreamable
 * accepts. Each accepted video is inserted at the front, so the output reverses the stored order.
 * For example, stored [A, B, C], all accepted, come out as [C, B, A]. Nothing is fetched from the
 * network.
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.NetRover;

import java.util.LinkedList;
import java.util.List;

public class CachedVideosLoader extends BaseLoader<List<Video>> {
    public CachedVideosLoader(Activity activity) {
        super(activity);
    }

    @Override
    public List<Video> getResults() throws Exception {
        List<Video> videos = new LinkedList<>();

        List<Video> cachedVideos = GoTubeDatabase.INSTANCE.getVideos("watch_it_now");

        for (Video video : cachedVideos) {
            CacheEntry entry = NetRover.getCacheManager().getEntry(video.getId());
            if (Utils.isSmartStreamable(entry)) {
                // Inserting at index 0 is what reverses the order; a LinkedList makes each insert
                // constant-time.
                videos.add(0, video);
            }
        }

        return videos;
    }

    @Override
    public int getLoaderKey() {
        return getId();
    }
}
