/*
 * Holds the app-wide background sync settings and builds what each sync run needs. init must run
 * first, because every scheduling call and both lazily built source editors use the stored
 * Context. Scheduling calls pass the sync service intent and an interval, chosen by connectivity,
 * to Scheduler. The package-private methods record sync progress in preferences and build the
 * source sets and per-source download quotas for a run. The inner VideoSourceEditor keeps an
 * in-memory list of user-chosen sources, which is written back to its own preference file only on
 * commit.
 */
package com.eldalia.app.gotube.sync;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.eldalia.app.gotube.AppSettings;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.common.Device;
import com.eldalia.netrover.NetRover;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum BackgroundSyncManager {
    INSTANCE;

    private Context mContext;

    private VideoSourceEditor mYouTubeSourceEditor;
    private VideoSourceEditor mSocialSourceEditor;

    private long mWiFiSyncInterval;
    private long mMobileSyncInterval;
    private boolean mSyncEnabled;

    /**
     * Must be called before any method that schedules or edits sources, since those use mContext.
     * The mobile interval defaults to 10800000 ms (3 hours), and the WiFi interval is fixed at
     * 3600000 ms (1 hour).
     */
    public void init(Context context) {
        mContext = context;

        SharedPreferences prefs = AppSettings.getPreferences();
        mSyncEnabled = prefs.getBoolean("background_sync_enabled", true);

        mMobileSyncInterval = AppSettings.getStringAsLong("sync_interval", 10800000L);
        mWiFiSyncInterval = 3600000L;
    }

    /**
     * Removes a video from the library and blacklists it so it wont be downloaded again.
     *
     * @param videoid The video id to blacklist.
     * @return True if the download was canceled or the cached entry was deleted, false otherwise.
     */
    public boolean blacklistVideo(String videoid) {
        // Both calls are made into separate variables, so the cache entry is deleted even when the
        // download cancel succeeds. A short-circuit || would skip the delete.
        boolean canceled = NetRover.getDownloadManager().cancelJob(videoid);
        boolean deleted = NetRover.getCacheManager().deleteEntry(videoid);

        // If either the cancel or the delete succeeded, remove the reference and blacklist the video.
        if (canceled || deleted) {
            removeVideo(videoid);
        }

        return canceled || deleted;
    }

    /**
     * The video leaves the "watch_it_now" list and is added to "blacklisted_videos", the list that
     * isVideoBlacklisted checks.
     */
    private void removeVideo(String videoid) {
        GoTubeDatabase.INSTANCE.deleteVideoReference("watch_it_now", videoid);
        GoTubeDatabase.INSTANCE.putVideoReference("blacklisted_videos", videoid);
    }

    /**
     * Built on first use and then reused, so every caller shares one editor and its unsaved edits.
     * Requires init first, because the editor's constructor reads mContext.
     */
    public VideoSourceEditor getSocialSourceEditor() {
        if (mSocialSourceEditor == null) {
            mSocialSourceEditor = new VideoSourceEditor("social_video_sources");
        }

        return mSocialSourceEditor;
    }

    public VideoSourceEditor getYouTubeSourceEditor() {
        if (mYouTubeSourceEditor == null) {
            mYouTubeSourceEditor = new VideoSourceEditor("video_sources");
        }

        return mYouTubeSourceEditor;
    }

    public boolean isVideoBlacklisted(String videoid) {
        return GoTubeDatabase.INSTANCE.videoReferenceExists("blacklisted_videos", videoid);
    }

    public boolean isQuickSyncComplete() {
        SharedPreferences prefs = AppSettings.getPreferences();
        return prefs != null ? prefs.getBoolean("quick_sync_complete", false) : false;
    }

    public boolean isFirstSyncCompleted() {
        SharedPreferences prefs = AppSettings.getPreferences();
        return prefs.getBoolean("first_sync_complete", false);
    }

    /**
     * Changes the interval only in memory. The following scheduleSync uses it at once when the
     * device is not on WiFi.
     */
    public void setMobileSyncInterval(long interval) {
        mMobileSyncInterval = interval;

        // Reschedule with the new interval.
        INSTANCE.scheduleSync();
    }

    public void startQuickSync() {
        syncNow(true);
    }

    public void startSync() {
         syncNow(false);
    }

    /**
     * Does nothing while sync is disabled. Otherwise the service starts now and its repeating
     * alarm restarts one interval from now, and the quick_sync extra tells the service which kind
     * of run this is.
     */
    private void syncNow(boolean quick) {
        if(isSyncEnabled()) {
            Intent intent = getIntent();
            intent.putExtra("quick_sync", quick);
            Scheduler.runNow(mContext, intent, getSyncInterval());
        }
    }

    /**
     * Chosen at each call, so the same schedule call can give one hour on WiFi and the mobile
     * interval elsewhere.
     */
    private long getSyncInterval() {
        long interval;

        if (Device.isWiFiConnected()) {
            interval = mWiFiSyncInterval;
        } else {
            interval = mMobileSyncInterval;
        }

        return interval;
    }

    public void scheduleSync() {
        scheduleSync(false);
    }

    /**
     * Scheduler.schedule uses the last recorded run time, so calling this again does not push an
     * upcoming sync later. An overdue sync runs immediately.
     */
    private void scheduleSync(boolean quick) {
        if(isSyncEnabled()) {
            Intent intent = getIntent();
            intent.putExtra("quick_sync", quick);
            Scheduler.schedule(mContext, Scheduler.Type.SERVICE, intent, getSyncInterval());
        }
    }

    public boolean isSyncEnabled() {
        return mSyncEnabled;
    }

    /**
     * Acts only on a real change: enabling turns the service component on and schedules it, and
     * disabling turns it off and cancels its alarm. Setting the same value again leaves the
     * scheduler and preferences untouched.
     */
    public void setSyncEnabled(boolean enabled) {

        Intent intent = getIntent();
        if (enabled && !mSyncEnabled) {
            Scheduler.setComponentEnabled(mContext, intent, true);

            long delay = getSyncInterval();
            Scheduler.schedule(mContext, Scheduler.Type.SERVICE, intent, delay);

        } else if(!enabled && mSyncEnabled){
            Scheduler.setComponentEnabled(mContext, intent, false);
            Scheduler.unschedule(mContext, Scheduler.Type.SERVICE, intent);
        }

        if (mSyncEnabled != enabled) {
            mSyncEnabled = enabled;
            AppSettings.getPreferences().edit().putBoolean("background_sync_enabled", enabled).commit();
        }
    }

    void setLastCleanupTime(long time) {
        AppSettings.getPreferences().edit().putLong("last_cleanup", time).commit();
    }

    long getLastCleanupTime() {
        return AppSettings.getPreferences().getLong("last_cleanup", 0);
    }

    void setQuickSyncComplete() {
        AppSettings.getPreferences().edit().putBoolean("quick_sync_complete", true).commit();
    }

    void setFirstSyncComplete() {
        AppSettings.getPreferences().edit().putBoolean("first_sync_complete", true).commit();
    }

    /**
     * Returns -1 when no run has been recorded, because that is Scheduler's default.
     */
    public long getLastSyncFinishTime() {
        return Scheduler.getLastRunTime(mContext, getIntent());
    }

    void setSyncFinished() {
        Scheduler.setLastRunTime(mContext, getIntent());
    }

    /**
     * Equal sources collapse in the HashSet, so a source present in both editors appears once.
     */
    Set<VideoSource> getUserSource() {
        Set<VideoSource> sources = new HashSet<VideoSource>();

        sources.addAll(getSocialSourceEditor().getSources());
        sources.addAll(getYouTubeSourceEditor().getSources());

        return sources;
    }

    /**
     * The LinkedHashSet keeps insertion order: recent uploads and recommended (only when logged
     * in), then popular and trending (only when backfill is on). With neither condition met the
     * set is empty.
     */
    Set<VideoSource> getFallbackSources() {
        Set<VideoSource> sources = new LinkedHashSet<VideoSource>();

        //Don't bother with these if we're not logged in.
        if(YouTubeAPIHelper.INSTANCE.isLoggedIn()) {

            sources.add(new VideoSource(BasicSource.RECENT_UPLOADS));
            sources.add(new VideoSource(BasicSource.RECOMMENDED));
        }

        if(AppSettings.getBoolean("preference_do_backfill", true)) {
            sources.add(new VideoSource(BasicSource.POPULAR));
            sources.add(new VideoSource(BasicSource.TRENDING));
        }

        return sources;
    }

    /**
     * Splits the available download tokens evenly across the user's sources. The remainder goes
     * one token at a time to the first sources after shuffling, so no source is always favoured.
     * Example: 10 tokens and 3 sources give avg 3 and diff 1, so quotas are 4, 3 and 3. With no
     * sources the map is empty, and with 0 tokens every quota is 0.
     */
    Map<VideoSource, VideoSourceDownloadQuota> createUserSourceQuotas() {
        //Randomize
        List<VideoSource> sources = new LinkedList<VideoSource>();
        sources.addAll(getSocialSourceEditor().getSources());
        sources.addAll(getYouTubeSourceEditor().getSources());
        Collections.shuffle(sources);

        int slots = sources.size();
        Map<VideoSource, VideoSourceDownloadQuota> quotas = new HashMap<VideoSource, VideoSourceDownloadQuota>();

        if(slots > 0) {

            int remaining = NetRover.getDownloadManager().getTokenManager().getAvailableTokens();
            int avg = remaining / slots;
            int diff = remaining % slots;

            for(VideoSource source : sources) {
                int quota = avg;

                if(diff > 0) {
                    quota++;
                    diff--;
                }
                quotas.put(source, new VideoSourceDownloadQuota(source, quota));
            }
        }
        return quotas;
    }

    /**
     * Fixed quotas of 3 popular and 2 trending videos, independent of the token count.
     */
    Map<VideoSource, VideoSourceDownloadQuota> createQuickSyncQuotas() {

        Map<VideoSource, VideoSourceDownloadQuota> quotas = new HashMap<VideoSource, VideoSourceDownloadQuota>();

        VideoSource popular = new VideoSource(BasicSource.POPULAR);
        VideoSource trending = new VideoSource(BasicSource.TRENDING);

        quotas.put(popular, new VideoSourceDownloadQuota(popular, 3));
        quotas.put(trending, new VideoSourceDownloadQuota(trending, 2));

        return quotas;
    }

    private Intent getIntent() {
        return YouTubeSyncService.getIntent(mContext);
    }

    /**
     * An inner class rather than a static one because it reads the enclosing singleton's mContext.
     */
    public class VideoSourceEditor {

        private List<VideoSource> mEditSources = new ArrayList<VideoSource>();
        private String mPrefName;

        public VideoSourceEditor(String pref_name) {

            // Saved entries map a key to a value: a channel is stored with its id as both key and
            // value, and any other source with its enum name as key and an empty value. Every
            // value is cast to String, and a non-channel key must be a BasicSource name or valueOf
            // throws IllegalArgumentException.
            Map<String, ?> savedSources = mContext.getSharedPreferences(pref_name, mContext.MODE_PRIVATE).getAll();

            for (Map.Entry<String, ?> entry : savedSources.entrySet()) {

                String id = (String) entry.getValue();

                if (id != null && !id.isEmpty()) {
                    VideoSource source = new VideoSource(BasicSource.CHANNEL);
                    source.setChannelId(id);
                    mEditSources.add(source);
                } else {
                    BasicSource source = BasicSource.valueOf(entry.getKey());

                    switch (source) {
                        case FACEBOOK:
                        case TWITTER:
                            mEditSources.add(new VideoSource(source));
                            break;
                        default:
                            mEditSources.add(new VideoSource(source));
                            break;
                    }
                }
            }

            mPrefName = pref_name;
        }

        /**
         * Returns the live list, so callers that add to or remove from it are editing the pending
         * set that commit will save.
         */
        public List<VideoSource> getSources() {
            return mEditSources;
        }

        /**
         * Replaces the whole preference file with the current list. For example, a channel with id
         * c is saved as c→c, and POPULAR as POPULAR→"", which the constructor reads back the same
         * way. Two sources that produce the same key leave only the last one saved.
         */
        public void commit() {

            SharedPreferences.Editor editor = mContext.getSharedPreferences(mPrefName, mContext.MODE_PRIVATE).edit();
            editor.clear();

            for (VideoSource source : mEditSources) {

                String key;

                if (source.getChannelId() != null) {
                    key = source.getChannelId();
                } else {
                    key = source.getBasicSource().name();
                }

                String value = source.getBasicSource() == BasicSource.CHANNEL ? source.getChannelId() : "";
                editor.putString(key, value);

                GoTubeLogger.debug("VideoSourceEditor", "Setting sync source: " + source.toString());
            }

            editor.commit();
        }

        /**
         * Empties both the saved file and the in-memory list, so no commit is needed afterwards.
         */
        public void clear() {

            SharedPreferences.Editor editor = mContext.getSharedPreferences(mPrefName, mContext.MODE_PRIVATE).edit();
            editor.clear();

            mEditSources.clear();
            editor.commit();
        }

        /**
         * Uses VideoSource.equals, so a source with no channel id matches any source of the same
         * type.
         */
        public boolean contains(VideoSource rhs) {

            for (VideoSource lhs : mEditSources) {

                if (lhs.equals(rhs)) {
                    return true;
                }
            }

            return false;
        }
    }
}
