/*
 * Runs one background pre-caching pass for each handled intent. It gathers candidate videos from
 * the configured sources, stores any missing YouTube metadata in the local database, drops
 * candidates that have no metadata, and queues download jobs until per-source quotas or the
 * download token budget run out. doSync chooses between two paths: a learning path, where queued
 * and new items are scored, grouped by score and queued highest first, and a quota path, where
 * each source's items are queued in list order. Both paths build jobs through createDownloadJob,
 * which prefers a DASH video-plus-audio pair with a manifest file and falls back to a single MP4
 * request, while tryBuildRequest sizes each request from a micro-caching recommendation. Shared
 * state lives in singletons such as BackgroundSyncManager, GoTubeDatabase and NetRover's managers
 * rather than in fields of the service.
 */
package com.eldalia.app.gotube.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.crashlytics.android.Crashlytics;
import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.AppActivityMonitor;
import com.eldalia.app.gotube.AppModeManager;
import com.eldalia.app.gotube.AppResources;
import com.eldalia.app.gotube.AppSettings;
import com.eldalia.app.gotube.GoTubeDatabase;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.ads.AdVideoManager;
import com.eldalia.app.gotube.exoplayer.BackgroundYouTubeVideoInfoLoaderTask;
import com.eldalia.app.gotube.exoplayer.YouTubeVideoInfoLoaderTask;
import com.eldalia.app.gotube.util.ISO8601DurationUtil;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.app.gotube.util.YouTubeUtils;
import com.eldalia.common.Device;
import com.eldalia.common.FileUtil;
import com.eldalia.microcaching.MicroCaching;
import com.eldalia.microcaching.Query;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.CacheFile;
import com.eldalia.netrover.CacheManager;
import com.eldalia.netrover.DownloadJob;
import com.eldalia.netrover.DownloadManager;
import com.eldalia.netrover.DownloadRequest;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.learning.ScoreableItem;
import com.eldalia.youtubesupport.YouTubeErrorCode;
import com.eldalia.youtubesupport.YouTubeException;
import com.eldalia.youtubesupport.YouTubeMediaFormat;
import com.eldalia.youtubesupport.YouTubeStreamValidator;
import com.eldalia.youtubesupport.YouTubeVideoInfo;
import com.turbotube.app.R;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * IntentService that performs the sync on its worker thread; it keeps no per-instance state, so
 * every pass starts from the singletons' current state.
 */
public class YouTubeSyncService extends IntentService {
    /**
     * Boolean extra read by doSync; when it is absent the pass is a full sync.
     */
    private static final String EXTRA_IS_QUICK_SYNC = "quick_sync";

    /**
     * Public no-argument constructor, which Android needs to instantiate the service; it supplies
     * the worker thread name.
     */
    public YouTubeSyncService() {
        this("YouTubeSyncService");
    }

    /**
     * Builds a plain start intent with no quick-sync extra, so a service started with it runs a
     * full sync.
     */
    public static Intent getIntent(Context context) {
        return new android.content.Intent(context, YouTubeSyncService.class);
    }

    public YouTubeSyncService(String name) {
        super(name);
    }

    /**
     * IntentService calls this on its worker thread and handles intents one after another, so
     * passes queued to this service do not overlap.
     */
    @Override
    protected void onHandleIntent(android.content.Intent intent) {
        doSync(intent);

    }

