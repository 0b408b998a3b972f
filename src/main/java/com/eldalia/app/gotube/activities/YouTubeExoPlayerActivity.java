/*
 * Plays one video in a full-screen activity: it reads the video id, shows the info, channel and
 * related panes, and runs playback through an ad-capable player. Playback starts at once when the
 * video is already cached, or after a button tap when it is not. An ad is played first when one is
 * queued. The video info is then loaded in the background, which picks between DASH and
 * progressive MP4. MP4 and ad media are routed through a local smart-streaming proxy session.
 * Error codes lead to retry dialogs, failure dialogs or a reload without the cache. Lifecycle
 * callbacks pause and resume the player and the background downloader, and destruction sends view
 * statistics and releases the player and proxy session.
 */
package com.eldalia.app.gotube.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.api.services.youtube.model.Video;
import com.eldalia.app.gotube.AppModeManager;
import com.eldalia.app.gotube.Categories;
import com.eldalia.app.gotube.GoTubeAnalytics;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.TutorialManager;
import com.eldalia.app.gotube.YouTubeAPIHelper;
import com.eldalia.app.gotube.YouTubeVideoErrorHandler;
import com.eldalia.app.gotube.ads.AdVideo;
import com.eldalia.app.gotube.ads.AdVideoManager;
import com.eldalia.app.gotube.ads.VASTInfo;
import com.eldalia.app.gotube.exoplayer.RendererBuilderFactory;
import com.eldalia.app.gotube.exoplayer.YouTubeVideo;
import com.eldalia.app.gotube.exoplayer.YouTubeVideoInfoLoaderTask;
import com.eldalia.app.gotube.exoplayer.ads.CachedAdLoader;
import com.eldalia.app.gotube.exoplayer.ads.ImaPlayer;
import com.eldalia.app.gotube.exoplayer.players.Player;
import com.eldalia.app.gotube.exoplayer.views.AspectRatioView;
import com.eldalia.app.gotube.fragments.ChannelSnippetFragment;
import com.eldalia.app.gotube.fragments.RelatedVideosFragment;
import com.eldalia.app.gotube.fragments.VideoInfoFragment;
import com.eldalia.app.gotube.fragments.dialog.FailureErrorDialog;
import com.eldalia.app.gotube.fragments.dialog.RetryErrorDialog;
import com.eldalia.app.gotube.fragments.dialog.VideoIdErrorDialog;
import com.eldalia.app.gotube.sync.YouTubeSyncService;
import com.eldalia.app.gotube.tasks.AddToWatchHistoryTask;
import com.eldalia.app.gotube.util.NotificationUtils;
import com.eldalia.app.gotube.util.Utils;
import com.eldalia.app.gotube.util.YouTubeUtils;
import com.eldalia.common.AndroidUtil;
import com.eldalia.common.Device;
import com.eldalia.common.MathUtil;
import com.eldalia.netrover.CacheEntry;
import com.eldalia.netrover.CacheFile;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.smartstreaming.SmartStreamingSession;
import com.eldalia.netrover.smartstreaming.Stream;
import com.eldalia.netrover.smartstreaming.StreamableFile;
import com.eldalia.netrover.statistics.VideoViewStat;
import com.eldalia.youtubesupport.YouTubeErrorCode;
import com.eldalia.youtubesupport.YouTubeException;
import com.eldalia.youtubesupport.YouTubeMediaFormat;
import com.eldalia.youtubesupport.YouTubeSupportManager;
import com.eldalia.youtubesupport.YouTubeVideoHelper;
import com.eldalia.youtubesupport.YouTubeVideoInfo;
import com.turbotube.app.R;

/**
 * Acts as the tutorial holder, the stall listener and the player listener for the single ImaPlayer
 * it creates, so these callbacks all arrive here.
 */
