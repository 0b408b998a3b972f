/*
 * Turns the NetRover download queue into a list of videos. Jobs that AdVideoManager.isAd flags are
 * skipped. Each remaining job id is looked up in GoTubeDatabase, and jobs with no stored video are
 * dropped. The queue order is kept.
 */
package com.eldalia.app.gotube.loaders;

import android.app.Activity;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.ads.AdVideoManager;
import com.eldalia.app.gotube.loaders.base.BaseLoader;
import com.eldalia.netrover.DownloadJob;
import com.eldalia.netrover.NetRover;

import java.util.LinkedList;
import java.util.List;

public class CachedVideosQueueLoader extends BaseLoader<List<Video>> {
    public CachedVideosQueueLoader(Activity activity) {
        super(activity);
    }

    @Override
    public List<Video> getResults() throws Exception {
        List<Video> videos = new LinkedList<>();

        // The argument 2 is passed through to getQueue as is.
        List<DownloadJob> downloadJobs = NetRover.getDownloadManager().getQueue(2);

        for (DownloadJob job : downloadJobs) {
            if (!AdVideoManager.isAd(job)) {
                Video v = GoTubeDatabase.INSTANCE.getVideo(job.getId());
                // A queued job whose video is not in the database is left out.
                if (v != null) {
                    videos.add(v);
                }
            }
        }

        return videos;
    }

    @Override
    public int getLoaderKey() {
        return getId();
    }
}
