package com.eldalia.app.gotube.exoplayer.ads;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer.ExoPlayer;
import com.eldalia.app.gotube.exoplayer.Video;
import com.eldalia.app.gotube.exoplayer.layers.Layer;
import com.eldalia.app.gotube.exoplayer.layers.LayerManager;
import com.eldalia.app.gotube.exoplayer.layers.PlaybackControlLayer;
import com.eldalia.app.gotube.exoplayer.layers.VideoSurfaceLayer;
import com.eldalia.app.gotube.exoplayer.players.ExoplayerWrapper;
import com.eldalia.app.gotube.exoplayer.players.Player;
import com.eldalia.app.gotube.player.StallDetector;
import com.eldalia.common.MathUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays a pre-roll ad and then the content in the given container, through one LayerManager with
 * a video surface layer and a playback control layer. The ad is requested through IMA from the
 * VAST response given to setAd, and the CachedAdLoader decides which media URL plays (none when
 * the ad is only to be cached). Errors and stalls of the content are reported to the listeners;
 * the ad's player is not reported.
 */
public class ImaPlayer {

    public interface StallListener {
        void onStall(int currentPositionMs, int durationMs);
    }

    private final Activity mActivity;
    private final FrameLayout mContainer;
    private final ImaSdkSettings mSdkSettings;
    private final Player.PlayerListener mPlayerListener;
    private final VideoSurfaceLayer mSurfaceLayer;
    private final PlaybackControlLayer mControlLayer;
    private final LayerManager mLayerManager;
    private final StallDetector mStallDetector;
    private final AdPlayer mAdPlayer;
    private final AdListener mAdListener;

    private StallListener mStallListener;
    private CachedAdLoader mAdLoader;
    private AdsLoader mAdsLoader;
    private AdsManager mAdsManager;
    private boolean mPreparingAd;

    private Player mContentPlayer;
    private int mContentState;
    private long mContentPeakPositionMs;
    private long mContentDurationMs;

    public ImaPlayer(Activity activity, FrameLayout container, ImaSdkSettings sdkSettings,
                     Player.PlayerListener playerListener) {
        mActivity = activity;
        mContainer = container;
        mSdkSettings = sdkSettings;
        mPlayerListener = playerListener;
        mSurfaceLayer = new VideoSurfaceLayer();
        mControlLayer = new PlaybackControlLayer();
        mLayerManager = new LayerManager(activity, container,
                Arrays.<Layer>asList(mSurfaceLayer, mControlLayer), new LayerListener());
        mStallDetector = new StallDetector();
        mStallDetector.setStallListener(new StallDetector.StallListener() {
            @Override
            public void onStall() {
                if (mStallListener != null && mContentPlayer != null) {
                    mStallListener.onStall((int) mContentPlayer.getCurrentPosition(),
                            (int) mContentPlayer.getDuration());
                }
            }
        });
        mAdPlayer = new AdPlayer();
        mAdListener = new AdListener();
    }

    public void setTitle(String title) {
        mControlLayer.setTitle(title);
    }

    public void setLogoImage(Drawable logo) {
        mControlLayer.setLogoImage(logo);
    }

    public void setTopChromeEnabled(boolean enabled) {
        mControlLayer.setTopChromeEnabled(enabled);
    }

    /**
     * The controls are anchored to the container's old size, so they are hidden.
     */
    public void setOrientationChanged() {
        mControlLayer.hideControls();
    }

    public void setStallListener(StallListener listener) {
        mStallListener = listener;
    }

    public void setAdLoader(CachedAdLoader adLoader) {
        mAdLoader = adLoader;
    }

    /**
     * Prepares the content; an ad still shown is replaced.
     */
    public void prepare(Video video) {
        mLayerManager.prepare(video);
    }

    /**
     * Plays the ad while one is shown, otherwise the content.
     */
    public void play() {
        if (mAdsManager != null) {
            mAdsManager.resume();
        } else if (mContentPlayer != null) {
            mContentPlayer.getPlayerControl().start();
        }
    }