public class YouTubeExoPlayerActivity extends FragmentActivity implements
        TutorialManager.Holder, ImaPlayer.StallListener, Player.PlayerListener {

    /**
     * Created lazily by initSmartStreamingProxySession(), which both the content path and the ad
     * hooks call, so they share one session.
     */
    private SmartStreamingSession mSession;
    private TutorialManager mTutorialManager;

    // server side analytics stuff
    private VideoViewStat.Builder mStatBuilder;
    /**
     * Lets only the first stall after startPlayback() be recorded in the stat builder.
     */
    private boolean mHasStalled;

    private AspectRatioView mPlayerContainer;
    private ScrollView mScrollContainer;
    private ImaPlayer mPlayer;
    /**
     * Kept so cleanup() can cancel an in-flight info load when the activity is destroyed.
     */
    private YouTubeVideoInfoLoaderTask mInfoLoader;
    private NoisyAudioStreamReceiver mNoiseReceiver;

    private String mVideoId;
    private String mChannelId;
    /**
     * Category of where playback was launched from; null when the activity was opened from an
     * external link.
     */
    private String mSource;
    /**
     * Filled in once the video info pane loads, and pushed to the player then.
     */
    private String mTitle;

    /**
     * Non-null while a retry dialog is showing; showRetryDialog() uses this to allow only one at a
     * time.
     */
    private RetryErrorDialog mDialog;
    /**
     * Static, so it is shared by every instance of this activity; it lets an older instance that
     * is destroyed late avoid clearing a newer instance's callback.
     */
    private static YouTubeErrorHandler sRegisteredErrorHandler;
    /**
     * Set by startPlayback() and cleared by cleanup(); onResume(), onPause() and cleanup() touch
     * the player only while it is true.
     */
    private boolean mPlaybackStarted;
    /**
     * True when the cache entry counts as smart-streamable; this picks the cached versus legacy
     * paths, the token award and the analytics labels.
     */
    private boolean isPrecached;
    private YouTubeErrorHandler mErrorHandler;

    private CacheEntry mCacheEntry;
    /**
     * Playback position saved by createPlayer() before a retry, and applied in onPlayerCreated()
     * so the new player resumes there; zero means start from the beginning.
     */
    private int mStartPosition;

    /**
     * Starts this activity for the given video with its id, channel id, source label and optional
     * source position. The video argument must be non-null, and its snippet is read without a null
     * check.
     */
    public static void playVideo(String source, FragmentActivity act, Video video) {
        if (video == null) {
            throw new IllegalArgumentException("Video argument is null");
        }

        Intent intent = new Intent(act, YouTubeExoPlayerActivity.class);
        intent.putExtra("videoId", video.getId());
        intent.putExtra("channelId", video.getSnippet().getChannelId());
        intent.putExtra("source", source);
        // get() returns an Object; the cast yields a null extra when the video carries no source
        // position.
        intent.putExtra("sourcePosition", (Integer)video.get("sourcePosition"));

        // If the component is disabled, launching throws ActivityNotFoundException; the handler
        // below re-enables the component through setEnabled() and launches again.
        try {
            act.startActivityForResult(intent, 10007);
        } catch (ActivityNotFoundException e) {
        	if ("TurboTube".equals("TurboTube")) {
                setEnabled(act, true);
                act.startActivityForResult(intent, 10007);
            } else {
                DialogFragment fragment = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("dialog_fragment_lock_screen");
                boolean shown = fragment != null && fragment.isVisible();
                if (AppModeManager.INSTANCE.getMode() == AppModeManager.Mode.LOCKED && !shown) {
                    Utils.showLockScreen(act);
                }
            }
        }
    }

    /**
     * Setup order matters: the window feature must be requested before setContentView(), and
     * doOrientationChange() needs both mScrollContainer and the player created first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Installs a factory of this type whenever the current one is not an instance of it, which
        // includes when none is set.
        if (!(RendererBuilderFactory.getFactory() instanceof RendererBuilderFactory)) {
            RendererBuilderFactory.setFactory(new RendererBuilderFactory());
        }


        mTutorialManager = new TutorialManager(this);

        // for intent handling from external sources
        String uri = getIntent().getDataString();
        // A data URI means the activity was opened from a link, so the id is parsed from it;
        // otherwise it comes from the extras set by playVideo().
        if (uri != null) {
            mVideoId = YouTubeVideoHelper.extractId(uri);
        } else {
            mVideoId = getIntent().getStringExtra("videoId");
        }
        mChannelId = getIntent().getStringExtra("channelId");
        mSource = getIntent().getStringExtra("source");


        LinearLayout container = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_youtube_exo_player, null, false);
        mPlayerContainer = (AspectRatioView) container.findViewById(R.id.activity_exo_player_container);
        // Fixes the player container's proportions before the player view is attached to it.
        mPlayerContainer.setAspectRatio(1.7777777777777777);

        mScrollContainer = (ScrollView) container.findViewById(R.id.activity_exo_player_scroll_container);
        // Inflating the info pane into the scroll container creates the fragments that
        // initScrollContainer() later finds by id.
        getLayoutInflater().inflate(R.layout.view_video_info_pane, mScrollContainer, true);

        createPlayer();
        doOrientationChange(getResources().getConfiguration().orientation);
        setContentView(container);

        mNoiseReceiver = new NoisyAudioStreamReceiver();

        // When the id is null, validateVideoId() shows an error dialog and nothing else is set up.
        if (validateVideoId()) {
            initScrollContainer();

            // Watch history is recorded only when init() succeeds and a user is logged in, even if
            // playback is still waiting for the start-button tap.
            if (init() && YouTubeAPIHelper.INSTANCE.isLoggedIn()) {
                AddToWatchHistoryTask watchHistoryTask = new AddToWatchHistoryTask();
                watchHistoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mVideoId);
            }
        }
    }

    /**
     * Switches this activity's manifest component on or off through the package manager without
     * killing the app process.
     */
    public static void setEnabled(Context context, boolean enabled) {
        final int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

        context.getPackageManager().setComponentEnabledSetting(
                new ComponentName(context,
                		YouTubeExoPlayerActivity.class),
                state, PackageManager.DONT_KILL_APP);
    }

    /**
     * Back first dismisses an active tutorial showcase and consumes the key; only when no showcase
     * is active does the default back handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ShowcaseView showcase = getTutorialManager().getActiveTutorial();
            if (showcase != null) {
                showcase.hide();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns false, without starting anything, when the id is null or there is no connection; the
     * connection retry dialog calls this again.
     */
    private boolean init() {
        if (validateVideoId() && validateConnection()) {
            GoTubeLogger.debug("YouTubeExoPlayerActivity", "Viewing video: " + mVideoId);
            maybeStartPlayback();
            return true;
        }
        return false;
    }

    /**
     * Reads the cache entry for the video: a smart-streamable entry plays at once, while anything
     * else waits for the user to tap the start button.
     */
    private void maybeStartPlayback() {
        mCacheEntry = NetRover.getCacheManager().getEntry(mVideoId);
        isPrecached = Utils.isSmartStreamable(mCacheEntry);

        if (isPrecached) {
            startPlayback();
        } else {
            final ImageButton startPlaybackButton = (ImageButton) findViewById(R.id.activity_exo_player_start_playback_button);
            startPlaybackButton.setVisibility(View.VISIBLE);
            startPlaybackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the button so playback cannot be started twice from it.
                    startPlaybackButton.setVisibility(View.GONE);

                    // pause the downloader to make room for bandwidth for video download
                    NetRover.getDownloadManager().requestDownloaderPause();
                    startPlayback();
                }
            });
        }
    }

    /**
     * Wires the three info-pane fragments to this video. The channel id comes from the intent or,
     * if that was absent, from the loaded video info.
     */
    private void initScrollContainer() {
        final VideoInfoFragment videoInfo = (VideoInfoFragment) getSupportFragmentManager().findFragmentById(R.id.view_video_info_pane_info);
        final RelatedVideosFragment relatedVideos = (RelatedVideosFragment) getSupportFragmentManager().findFragmentById(R.id.view_video_info_pane_suggestions);
        final ChannelSnippetFragment channelSnippet = (ChannelSnippetFragment) getSupportFragmentManager().findFragmentById(R.id.view_video_info_pane_channel);

        if (mChannelId != null) {
            channelSnippet.setChannelId(mChannelId);
        }

        videoInfo.setOnVideoInfoLoadedCallback(new VideoInfoFragment.OnVideoInfoLoadedCallback() {
            @Override
            public void onVideoInfoLoaded(com.google.api.services.youtube.model.Video video) {
                mTitle = video.getSnippet().getTitle();

                // The info pane can load before or after the player exists, so the title is pushed
                // only when the player is present.
                if (mPlayer != null) {
                    mPlayer.setTitle(mTitle);
                }

                if (mChannelId == null) {
                    mChannelId = video.getSnippet().getChannelId();
                    channelSnippet.setChannelId(mChannelId);
                }
            }
        });

        videoInfo.init(mVideoId, mSource);

        // Tapping a related video launches a new player activity for it and closes this one, so
        // the activities do not stack.
        relatedVideos.init(mVideoId, new RelatedVideosFragment.RelatedVideoClickListener() {
            @Override
            public void onRelatedVideoClick(com.google.api.services.youtube.model.Video video) {
                playVideo(Categories.RELATED.getName(), YouTubeExoPlayerActivity.this, video);
                finish();
            }
        });
        // Resets the scroll to the top so the pane opens at its start.
        mScrollContainer.scrollTo(0,0);
    }

    /**
     * Entry point for a playback attempt. It resets the stall flag and attaches a fresh ad loader
     * to the player. With a queued ad, the ad plays first and the AdHooks callbacks later call
     * playContent(). With no ad, content starts now and an ad is cached for this video id for
     * later use.
     */
    private void startPlayback() {
        mPlaybackStarted = true;
        mHasStalled = false;

        final AdVideo ad = AdVideoManager.INSTANCE.getNextAd();

        CachedAdLoader adLoader = new CachedAdLoader(this, ad, new AdHooks());
        mPlayer.setAdLoader(adLoader);

        if (ad != null) {
            adLoader.loadAd(ad);
        } else {
            playContent();
            adLoader.cacheAd(mVideoId);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        doOrientationChange(newConfig.orientation);
    }

    /**
     * Records the network type and the fraction of the video played at the first stall, for
     * example 30000 ms into 120000 ms gives 0.25. Later stalls, or stalls before a stat builder
     * exists, are ignored.
     */
    @Override
    public void onStall(int currentPositionMs, int durationMs) {
        if (!mHasStalled && mStatBuilder != null) {
            mHasStalled = true;
            mStatBuilder.setStall(Device.getCurrentNetworkType(), (float) currentPositionMs / durationMs);
        }
    }

    /**
     * Landscape hides the info pane and turns on the player's top chrome; any other orientation
     * shows the pane and turns the chrome off.
     */
    private void doOrientationChange(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScrollContainer.setVisibility(View.GONE);
            mPlayer.setTopChromeEnabled(true);
        } else {
            mScrollContainer.setVisibility(View.VISIBLE);
            mPlayer.setTopChromeEnabled(false);
        }
        mPlayer.setOrientationChanged();
    }

    /**
     * Default path: use the cache and award download tokens.
     */
    private void playContent() {
        playContent(true, true);
    }

    /**
     * Starts one content load. It builds a new stat record, registers a new error handler,
     * optionally awards tokens, and then loads the video info in the background. useCache false
     * makes the loader skip the cache and records a cached share of 0. withFeedback false is used
     * for retries, so tokens are not awarded again.
     */
    private void playContent(boolean useCache, boolean withFeedback) {
        mCacheEntry = NetRover.getCacheManager().getEntry(mVideoId);
        isPrecached = Utils.isSmartStreamable(mCacheEntry);

        // Records network, carrier, the cached share of the file (downloaded bytes against file
        // size, or 0 when the cache is not used or there is no entry), the start time and the
        // video id.
        mStatBuilder = new VideoViewStat.Builder(NetRover.getStatistics(), Device.getCurrentNetworkType(),
                Device.getMobileCarrierName(), useCache && mCacheEntry != null ? MathUtil.percentageFloat(
                mCacheEntry.queryBytesDownloaded(),
                mCacheEntry.getFileSize()) : 0,
                System.currentTimeMillis(), mVideoId);

        mErrorHandler = new YouTubeErrorHandler(mVideoId);
        mErrorHandler.register();

        if (withFeedback) {
			// A cached video earns 2 tokens and a non-cached one earns 1.
			NetRover.getDownloadManager().getTokenManager().awardTokens(
					isPrecached ? 2 : 1);
        }

        // The spinner is shown only on the non-cached path; playVideo() or the error branches hide
        // it again.
        if (!isPrecached) {
            findViewById(R.id.activity_exo_player_spinner).setVisibility(View.VISIBLE);
        }

        mInfoLoader = new YouTubeVideoInfoLoaderTask(this, new YouTubeVideoInfoLoaderTask.OnVideoInfoLoadedListener() {
            @Override
            public void onError(Exception e) {
                GoTubeLogger.warning("YouTubeExoPlayerActivity", "Video info error", e);
                handleError(e);

                findViewById(R.id.activity_exo_player_spinner).setVisibility(View.GONE);
            }

            @Override
            public void onLoaded(YouTubeVideoInfo info) {
                com.eldalia.app.gotube.exoplayer.Video.VideoType type = null;
                try {
                    // A video with no usable stream type is reported as STREAM_NOT_FOUND through
                    // handleError(), which releases the player and shows a failure dialog.
                    type = getPlaybackType(info);
                } catch (YouTubeException e) {
                    handleError(e);
                    findViewById(R.id.activity_exo_player_spinner).setVisibility(View.GONE);
                    return;
                }
                playVideo(info, type, isPrecached);
            }
        });
        mInfoLoader.setUseCache(useCache);
        mInfoLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mVideoId);
    }

    /**
     * DASH is chosen when the sync service finds a preferred audio format among the available
     * formats. Otherwise MP4 is used when the format with key "18" exists. If neither holds, it
     * throws STREAM_NOT_FOUND, so it never returns null.
     */
    private com.eldalia.app.gotube.exoplayer.Video.VideoType getPlaybackType(YouTubeVideoInfo info) throws YouTubeException {
        com.eldalia.app.gotube.exoplayer.Video.VideoType type = null;
        if (YouTubeSyncService.getPreferredAudioFormat(info.getFormats().keySet()) != null) {
            type = com.eldalia.app.gotube.exoplayer.Video.VideoType.DASH_VOD;
        } else if (info.getFormats().containsKey(YouTubeMediaFormat.getFormat("18"))) {
            type = com.eldalia.app.gotube.exoplayer.Video.VideoType.MP4;
        } else {
            throw new YouTubeException(YouTubeErrorCode.STREAM_NOT_FOUND);
        }
        return type;
    }

    /**
     * Builds the player's video source for the chosen type. DASH uses the watch URI and the loaded
     * info directly. MP4 always goes through a proxy URL: for a cached video it wraps the cache
     * file, and otherwise it wraps the live stream URL of format "18".
     */
    private void playVideo(YouTubeVideoInfo info, com.eldalia.app.gotube.exoplayer.Video.VideoType type, boolean isPrecached) {
        findViewById(R.id.activity_exo_player_spinner).setVisibility(View.GONE);

        com.eldalia.app.gotube.exoplayer.Video video = null;
        if (type == com.eldalia.app.gotube.exoplayer.Video.VideoType.DASH_VOD) {
            video = new YouTubeVideo(YouTubeUtils.getWatchUri(info.getVideoId()), com.eldalia.app.gotube.exoplayer.Video.VideoType.DASH_VOD, info, isPrecached);
        } else if (type == com.eldalia.app.gotube.exoplayer.Video.VideoType.MP4) {
            GoTubeLogger.debug("YouTubeExoPlayerActivity", "No DASH formats available, resorting to progressive playback");

            initSmartStreamingProxySession();

            if (isPrecached) {
                CacheEntry entry = NetRover.getCacheManager().getEntry(mVideoId);
                // Prefers the cache file stored under key "18" and falls back to the entry's file
                // under the null key.
                CacheFile cacheFile = entry.getFileForKey("18");
                if (cacheFile == null) {
                    cacheFile = entry.getFileForKey(null);
                }
                String smartStreamingURL = generateSmartStreamingProxyURL("cached", mVideoId, cacheFile, cacheFile.getURL());
                video = new com.eldalia.app.gotube.exoplayer.Video(smartStreamingURL, com.eldalia.app.gotube.exoplayer.Video.VideoType.MP4, mVideoId);
            } else {
                String streamURL = ((YouTubeMediaFormat.MP4FormatInfo) info.getFormats().get(YouTubeMediaFormat.getFormat("18"))).mURL;
                String smartStreamingURL = generateSmartStreamingProxyURL("legacy", mVideoId, null, streamURL);
                video = new com.eldalia.app.gotube.exoplayer.Video(smartStreamingURL, com.eldalia.app.gotube.exoplayer.Video.VideoType.MP4, mVideoId);
            }
        }

        // The failure dialog here is reached only when the type is neither DASH_VOD nor MP4.
        if (video != null) {
            mPlayer.prepare(video);
            mPlayer.play();
        } else {
            showFailureDialog(getString(R.string.error_video));
        }
    }

    /**
     * Creates and starts the session once; later calls reuse it. The product setting, which
     * defaults to true, decides whether ABMA is switched off on cache misses.
     */
    private void initSmartStreamingProxySession() {
        if (mSession == null) {
            mSession = NetRover.getSmartStreamingProxy().newSession();
            mSession.setABMADisableOnCacheMiss(NetRover.getProductConfiguration().getBooleanValue("DISABLE_ABMA_OUTSIDE_CACHE", true));
            mSession.start();
        }
    }

    /**
     * Ends the session but keeps the reference.
     */
    private void finishSmartStreamingProxySession() {
        if (mSession != null) {
            mSession.finish();
        }
    }

    /**
     * mSession must already exist, so initSmartStreamingProxySession() has to run first. A null
     * cacheFile streams without a precache file or a known size. The proxy fetches what the cache
     * lacks from url, the media stream.
     */
    private String generateSmartStreamingProxyURL(String origin, final String hashKey, final CacheFile cacheFile, String url) {
        // Each call opens a new stream in the shared session, tagged with origin ("cached" or
        // "legacy") at position 0.
        Stream stream = mSession.newStream(origin, 0);
        StreamableFile streamableFile = stream.newFile(hashKey, url);
        if (cacheFile != null) {
            streamableFile.setFileSize(cacheFile.getFileSize());
        }
        streamableFile.setPrecacheFile(cacheFile);
        streamableFile.setObfuscatedCacheEnabled(true);

        // Only a cached stream gets a finish callback. Once streaming ends, the cache file is cut
        // back to its bytes_to_cache extra if it grew beyond it, for example 5,000,000 bytes
        // downloaded against 4,000,000 to cache is truncated to 4,000,000. The background
        // downloader paused for playback is then restarted.
        if (cacheFile != null) {
            stream.setOnStreamFinishedCallback(new Stream.OnStreamFinishedCallback() {
                @Override
                public void onStreamFinished(String method) {
                    long bytesToCache = Long.valueOf(cacheFile.getExtra("bytes_to_cache"));

                    if (cacheFile.queryBytesDownloaded() > bytesToCache) {
                        GoTubeLogger.debug("YouTubeExoPlayerActivity", "Truncating: " + hashKey);
                        Utils.truncate(cacheFile.getFile(), bytesToCache);
                    }

                    NetRover.getDownloadManager().requestDownloaderStart();
                }
            });
        }

        stream.setABMAEnabled(true);

        return streamableFile.getSmartStreamingURL();
    }

    @Override
    public TutorialManager getTutorialManager() {
        return mTutorialManager;
    }

    /**
     * Needs mStatBuilder, which playContent() sets before any player can report creation. After a
     * retry, this seeks to the position that createPlayer() saved.
     */
    @Override
    public void onPlayerCreated(com.eldalia.app.gotube.exoplayer.players.Player player) {
        mStatBuilder.setPlaybackInfo(player.getPlaybackType());

        if (mStartPosition > 0) {
            mPlayer.seekTo(mStartPosition);
        }
    }

    /**
     * Decoder initialization failures get no dialog. Any other player error offers a retry that
     * rebuilds the player at the saved position and reloads with the cache, without awarding
     * tokens again.
     */
    @Override
    public void onPlayerError(Exception e) {
        if (!(e instanceof MediaCodecTrackRenderer.DecoderInitializationException)) {
            showRetryDialog(getString(R.string.error_general), new RetryErrorDialog.RetryErrorListener() {
                @Override
                public void onRetry() {
                    createPlayer();
                    playContent(true, false);
                }

                @Override
                public void onCancel() { }
            });
        }
    }

    /**
     * Listens for audio becoming noisy only while in the foreground. If playback had started, it
     * resumes the player and pauses the downloader to leave bandwidth for the video.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mNoiseReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        NotificationUtils.dismissVideoReadyNotification(this, mVideoId);
        if (mPlaybackStarted && mPlayer != null) {
            mPlayer.play();
            NetRover.getDownloadManager().requestDownloaderPause();
        }
    }

    /**
     * Mirrors onResume(): it drops the noisy-audio receiver, lets the downloader run again, and
     * pauses playback if it had started.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AndroidUtil.safeUnregisterReceiver(this, mNoiseReceiver);
        NetRover.getDownloadManager().requestDownloaderStart();
        if (mPlaybackStarted && mPlayer != null) {
            mPlayer.pause();
        }
    }

    /**
     * cleanup() runs first so the statistics are sent and the player released before the error
     * handler is unregistered.
     */
    @Override
    protected void onDestroy() {
        cleanup();

        if (mErrorHandler != null) {
            mErrorHandler.unregister();
        }

        super.onDestroy();
    }

    /**
     * Ends the current playback attempt. It builds and logs the view stat and, if playback had
     * started, sends the completion and stall analytics under cached or legacy labels. It then
     * cancels the info load, releases the player and finishes the proxy session.
     */
    private void cleanup() {
        if (mStatBuilder != null) {
            VideoViewStat stat = mStatBuilder.build();

            if (mPlaybackStarted) {
                int completion = mPlayer.getContentViewCompletionPercentage();

                if (isPrecached) {
                    GoTubeAnalytics.INSTANCE.sendStat(GoTubeAnalytics.getStat("Cache Video View", mSource, String.valueOf(completion)));
                    GoTubeAnalytics.INSTANCE.sendStat(GoTubeAnalytics.getStat("Cached Stall", "STALL", stat.didStall() ? "YES" : "NO"));
                } else {
                    // A null source means the activity was opened from an external link, so that
                    // category is reported instead.
                    GoTubeAnalytics.INSTANCE.sendStat(GoTubeAnalytics.getStat("Legacy Video View", mSource == null ? Categories.EXTERNAL_LINK.getName() : mSource, String.valueOf(completion)));
                    GoTubeAnalytics.INSTANCE.sendStat(GoTubeAnalytics.getStat("Non-Cached Stall", "STALL", stat.didStall() ? "YES" : "NO"));
                }
            }

            stat.logStat();
        }

        if (mInfoLoader != null) {
            mInfoLoader.cancel(true);
        }

        if (mPlayer != null) {
            mPlayer.release();
        }

        finishSmartStreamingProxySession();

        mPlaybackStarted = false;
        mStatBuilder = null;
        mCacheEntry = null;
    }

    /**
     * On retry, saves the current position before releasing the old player, then clears the
     * container and creates a new player with this activity as listener. The top chrome starts
     * off; doOrientationChange() turns it on for landscape.
     */
    private void createPlayer() {
        if (mPlayer != null) { // user retries which re-creates player
            mStartPosition = mPlayer.getCurrentPosition();
            mPlayer.release();
        }

        mPlayerContainer.removeAllViews();
        mPlayer = new ImaPlayer(this, mPlayerContainer, ImaSdkFactory.getInstance().createImaSdkSettings(), this);

        mPlayer.setTopChromeEnabled(false);
        mPlayer.setLogoImage(getResources().getDrawable(R.drawable.ic_launcher));
        mPlayer.setStallListener(this);
    }

    /**
     * Shows a stateless error dialog and returns false when there is no video id.
     */
    private boolean validateVideoId() {
        if (mVideoId == null) {
            (new VideoIdErrorDialog()).showStateless(this);
            return false;
        }
        return true;
    }

    /**
     * Pauses playback when the audio output is about to become noisy; registered in onResume() and
     * removed in onPause().
     */
    private class NoisyAudioStreamReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                if (mPlayer != null) {
                    mPlayer.pause();
                }
            }
        }
    }

    /**
     * YouTubeSupportManager holds a single fetcher callback. register() replaces any previous one,
     * and unregister() clears it only while this handler is the current one.
     */
    private class YouTubeErrorHandler extends YouTubeVideoErrorHandler {

        /**
         * Each playContent() call creates one of these for the current video id.
         */
        public YouTubeErrorHandler(String videoId) {
            super(videoId);
        }

        public void register() {
            sRegisteredErrorHandler = this;
            YouTubeSupportManager.INSTANCE.setVideoFetcherCallback(this);
        }

        public void unregister() {
            if (sRegisteredErrorHandler == this) {
                sRegisteredErrorHandler = null;
                YouTubeSupportManager.INSTANCE.setVideoFetcherCallback(null);
            }
        }
    }

    /**
     * Maps YouTube error codes to actions. Connection-type errors offer a retry with the cache.
     * Missing, unknown, blocked or unplayable streams release the player and show a failure
     * dialog, and an unplayable stream shows the exception's own message. Content-length or
     * content-type errors rebuild the player and reload without the cache. Other codes are
     * ignored, and non-YouTube exceptions show a generic failure.
     */
    private void handleError(Exception e) {
        if (e instanceof YouTubeException) {
            switch (((YouTubeException) e).getCode()) {
                case HTTP_ERROR:
                case NETWORK_ERROR:
                case NETWORK_TIMEOUT:
                    showRetryDialog(getString(R.string.error_generic_connection), new RetryErrorDialog.RetryErrorListener() {
                        @Override
                        public void onRetry() {
                            createPlayer();
                            playContent(true, false);
                        }

                        @Override
                        public void onCancel() { }
                    });
                    break;

                case STREAM_NOT_FOUND:
                case UNKNOWN_ERROR:
                    mPlayer.release();
                    showFailureDialog(getString(R.string.error_generic_streaming)); break;
                case CONTENT_LENGTH_MISMATCH:
                case CONTENT_TYPE_INVALID:
                    GoTubeLogger.debug("YouTubeExoPlayerActivity", "Switching to legacy playback");
                    createPlayer();
                    playContent(false, false);
                    break;

                case NOT_PLAYABLE:
                    mPlayer.release();
                    showFailureDialog(e.getMessage()); break;

                case YOUTUBE_BLOCKED:
                	mPlayer.release();
                    showFailureDialog(getString(R.string.error_generic_streaming)); break;
                default:
                    break;
            }
        } else {
            showFailureDialog(getString(R.string.error_generic_streaming));
        }
    }

    private void showFailureDialog(String message) {
        FailureErrorDialog dialog = FailureErrorDialog.newInstance(message);
        dialog.showStateless(this);
    }

    /**
     * With no active connection, shows a retry dialog whose retry reruns init() and returns false.
     */
    private boolean validateConnection() {
        if (!Device.hasActiveConnection()) {
            showRetryDialog(getString(R.string.error_no_connection), new RetryErrorDialog.RetryErrorListener() {
                @Override
                public void onRetry() {
                    init();
                }

                @Override
                public void onCancel() { }
            });
            return false;
        }
        return true;
    }

    /**
     * Only one retry dialog is shown at a time; while one is up, later calls are dropped together
     * with their listeners. Cancel runs the listener, clears the dialog and closes the activity.
     */
    private void showRetryDialog(String message, final RetryErrorDialog.RetryErrorListener listener) {
        if (mDialog == null) {
            mDialog = RetryErrorDialog.newInstance(message);
            mDialog.setListener(new RetryErrorDialog.RetryErrorListener() {
                @Override
                public void onRetry() {
                    // Cleared before the listener runs, so a retry that fails again inside
                    // onRetry() can show a new dialog.
                    mDialog = null;
                    listener.onRetry();
                }

                @Override
                public void onCancel() {
                    listener.onCancel();
                    mDialog = null;
                    finish();
                }
            });

            mDialog.showStateless(this);
        }
    }

    /**
     * Callbacks from the ad loader, which route ad media through the proxy and hand control back
     * to content playback when the ad is done.
     */
    private class AdHooks implements CachedAdLoader.Hooks {

        /**
         * Streams the ad through the shared proxy session from its cached file, preferring key
         * "ad" and falling back to the null key. ABMA is turned off for ad streams, unlike content
         * streams.
         */
        @Override
        public String onOverrideAdURL(AdVideo ad, String adTagURL) {
            initSmartStreamingProxySession();

            Stream stream = mSession.newStream("ad", 0);

            CacheFile cacheFile = NetRover.getCacheManager()
                    .getEntry(ad.getId())
                    .getFileForKey("ad");

            if (cacheFile == null) {
                cacheFile = NetRover.getCacheManager()
                        .getEntry(ad.getId())
                        .getFileForKey(null);
            }

            StreamableFile streamableFile = stream.newFile(ad.getId(), adTagURL);
            streamableFile.setFileSize(cacheFile.getFileSize());
            streamableFile.setPrecacheFile(cacheFile);
            streamableFile.setObfuscatedCacheEnabled(true);

            stream.setABMAEnabled(false);

            return streamableFile.getSmartStreamingURL();
        }

        /**
         * Clears the ad from the player before starting content playback with the cache and token
         * award.
         */
        @Override
        public void playContent() {
            mPlayer.clearAd();
            YouTubeExoPlayerActivity.this.playContent();
        }

        /**
         * Gives the player the ad tag URL and VAST XML, then starts playback so the ad runs.
         */
        @Override
        public void serveAd(VASTInfo info) {
            mPlayer.setAd(info.getAdTagURL(), info.getXML());
            mPlayer.play();
        }
    }
}
