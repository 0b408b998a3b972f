/*
 * Loads the trending video list: ids come from YouTubeTrendsFetcher and are expanded into full
 * Video objects by YouTubeUtils. The list is cached in GoTubeDatabase under "trending_videos".
 * Through CachingLoader, a non-empty cached list is shown first and the fresh list then replaces
 * it.
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.YouTubeTrendsFetcher;
import com.eldalia.app.gotube.loaders.base.CachingLoader;
import com.eldalia.app.gotube.util.YouTubeUtils;

import java.util.List;

public class TrendingVideosLoader extends CachingLoader<List<Video>> {

    public TrendingVideosLoader(Activity context) {
        super(context);
    }

    @Override
    public List<Video> getResults() throws Exception {
        List<String> videoIds = YouTubeTrendsFetcher.fetch(getContext());
        return YouTubeUtils.getVideos(getContext(), getYouTube(), videoIds);
    }

    @Override
    public List<Video> getCachedResults() {
        return GoTubeDatabase.INSTANCE.getVideos("trending_videos");
    }

    @Override
    public int getLoaderKey() {
        return getId();
    }

    @Override
    public boolean isValid(List<Video> data) {
        // An empty cached list counts as no cache, so nothing is published before the network
        // fetch.
        return !data.isEmpty();
    }

    @Override
    public void cacheResults(List<Video> data) {
        GoTubeDatabase.INSTANCE.putVideos("trending_videos", data);
    }
}