    public void pause() {
        if (mAdsManager != null) {
            mAdsManager.pause();
        } else if (mContentPlayer != null) {
            updateContentProgress();
            mContentPlayer.getPlayerControl().pause();
        }
    }

    public void seekTo(int positionMs) {
        if (mContentPlayer != null) {
            mContentPlayer.seekTo(positionMs);
        }
    }

    public int getCurrentPosition() {
        return mContentPlayer != null ? (int) mContentPlayer.getCurrentPosition() : 0;
    }

    /**
     * The furthest content position reached, as a percentage of the duration (0 while unknown).
     */
    public int getContentViewCompletionPercentage() {
        updateContentProgress();
        return MathUtil.percentageInt(mContentPeakPositionMs, mContentDurationMs);
    }

    /**
     * May be called more than once; play, pause and seekTo do nothing afterwards.
     */
    public void release() {
        updateContentProgress();
        clearAd();
        if (mAdsLoader != null) {
            mAdsLoader.removeAdsLoadedListener(mAdListener);
            mAdsLoader.removeAdErrorListener(mAdListener);
            mAdsLoader = null;
        }
        mControlLayer.hideControls();
        mLayerManager.release();
        mContentPlayer = null;
    }

    /**
     * Requests the ad described by the VAST response (or, without one, by the ad tag URL).
     */
    public void setAd(String adTagUrl, String vastXml) {
        ImaSdkFactory factory = ImaSdkFactory.getInstance();
        if (mAdsLoader == null) {
            mAdsLoader = factory.createAdsLoader(mActivity, mSdkSettings);
            mAdsLoader.addAdsLoadedListener(mAdListener);
            mAdsLoader.addAdErrorListener(mAdListener);
        }
        AdDisplayContainer adDisplayContainer = factory.createAdDisplayContainer();
        adDisplayContainer.setPlayer(mAdPlayer);
        adDisplayContainer.setAdContainer(mContainer);
        AdsRequest request = factory.createAdsRequest();
        request.setAdTagUrl(adTagUrl);
        request.setAdsResponse(vastXml);
        request.setAdDisplayContainer(adDisplayContainer);
        mAdsLoader.requestAds(request);
    }

    /**
     * Drops the current ad. Its player stays until the content is prepared.
     */
    public void clearAd() {
        if (mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;
        }
    }

    private void updateContentProgress() {
        if (mContentPlayer != null) {
            mContentPeakPositionMs = Math.max(mContentPeakPositionMs, mContentPlayer.getCurrentPosition());
            if (mContentPlayer.getDuration() > 0) {
                mContentDurationMs = mContentPlayer.getDuration();
            }
        }
    }

    /**
     * Gets each player the LayerManager creates: the ad's goes to the ad player, the content's is
     * watched for errors and stalls and handed to the activity's listener.
     */
    private class LayerListener implements Player.PlayerListener {

        @Override
        public void onPlayerCreated(Player player) {
            mSurfaceLayer.attachSurface(player);
            if (mPreparingAd) {
                mContentPlayer = null;
                mControlLayer.setPlayerControl(null);
                player.addListener(mAdPlayer);
            } else {
                mContentPlayer = player;
                mContentState = ExoPlayer.STATE_IDLE;
                mStallDetector.reset();
                mControlLayer.setPlayerControl(player.getPlayerControl());
                player.addListener(new ContentListener());
                mPlayerListener.onPlayerCreated(player);
            }
        }

        @Override
        public void onPlayerError(Exception e) {
            mPlayerListener.onPlayerError(e);
        }
    }

    private class ContentListener implements ExoplayerWrapper.PlaybackListener {

        @Override
        public void onStateChanged(boolean playWhenReady, int state) {
            updateContentProgress();
            if (state == ExoPlayer.STATE_BUFFERING && mContentState != ExoPlayer.STATE_BUFFERING) {
                mStallDetector.onBufferingStarted(getCurrentPosition());
            } else if (state == ExoPlayer.STATE_ENDED) {
                mContentPeakPositionMs = mContentDurationMs;
            }
            mContentState = state;
        }

        @Override
        public void onError(Exception e) {
            mPlayerListener.onPlayerError(e);
        }