    /**
     * Order matters here: metadata is fetched before validateVideos so that newly seen items
     * survive validation, and validation attaches the stored Video that tryBuildRequest later
     * reads for duration and category.
     */
    private void doSync(android.content.Intent intent) {
        if (intent == null) {
            throw new AssertionError("Intent cannot be null");
        }

        AppActivityMonitor.INSTANCE.checkApplicationActivity();
        // The extra requests a quick sync, but one only runs while BackgroundSyncManager reports
        // quick sync as not yet complete; after that, the same intent becomes a full sync.
        boolean isQuickSync = intent.getBooleanExtra(EXTRA_IS_QUICK_SYNC, false) && !BackgroundSyncManager.INSTANCE.isQuickSyncComplete();
        boolean isLearningEnforced = NetRover.getLearning().isLearningEnforced();
        int availableTokens = NetRover.getDownloadManager().getTokenManager().getAvailableTokens();
        GoTubeLogger.debug("YouTubeSyncService", "Available tokens: " + availableTokens);
        // Asks whether at least MIN_BYTES_TO_CACHE may be downloaded, with a default of 3 * 1024 *
        // 1024 = 3,145,728 bytes; the answer only matters on a mobile connection.
        boolean isOkToDownloadOverMobile = NetRover.getDataUsageManager().checkIfDataDownloadOk(NetRover.getProductConfiguration().getLongValue("MIN_BYTES_TO_CACHE", 3 * 1024 * 1024));
        // Mobile here means some connection is active but it is not Wi-Fi.
        boolean isMobileNetworkConnected = (Device.hasActiveConnection() && !Device.isWiFiConnected());

        // A quick sync bypasses both guards below, so it proceeds even with zero tokens or without
        // a mobile data allowance.
        if (isQuickSync) {
            GoTubeLogger.debug("YouTubeSyncService", "Starting quick sync");
        } else {
            if (availableTokens == 0) {
                GoTubeLogger.debug("YouTubeSyncService", "Skipping sync. No tokens available");
                return;
            }

            if (isMobileNetworkConnected && !isOkToDownloadOverMobile) {
                GoTubeLogger.debug("YouTubeSyncService", "Skipping sync. Not enough mobile data to download over mobile network");
                return;
            }

            GoTubeLogger.debug("YouTubeSyncService", "Starting sync");
        }

        // The quotas drive the quota path; the quick-sync set also decides whether quick sync is
        // marked complete at the end.
        Map<VideoSource, VideoSourceDownloadQuota> quotas;
        if (isQuickSync) {
            quotas = BackgroundSyncManager.INSTANCE.createQuickSyncQuotas();
        } else {
            quotas = BackgroundSyncManager.INSTANCE.createUserSourceQuotas();
        }

        Set<VideoSource> sourceSetToSync;
        Set<VideoSource> plSet = null;
        // With learning enforced on a full sync, candidates come from the user sources plus the
        // fallback sources rather than from the quota keys; plSet keeps the user sources so
        // setFallbackScores can favor them.
        if (isLearningEnforced && !isQuickSync) {
            sourceSetToSync = new HashSet<VideoSource>();
            plSet = BackgroundSyncManager.INSTANCE.getUserSource();
            sourceSetToSync.addAll(plSet);
            sourceSetToSync.addAll(BackgroundSyncManager.INSTANCE.getFallbackSources());
        } else {
            sourceSetToSync = quotas.keySet();
        }

        AvailableVideosFetcher availableVideosFetcher = new AvailableVideosFetcher(this);
        AvailableVideosResult availableVideos = availableVideosFetcher.fetchAvailableVideos(sourceSetToSync);

        // Filter out videos that are already fetched and get a batched metadata call
        List<VideoItem> videosToFetch = getVideosToFetch(availableVideos);
        // A metadata fetch failure is only logged; validateVideos then drops every item whose
        // metadata is still absent.
        try {
            fetchMetadataVideos(videosToFetch);
        } catch (IOException e) {
            GoTubeLogger.warning("YouTubeSyncService", e.getMessage(), e);
        }

        validateVideos(availableVideos);

        // Learning path: queued jobs that are not yet cached are re-scored together with the new
        // candidates, while queued jobs already in the cache are counted as spent tokens.
        if (isLearningEnforced && !isQuickSync) {
            List<ScoreableItem> allVideos = new LinkedList<ScoreableItem>();
            int tokensInUse = addScoreableItemsFromQueue(allVideos);
            availableTokens -= tokensInUse;
            // When cached queue entries use up the budget, the pass returns here, before the
            // first-sync flag, the weekly cleanup and setSyncFinished below.
            if (availableTokens <= 0) {
                return;
            }
            removeBlacklistedVideos(allVideos, availableVideos);
            setFallbackScores(allVideos, availableVideos, plSet);
            NetRover.getLearning().computeAndSetScores(allVideos);
            // A descending comparator makes iteration start at the highest score; for keys 40, 30
            // and 10, compare(40, 30) returns -10, so 40 comes first.
            Map<Integer, List<ScoreableItem>> scoreBuckets = new TreeMap<Integer, List<ScoreableItem>>(new Comparator<Integer>() {
                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return rhs - lhs;
                }
            });
            bucketScores(allVideos, scoreBuckets);
            // Learning-path jobs consume tokens and use the backoff loader; surplus downloading
            // follows the download manager's global setting.
            PrecacheParameters params = new PrecacheParameters();
            params.setABMAEnabled(NetRover.getDownloadManager().isGlobalABMAEnabled());
            params.setConsumeToken(true);
            params.setBackoffEnabled(true);
            params.setWiFiOnly(AppSettings.getStringAsInt("preloading_network_type", 0) == 1);
            // At this point availableTokens has already been reduced by the tokens held by cached
            // queue entries.
            tryQueueVideos(scoreBuckets, params, availableTokens, false);
        } else {
            // Quota path: each source that has a quota is served in the result map's iteration
            // order, and any source without a quota is skipped.
            for (Map.Entry<VideoSource, List<VideoItem>> entry : availableVideos.getSourceToItems().entrySet()) {
                VideoSource source = entry.getKey();
                List<VideoItem> items = entry.getValue();
                VideoSourceDownloadQuota quota = quotas.get(source);

                if (quota == null) {
                    GoTubeLogger.debug("YouTubeSyncService", "Skipping items for " + source);
                    continue;
                }

                // A quick sync reorders the source's items with VideoDurationComparator, so that
                // comparator decides which items fill the quota first.
                if (isQuickSync) {
                    Collections.sort(items, new VideoDurationComparator());
                }

                PrecacheParameters params = new PrecacheParameters();

                params.setABMAEnabled(false);
                // A resource flag can let quick sync download over any network; otherwise,
                // Wi-Fi-only follows the preloading preference value 1 or the LIMITED app mode.
                if (isQuickSync && (AppResources.getBool(R.bool.setting_quicksync_disble_wifi_only))) {
                    params.setWiFiOnly(false);
                } else {
                    params.setWiFiOnly(AppSettings.getStringAsInt("preloading_network_type", 0) == 1 || AppModeManager.INSTANCE.getMode() == AppModeManager.Mode.LIMITED);
                }
                // Quota-path jobs do not consume tokens, so tryFulfillQuota only checks that the
                // budget is positive and hands it back unchanged, and the allocation log then
                // reports 0.
                params.setConsumeToken(false);
                params.setBackoffEnabled(false);
                int tokensLeft = tryFulfillQuota(items, quota, params, availableTokens, isQuickSync);
                GoTubeLogger.debug("YouTubeSyncService", "Allocating " + (availableTokens - tokensLeft) + " token(s) for " + source);
                availableTokens = tokensLeft;
                // Because the quota path does not lower the count, this break fires only when the
                // count was not positive to begin with, as in a quick sync started with zero
                // tokens.
                if (availableTokens <= 0) {
                    GoTubeLogger.debug("YouTubeSyncService", "Out of tokens");
                    break;
                }

                if (quota.isFulfilled()) {
                    GoTubeLogger.debug("YouTubeSyncService", "Fulfilled quota for " + source + " (" + quota.getCount() + "/" + quota.getQuota() + ")");
                } else {
                    GoTubeLogger.debug("YouTubeSyncService", "Quota not fulfilled for " + source + " (" + quota.getCount() + "/" + quota.getQuota() + ")");
                }
            }
        }

