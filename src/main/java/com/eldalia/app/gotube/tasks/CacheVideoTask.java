package com.eldalia.app.gotube.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.sync.BasicSource;
import com.eldalia.app.gotube.sync.PrecacheParameters;
import com.eldalia.app.gotube.sync.VideoItem;
import com.eldalia.app.gotube.sync.VideoSource;
import com.eldalia.app.gotube.sync.YouTubeSyncService;
import com.eldalia.app.gotube.util.YouTubeUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Queues a video the user chose for caching in the foreground queue (type 2, source
 * USER_SELECTED), interrupting any background download. While the task runs the video counts as
 * adding (CacheState shows it QUEUED). "job_adding" is broadcast when it starts, and "job_added"
 * (or "job_removed" when nothing was queued) when it ends, each with the video id under "id".
 * A queued video is listed under "watch_it_now", so it shows in Watch It Now once cached.
 */
public class CacheVideoTask extends YouTubeAPIHelper.YouTubeAPITask<Void, Void, CacheVideoTask.Result> {

    private static final Set<String> sAddingVideos = Collections.synchronizedSet(new HashSet<String>());

    public static boolean isVideoAdding(String videoId) {
        return sAddingVideos.contains(videoId);
    }

    /**
     * The outcome. getError names the failure and is null on success.
     */
    public static class Result {
        private final String mError;

        Result(String error) {
            mError = error;
        }

        public boolean isError() {
            return mError != null;
        }

        public String getError() {
            return mError;
        }
    }

    private final Context mContext;
    private final String mVideoId;
    private final boolean mWiFiOnly;

    public CacheVideoTask(Activity activity, String videoId, boolean wifiOnly) {
        super(activity);
        mContext = activity.getApplicationContext();
        mVideoId = videoId;
        mWiFiOnly = wifiOnly;
    }

    @Override
    protected void onPreExecute() {
        sAddingVideos.add(mVideoId);
        sendBroadcast("job_adding");
    }

    @Override
    public Result loadInBackground(Void... args) throws IOException {
        Video video = GoTubeDatabase.INSTANCE.getVideo(mVideoId);
        if (video == null) {
            List<String> ids = new LinkedList<String>();
            ids.add(mVideoId);
            List<Video> videos = YouTubeUtils.getVideos(mContext, getYouTube(), ids);
            if (videos.isEmpty()) {
                return new Result("Video Not Found");
            }
            video = videos.get(0);
            GoTubeDatabase.INSTANCE.putVideo(video);
        }

        VideoItem item = new VideoItem(mVideoId, new VideoSource(BasicSource.USER_SELECTED));
        item.setYouTubeVideo(video);
        PrecacheParameters params = new PrecacheParameters();
        params.setWiFiOnly(mWiFiOnly);
        params.setABMAEnabled(false);
        params.setConsumeToken(false);
        params.setBackoffEnabled(false);
        if (!YouTubeSyncService.addToDownloadQueue(mContext, item, 2, params, true, null)) {
            return new Result("Queue Add Failed");
        }
        GoTubeDatabase.INSTANCE.putVideoReference("watch_it_now", mVideoId);
        return new Result(null);
    }

    @Override
    protected void onPostExecute(YouTubeAPIHelper.TaskResult<Result> result) {
        sAddingVideos.remove(mVideoId);
        boolean queued = result.getData() != null && !result.getData().isError();
        sendBroadcast(queued ? "job_added" : "job_removed");
    }

    private void sendBroadcast(String action) {
        Intent i = new Intent(action);
        i.putExtra("id", mVideoId);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
    }
}