        /**
         * Called before the player seeks, so the position reached so far is still recorded.
         */
        @Override
        public void onSeek(int positionMs) {
            updateContentProgress();
            mStallDetector.onSeekStarted(positionMs, mContentState);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }
    }

    /**
     * Plays the ad's media file as an MP4 video in the layers, in place of the content.
     */
    private class AdPlayer implements VideoAdPlayer, ExoplayerWrapper.PlaybackListener {

        private final List<VideoAdPlayerCallback> mCallbacks = new CopyOnWriteArrayList<>();
        private String mUrl;
        private String mAdId;
        private Player mPlayer;

        /**
         * The loader gives the URL to play (the cached copy), or null when the ad is only to be
         * cached and not shown.
         */
        @Override
        public void loadAd(String url) {
            Ad ad = mAdsManager.getCurrentAd();
            mAdId = ad.getAdId();
            mUrl = mAdLoader.onAdLoaded(ad, url);
        }

        @Override
        public void playAd() {
            mPreparingAd = true;
            mLayerManager.prepare(new Video(mUrl, Video.VideoType.MP4, mAdId));
            mPreparingAd = false;
            mPlayer = mLayerManager.getPlayer();
            mPlayer.setPlayWhenReady(true);
            for (VideoAdPlayerCallback callback : mCallbacks) {
                callback.onPlay();
            }
        }

        @Override
        public void stopAd() {
            pauseAd();
        }

        @Override
        public void pauseAd() {
            if (mPlayer.getPlayWhenReady()) {
                mPlayer.setPlayWhenReady(false);
                for (VideoAdPlayerCallback callback : mCallbacks) {
                    callback.onPause();
                }
            }
        }

        @Override
        public void resumeAd() {
            if (!mPlayer.getPlayWhenReady()) {
                mPlayer.setPlayWhenReady(true);
                for (VideoAdPlayerCallback callback : mCallbacks) {
                    callback.onResume();
                }
            }
        }

        @Override
        public void addCallback(VideoAdPlayerCallback callback) {
            mCallbacks.add(callback);
        }

        @Override
        public void removeCallback(VideoAdPlayerCallback callback) {
            mCallbacks.remove(callback);
        }

        @Override
        public VideoProgressUpdate getAdProgress() {
            if (mPlayer == null || mPlayer.getDuration() <= 0) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
            return new VideoProgressUpdate(mPlayer.getCurrentPosition(), mPlayer.getDuration());
        }

        @Override
        public void onStateChanged(boolean playWhenReady, int state) {
            if (state == ExoPlayer.STATE_ENDED) {
                for (VideoAdPlayerCallback callback : mCallbacks) {
                    callback.onEnded();
                }
            }
        }

        @Override
        public void onError(Exception e) {
            for (VideoAdPlayerCallback callback : mCallbacks) {
                callback.onError();
            }
        }

        @Override
        public void onSeek(int positionMs) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
        }
    }

    /**
     * Starts a loaded ad only when the loader has a cached ad to show (otherwise the ad is only
     * being cached); ends, errors and skips go to the loader, whose hooks then play the content.
     */
    private class AdListener implements AdsLoader.AdsLoadedListener, AdEvent.AdEventListener,
            AdErrorEvent.AdErrorListener {

        @Override
        public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
            mAdsManager = event.getAdsManager();
            mAdsManager.addAdEventListener(this);
            mAdsManager.addAdErrorListener(this);
            AdsRenderingSettings settings = ImaSdkFactory.getInstance().createAdsRenderingSettings();
            settings.setMimeTypes(Arrays.asList("video/mp4"));
            mAdsManager.init(settings);
        }

        @Override
        public void onAdEvent(AdEvent event) {
            switch (event.getType()) {
                case LOADED:
                    if (mAdLoader.hasAdLoaded()) {
                        mAdsManager.start();
                    } else {
                        clearAd();
                    }
                    break;
                case COMPLETED:
                case SKIPPED:
                    mAdLoader.onAdEnded(event.getAd());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAdError(AdErrorEvent event) {
            mAdLoader.onAdError(event);
        }
    }
}