        // The first completed full sync also starts the cleanup clock, so the first weekly cleanup
        // comes a week after it.
        if (!BackgroundSyncManager.INSTANCE.isFirstSyncCompleted() && !isQuickSync) {
            BackgroundSyncManager.INSTANCE.setFirstSyncComplete();
            BackgroundSyncManager.INSTANCE.setLastCleanupTime(System.currentTimeMillis());
        }

        long lastCleanupTime = BackgroundSyncManager.INSTANCE.getLastCleanupTime();
        long now = System.currentTimeMillis();
        // Clean up the database at most once a week
        if (!isQuickSync && now - lastCleanupTime >= 7 * 24 * 60 * 60 * 1000L) {
            GoTubeDatabase.INSTANCE.cleanup();
            BackgroundSyncManager.INSTANCE.setLastCleanupTime(now);
        }

        BackgroundSyncManager.INSTANCE.setSyncFinished();
        // Quick sync is marked complete only when every quick-sync quota is fulfilled; otherwise,
        // the next quick-sync intent runs it again.
        if (isQuickSync && areQuotasFulfilled(quotas.values())) {
            GoTubeLogger.debug("YouTubeSyncService", "Finished quick sync");
            BackgroundSyncManager.INSTANCE.setQuickSyncComplete();
        } else {
            GoTubeLogger.debug("YouTubeSyncService", "Finished sync");
        }
    }

    /**
     * Walks the buckets from the highest score down with a local token counter. A re-scored queue
     * entry, which already carries a request, keeps its place and takes a token while tokens
     * remain; once they run out, later items go to cancelJob, so lower-scored queued jobs give way
     * to higher-scored ones. New items already in the queue or cache are skipped without using a
     * token, and other new items take a token only if the queue accepts their job.
     */
    private void tryQueueVideos(Map<Integer, List<ScoreableItem>> scoreBuckets, PrecacheParameters params, int availableTokens, boolean isQuickSync) {
        DownloadManager dm = NetRover.getDownloadManager();
        // Iterate all scores in highest first order
        for (Integer i : scoreBuckets.keySet()) {
            List<ScoreableItem> scList = scoreBuckets.get(i);
            // Shuffle items that share the same score
            if (scList.size() > 1) {
                // Shuffling tied items spreads the remaining budget randomly among them instead of
                // favoring list order.
                Collections.shuffle(scList);
            }
            // Iterate all videos per score
            for (ScoreableItem v : scList) {
                //continue if the object is already in the queue or cache
                if (v.getRequest() == null && (NetRover.getDownloadManager().jobExists(v.getId()) || NetRover.getCacheManager().entryExists(v.getId()))) {
                    GoTubeLogger.debug("YouTubeSyncService", v.getId() + " already exists in cache or queue");
                    continue;
                }

                if (availableTokens <= 0) {
                    dm.cancelJob(v.getId());
                    continue;
                }

                // we already have a request for this id and its not been consumed or queued yet
                if (v.getRequest() != null) {
                    availableTokens--;
                    continue;
                }
                // The cast relies on items without a request being the VideoItems that
                // removeBlacklistedVideos added.
                VideoItem vi = (VideoItem) v;
                // create download job
                DownloadJob job;
                try {
                    // Queue type 1 is the queue that addScoreableItemsFromQueue re-reads; type 2
                    // is used only for quick sync when the foreground resource flag is set.
                    int queueType = 1;
                    if (isQuickSync && AppResources.getBool(R.bool.setting_quicksync_foreground)) {
                        queueType = 2;
                    }
                    job = createDownloadJob(this, vi, queueType, params, null);
                } catch (IOException e) {
                    GoTubeLogger.error("Failed to create job: " + v.getId(), e.toString());
                    continue;
                }

                if (job == null) {
                    continue;
                }
                // A token is spent and source references are recorded only when the download
                // manager accepts the job.
                if (dm.addToQueue(job)) {
                    availableTokens--;
                    putVideoSourceReference(vi);
                }
            }
        }
    }

    /**
     * Attaches the stored Video to each item and removes, through the list iterator, any item
     * whose metadata is not in the database. Because the lists inside availableVideos are edited
     * in place, both later paths see only items whose getYouTubeVideo is set.
     */
    private void validateVideos(AvailableVideosResult availableVideos) {
        for (VideoSource source : availableVideos.getSourceToItems().keySet()) {
            ListIterator<VideoItem> viIter = availableVideos.getSourceToItems().get(source).listIterator();
            while (viIter.hasNext()) {
                VideoItem vi = viIter.next();
                Video v = GoTubeDatabase.INSTANCE.getVideo(vi.getId());
                if (v != null) {
                    vi.setYouTubeVideo(v);
                } else {
                    viIter.remove();
                    GoTubeLogger.warning("YouTubeSyncService", "Video not cached for: " + vi);
                }
            }
        }
    }

    /**
     * Gives each candidate a fallback score of 40 when any of its sources is in plSet and 30
     * otherwise; an item with no recorded sources gets 30.
     */
    private void setFallbackScores(List<ScoreableItem> allVideos, AvailableVideosResult availableVideos, Set<VideoSource> plSet) {
        for (ScoreableItem v : allVideos) {
            List<VideoSource> sources = availableVideos.getSources(v.getId());
            // Check whether any of the item's sources is favored
            boolean playListContainsSource = false;
            if (sources != null) {
                for (VideoSource source : sources) {
                    if (plSet.contains(source)) {
                        playListContainsSource = true;
                        break;
                    }
                }
            }

            if (playListContainsSource) {
                v.setFallbackScore(40);
            } else {
                v.setFallbackScore(30);
            }
        }
    }

    /**
     * Returns true for an empty collection, so an empty quick-sync quota map still marks quick
     * sync complete.
     */
    private boolean areQuotasFulfilled(Collection<VideoSourceDownloadQuota> quotas) {
        for (VideoSourceDownloadQuota q : quotas) {
            if (!q.isFulfilled()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Queues items in list order until the quota is fulfilled. It skips items without metadata,
     * items already cached or queued, and blacklisted items, and it queues nothing once the count
     * is not positive. The quota counts only successful enqueues, and tokens drop only when params
     * consume them. It returns the remaining count, which doSync carries over to the next source.
     */
    private int tryFulfillQuota(List<VideoItem> videoItems, VideoSourceDownloadQuota sourceQuota, PrecacheParameters params, int availableTokens, boolean isQuickSync) {
        for (VideoItem vi : videoItems) {
            if (sourceQuota.isFulfilled()) break;

            if (vi.getYouTubeVideo() == null) {
                continue;
            }

            GoTubeLogger.debug("YouTubeSyncService", String.format(Locale.US, "Examining: %s From: %s Duration: %s", vi.getId(), vi.getSource(),
                    YouTubeUtils.getFormattedDuration(vi.getYouTubeVideo().getContentDetails().getDuration())));

            if (NetRover.getCacheManager().getEntry(vi.getId()) != null) {
                GoTubeLogger.debug("YouTubeSyncService", vi.getId() + " already fulfilled and/or exists in cache");
                continue;
            }

            if (NetRover.getDownloadManager().getJob(vi.getId()) != null) {
                GoTubeLogger.debug("YouTubeSyncService", vi.getId() + " already exists in queue");
                continue;
            }

            boolean isBlacklisted = BackgroundSyncManager.INSTANCE.isVideoBlacklisted(vi.getId());
            boolean hasTokens = availableTokens > 0;

            if (isBlacklisted) {
                GoTubeLogger.debug("YouTubeSyncService", vi.getId() + " is blacklisted");
            }

            if (!hasTokens) {
                GoTubeLogger.debug("YouTubeSyncService", "All tokens consumed");
            }

            int queueType = 1;
            if (isQuickSync && AppResources.getBool(R.bool.setting_quicksync_foreground)) {
                queueType = 2;
            }

            // The short-circuit order means no video-info load or job is attempted for blacklisted
            // items or when no tokens are left.
            if (!isBlacklisted && hasTokens && addToDownloadQueue(this, vi, queueType, params, false, null)) {
                sourceQuota.incrementCount();
                if (params.willConsumeToken()) {
                    availableTokens -= 1;
                }
                putVideoSourceReference(vi);
                GoTubeLogger.debug("YouTubeSyncService", "Added " + vi.getId() + " to the queue");
            }
        }
        return availableTokens;
    }

    /**
     * Requests metadata for all given ids in one call and stores each returned Video. Ids the call
     * does not return stay absent and are later removed by validateVideos. An IOException aborts
     * the whole batch and is logged by doSync.
     */
    private void fetchMetadataVideos(List<VideoItem> items) throws IOException {
        List<String> videoIdsToFetch = new LinkedList<String>();
        for (VideoItem vi : items) {
            videoIdsToFetch.add(vi.getId());
        }
        List<Video> videos = YouTubeUtils.getVideos(this, YouTubeAPIHelper.INSTANCE.getYouTube(), videoIdsToFetch);
        for (Video v : videos) {
            GoTubeDatabase.INSTANCE.putVideo(v);
        }
    }

    /**
     * Records database references for a queued item: every item is referenced under
     * "watch_it_now", and its basic source may add a playlist, social or list reference. In the
     * watch-later case, the playlist id comes from the current user info, and nothing more is
     * added when either is missing; sources not listed in the switch get only the first reference.
     */
    private static void putVideoSourceReference(VideoItem item) {
        GoTubeDatabase.INSTANCE.putVideoReference("watch_it_now", item.getId());

        BasicSource basicSource = item.getSource().getBasicSource();
        switch (basicSource) {
            case WATCH_IT_LATER:
                if (YouTubeAPIHelper.INSTANCE.getCurrentUserInfo() != null) {
                    String playListId = YouTubeAPIHelper.INSTANCE.getCurrentUserInfo().getString("watch_it_later", null);
                    if (playListId != null) {
                        GoTubeDatabase.INSTANCE.putVideoReferenceInPlaylist(playListId, item.getId(), null);
                    }
                }
                break;
            case FACEBOOK:
            case TWITTER:
                GoTubeDatabase.INSTANCE.putVideoReferenceInSocial(item.getId(), item.getSocialPosterName(), basicSource, item.getPublishedAt());
                break;
            case POPULAR:
                GoTubeDatabase.INSTANCE.putVideoReference("popular_videos", item.getId());
                break;
            case TRENDING:
                GoTubeDatabase.INSTANCE.putVideoReference("trending_videos", item.getId());
                break;
        }
    }

    /**
     * Collects items from all sources whose video is not yet in the database; an id listed under
     * two sources is added twice.
     */
    private List<VideoItem> getVideosToFetch(AvailableVideosResult videos) {
        List<VideoItem> videosToFetch = new LinkedList<VideoItem>();
        for (VideoSource source : videos.getSourceToItems().keySet()) {
            for (VideoItem vi : videos.getSourceToItems().get(source)) {
                if (!GoTubeDatabase.INSTANCE.videoExists(vi.getId())) {
                    videosToFetch.add(vi);
                }
            }
        }
        return videosToFetch;
    }

    /**
     * The audio itags are tried in the listed order, and the first one the stream offers wins.
     */
    public static YouTubeMediaFormat getPreferredAudioFormat(Collection<YouTubeMediaFormat> availableFormats) {
        // Audio itags in order of preference
        final String[] ITAGS = new String[] {"139", "140", "141"};
        return getPreferredFormat(availableFormats, ITAGS);
    }

    /**
     * The video list is tried in its own listed order, which is not numeric; the first format the
     * stream offers wins.
     */
    public static YouTubeMediaFormat getPreferredVideoFormat(Collection<YouTubeMediaFormat> availableFormats) {
        // Video itags in order of preference
        final String[] ITAGS = new String[] {"134", "133", "135", "136", "160"};
        return getPreferredFormat(availableFormats, ITAGS);
    }

    /**
     * Matching uses the collection's contains, so it depends on getFormat returning objects that
     * equal the offered keys; null means none of the listed tags is offered.
     */
    private static YouTubeMediaFormat getPreferredFormat(Collection<YouTubeMediaFormat> availableFormats, String[] iTags) {
        // Return the first preferred format that is available
        for (int i = 0; i < iTags.length; i++) {
            YouTubeMediaFormat p = YouTubeMediaFormat.getFormat(iTags[i]);

            if (availableFormats.contains(p)) {
                GoTubeLogger.debug("YouTubeSyncService", "Choosing format: " + p);
                return p;
            }
        }

        return null;
    }

    /**
     * Loads stream info for the item synchronously, using BackgroundYouTubeVideoInfoLoaderTask
     * when params enable backoff; null info yields no job. When a manifest is present, it tries a
     * DASH pair and writes the manifest bytes into a cache file of type "mpd"; if either DASH
     * request fails or the cache file cannot be created, it builds one MP4 request for format
     * "18". It returns a job with two requests, one request, or null. A MalformedURLException from
     * tryBuildRequest propagates to the caller as an IOException.
     */
    private static DownloadJob createDownloadJob(Context context, VideoItem item, int queueType, PrecacheParameters params, YouTubeVideoInfoLoaderTask.OnVideoInfoLoadedListener callback) throws IOException {
        GoTubeLogger.debug("YouTubeSyncService", "Creating job for: " + item.getId());
        YouTubeVideoInfoLoaderTask loaderTask = null;
        if (params.isBackoffEnabled()) {
            loaderTask = new BackgroundYouTubeVideoInfoLoaderTask(context, callback);
        } else {
            loaderTask = new YouTubeVideoInfoLoaderTask(context, callback);
        }

        YouTubeVideoInfo videoInfo = loaderTask.run(item.getId());
        if (videoInfo == null) {
            return null;
        }

        if (queueType == 1 && "TurboTube".equals("GoTubeTef")) {
            params = new PrecacheParameters(params);
            VideoSource source = item.getSource();
            List<VideoSource> subscribedSources = new LinkedList<VideoSource>();
            subscribedSources.addAll(BackgroundSyncManager.INSTANCE.getSocialSourceEditor().getSources());
            subscribedSources.addAll(BackgroundSyncManager.INSTANCE.getYouTubeSourceEditor().getSources());

            if (subscribedSources.contains(source)) {
                params.setWiFiOnly(false);
            } else {
                params.setWiFiOnly(true);
            }
        }

        //create MPD request
        DownloadRequest videoRequest = null;
        DownloadRequest audioRequest = null;
        DownloadRequest req = null;

        if (videoInfo.getMPDBytes() != null) {
            //create file, if fail then use mp4
            try {
                videoRequest = tryBuildRequest(item, getPreferredVideoFormat(videoInfo.getFormats().keySet()), videoInfo, params, queueType);
                audioRequest = tryBuildRequest(item, getPreferredAudioFormat(videoInfo.getFormats().keySet()), videoInfo, params, queueType);

                CacheFile cacheFile = NetRover.getCacheManager().createFile(item.getId(), "mpd", videoInfo.getMPDUrl(), videoInfo.getMPDBytes().length, queueType, null);
                
                if (cacheFile == null) {
                    File entryDir = new File(NetRover.getCacheManager().getCacheDirectory(), item.getId());
                    Crashlytics.logException(new NullPointerException("Unable to make CacheFile for mpd file with file: " + entryDir.getAbsolutePath() + ", entryDir exists: " + entryDir.exists() + " , reverting to MP4 caching"));
                    // Clearing both requests forces the MP4 fallback below, so a DASH pair is
                    // never queued without its manifest file.
                    videoRequest = audioRequest = null;
                } else {
                    FileUtil.writeNewFile(cacheFile.getFile(), videoInfo.getMPDBytes());
                }
            } catch (YouTubeException e) {
                // An exception from the audio request leaves only the video request set, and the
                // check below then treats the pair as missing.
                GoTubeLogger.warning("YouTubeSyncService", "Failed to create DASH request for " + item, e);
            }
        }

        // If either half of the DASH pair is missing, MP4 is used and the partial DASH request is
        // discarded.
        if (videoRequest == null || audioRequest == null) {
            try {
                req = tryBuildRequest(item, YouTubeMediaFormat.getFormat("18"), videoInfo, params, queueType);
            } catch (YouTubeException e) {
                GoTubeLogger.warning("YouTubeSyncService", "Failed to create MP4 request for " + item, e);
            }
        }

        try {
            DownloadJob.Builder builder = new DownloadJob.Builder();
            builder.setQueueType(queueType);
            builder.setId(item.getId());
            if (videoRequest != null && audioRequest != null) {
                builder.addRequest(videoRequest);
                builder.addRequest(audioRequest);
            } else if (req != null) {
                builder.addRequest(req);
            } else {
                return null;
            }

            return builder.build();

        } catch (IllegalArgumentException ex) {
            Crashlytics.setString("Video Id", item.getId());
            Crashlytics.logException(ex);
        }

        return null;
    }

    /**
     * Builds and enqueues a job in one step, passing interrupt to addToQueue. It returns true only
     * when a job was built and accepted, and it logs IOException instead of throwing, so callers
     * only need the boolean.
     */
    public static boolean addToDownloadQueue(Context context, VideoItem item, int queueType, PrecacheParameters params, boolean interrupt, YouTubeVideoInfoLoaderTask.OnVideoInfoLoadedListener callback) {
        boolean success = false;
        try {
            DownloadManager downloadManager = NetRover.getDownloadManager();
            DownloadJob job = createDownloadJob(context, item, queueType, params, callback);
            if (job != null) {
                if (downloadManager.addToQueue(job, interrupt)) {
                    success = true;
                } else {
                    GoTubeLogger.error("YouTubeSyncService", "Failed to add " + item.getId() + " to the queue");
                }
            }
        } catch (IOException e) {
            GoTubeLogger.warning("YouTubeSyncService", e.getMessage(), e);
        }
        return success;
    }

    /**
     * Copies every non-blacklisted candidate from all sources into allVideos; an item listed under
     * several sources is added once per source.
     */
    private void removeBlacklistedVideos(List<ScoreableItem> allVideos, AvailableVideosResult availableVideos) {
        for (List<VideoItem> videoItems : availableVideos.getSourceToItems().values()) {
            for (VideoItem vi : videoItems) {
                boolean isBlacklisted = BackgroundSyncManager.INSTANCE.isVideoBlacklisted(vi.getId());
                if (isBlacklisted) {
                    GoTubeLogger.debug("YouTubeSyncService", vi.getId() + " is blacklisted");
                } else {
                    allVideos.add(vi);
                }
            }
        }
    }

    /**
     * Re-reads queue type 1 and ignores ads. Jobs not yet cached become scoreable items rebuilt
     * from their request with the keys "category_id", "poster_id" and "source", the same extras
     * tryBuildRequest stores. Jobs whose entry is already cached are counted and returned as
     * consumed tokens.
     */
    private int addScoreableItemsFromQueue(List<ScoreableItem> allVideos) {
        int consumedTokens = 0;
        // Feature keys used for learning
        Set<String> featureKeys = new HashSet<String>();
        featureKeys.add("category_id");
        featureKeys.add("poster_id");
        featureKeys.add("source");

        // re-add all previous items in the queue.
        List<DownloadJob> drList = NetRover.getDownloadManager().getQueue(1);
        CacheManager cm = NetRover.getCacheManager();
        for (DownloadJob job : drList) {
            if (!AdVideoManager.isAd(job)) {
                CacheEntry cEntry = cm.getEntry(job.getId());
                // not cached yet, score it again
                if (cEntry == null) {
                    ScoreableItem newItem = NetRover.getLearning().newScoreableItem(job.getRequest(), featureKeys);
                    allVideos.add(newItem);
                } else {
                    // consume the token
                    consumedTokens += 1;
                }
            }
        }
        return consumedTokens;
    }

    /**
     * Groups items by score into the comparator-ordered map; each bucket keeps the items' input
     * order until tryQueueVideos shuffles it.
     */
    private void bucketScores(List<ScoreableItem> allVideos, Map<Integer, List<ScoreableItem>> scoreBuckets) {
        for (ScoreableItem sc : allVideos) {
            List<ScoreableItem> items = scoreBuckets.get(sc.getScore());
            if (items != null) {
                items.add(sc);
            } else {
                items = new LinkedList<ScoreableItem>();
                items.add(sc);
                scoreBuckets.put(sc.getScore(), items);
            }
        }
    }

    /**
     * Builds one request for a format. The URL is taken only when the format's info type matches
     * its declared DASH or MP4 type; otherwise, it throws STREAM_NOT_FOUND. The size comes from
     * validating MP4 URLs or from the clen query parameter of DASH URLs, and a missing or
     * non-numeric clen also throws STREAM_NOT_FOUND because Long.parseLong rejects null.
     */
    private static DownloadRequest tryBuildRequest(VideoItem vi, YouTubeMediaFormat format, YouTubeVideoInfo videoInfo, PrecacheParameters params, int queueType) throws YouTubeException, MalformedURLException {
        YouTubeMediaFormat.FormatInfo selectedFormat = videoInfo.getFormats().get(format);
        String url = null;
        if (selectedFormat instanceof YouTubeMediaFormat.DASHFormatInfo && format.getType() == YouTubeMediaFormat.FormatType.DASH) {
            url = ((YouTubeMediaFormat.DASHFormatInfo) selectedFormat).mURL;
        } else if (selectedFormat instanceof YouTubeMediaFormat.MP4FormatInfo && format.getType() == YouTubeMediaFormat.FormatType.MP4) {
            url = ((YouTubeMediaFormat.MP4FormatInfo) selectedFormat).mURL;
        } else {
            throw new YouTubeException(YouTubeErrorCode.STREAM_NOT_FOUND);
        }

        long actualBytes = -1;
        if (selectedFormat instanceof YouTubeMediaFormat.MP4FormatInfo) {
            YouTubeStreamValidator validator = new YouTubeStreamValidator();
            YouTubeStreamValidator.ValidatorResult result = validator.validate(url);
            actualBytes = result.mContentLength;
        } else {
            // Get file size from query
            Uri uri = Uri.parse(url);
            String clen = uri.getQueryParameter("clen"); // bytes
            try {
                actualBytes = Long.parseLong(clen);
            } catch (NumberFormatException e) {
                throw new YouTubeException(YouTubeErrorCode.STREAM_NOT_FOUND);
            }
        }

        // Fetch micro caching percentage
        long seconds = ISO8601DurationUtil.getSeconds(vi.getYouTubeVideo().getContentDetails().getDuration());
        Query query = MicroCaching.newQuery();
        // Dividing bytes by seconds gives bytes per second, and multiplying by 0.008 turns that
        // into kilobits per second: 6,000,000 bytes over 300 s is 20,000 B/s, or 160 Kbps. The
        // duration is passed in milliseconds, so 300 s becomes 300,000.
        int bitrate = (int) (Double.valueOf(actualBytes) / seconds * 0.008);
        query.setId(vi.getId());
        query.setTime(System.currentTimeMillis());
        query.setBitrate(bitrate); // Kbps
        query.setDuration((int) (seconds * 1000));
        float percentageRecommendation = query.submit();
        // The recommendation is multiplied by the full size: 10,000,000 bytes at 0.25 asks for
        // 2,500,000 bytes before normalizeFileSize, and the result is capped at the full size.
        long bytesToPrecache = (long) (actualBytes * percentageRecommendation);
        bytesToPrecache = Math.min(Utils.normalizeFileSize(bytesToPrecache), actualBytes);

        DownloadRequest.Builder builder = new DownloadRequest.Builder();
        builder.setUrl(url);
        builder.setKey(format.getiTagValue());
        builder.setFactory(NetRover.getDownloadManager().getRequestFactory());
        builder.putExtra("source", vi.getSource().getBasicSource().name());
        builder.putExtra("category_id", vi.getYouTubeVideo().getSnippet().getCategoryId());
        builder.putExtra("bytes_to_cache", Long.toString(bytesToPrecache));
        // The token and backoff choices from PrecacheParameters travel with the request as string
        // extras.
        builder.putExtra("consume_token", String.valueOf(params.willConsumeToken()));
        builder.putExtra("request_backoff", String.valueOf(params.isBackoffEnabled()));
        String posterId = vi.getSocialPosterName();
        if (posterId != null) {
            builder.putExtra("poster_id", posterId);
        }
        builder.setFileSize(actualBytes);
        builder.setBytesRequested(bytesToPrecache);
        builder.setDownloadInSurplus(params.isABMAEnabled());
        // On queue type 1, the request is Wi-Fi-only when either the app mode or params require
        // it; other queue types follow params alone.
        if (queueType == 1) {
            builder.setWiFiOnly(AppModeManager.INSTANCE.isWiFiOnly() || params.isWiFiOnly());
        } else {
            builder.setWiFiOnly(params.isWiFiOnly());
        }

        return builder.build();
    }

}
