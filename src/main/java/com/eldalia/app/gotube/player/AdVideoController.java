/*
 * Plays IMA pre-roll ads through an EldaliaPlayer by acting as the SDK's VideoAdPlayer, and also
 * listens to the IMA loader and manager for load, event and error notifications. initialize()
 * registers a playback listener on the player and creates the AdsLoader. When the manager arrives
 * in onAdsManagerLoaded it is initialised with MP4-only rendering settings, and its LOADED event
 * starts it. The SDK then drives loadAd, playAd, pauseAd and resumeAd, while player events are
 * relayed back to every registered VideoAdPlayerCallback. The flags mSkip, mIsPlaybackStarted and
 * mIsPlaybackComplete are read across these paths, and destroy() resets them.
 */
package com.eldalia.app.gotube.player;

import android.content.Context;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRenderingSettings;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.util.Utils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Handles the playback and loading for Pre-rolls
 */
public class AdVideoController implements AdErrorEvent.AdErrorListener,
        AdEvent.AdEventListener, AdsLoader.AdsLoadedListener, VideoAdPlayer {

    private static final String TAG = "AdVideoController";
    /**
     * Optional hook. When non-null, loadAd lets it replace the ad URL or skip the ad by returning
     * null, and it is told when an ad starts, ends or fails.
     */
    private AdEventListener mAdListener;
    private Context mContext;
    private EldaliaPlayer mPlayer;
    private ImaSdkFactory mSDKFactory;
    private ImaSdkSettings mSDKSettings;
    private AdsLoader mAdsLoader;
    /**
     * Null until onAdsManagerLoaded assigns it. The LOADED case uses it, and loadAd uses it only
     * when mAdListener is set.
     */
    private AdsManager mAdsManager;
    /**
     * A single instance is created in the constructor so that destroy can unregister exactly the
     * listener that initialize registered.
     */
    private EldaliaPlayer.PlaybackEventListener mPlayerEventListener;
    /**
     * Filled by the SDK through addCallback. Every player event is fanned out to all entries.
     */
    private List<VideoAdPlayerCallback> mAdCallbacks;
    /**
     * Makes initialize and destroy take effect only once per cycle, so repeated calls are ignored.
     */
    private boolean mIsInitialized;
    /**
     * Set by playAd. pauseAd, resumeAd and the content pause/resume cases act only after it is
     * true.
     */
    private boolean mIsPlaybackStarted;
    /**
     * Set when an ad completes or is skipped. After that, the content pause/resume cases leave the
     * player alone.
     */
    private boolean mIsPlaybackComplete;
    /**
     * Set when the listener vetoes an ad URL. playAd then does nothing, and the STARTED event
     * tears the controller down.
     */
    private boolean mSkip;

    /**
     * Builds the IMA settings once per controller. The SDK language is set from the device's
     * default locale language code.
     */
    AdVideoController(Context context, EldaliaPlayer player) {
        mContext = context;
        mPlayer = player;
        mPlayerEventListener = new AdVideoPlaybackEventListener();
        mAdCallbacks = new LinkedList<>();

        mSDKFactory = ImaSdkFactory.getInstance();
        mSDKSettings = mSDKFactory.createImaSdkSettings();
        mSDKSettings.setLanguage(Locale.getDefault().getLanguage());
    }

    /**
     * Initiate the SDK Components
     */
    public void initialize() {
        if (!mIsInitialized) {
            GoTubeLogger.verbose(TAG, "Initializing");
            mPlayer.registerPlaybackEventListener(mPlayerEventListener);
            // The loader is created per initialize, and both of its listeners point back to this
            // controller through onAdError and onAdsManagerLoaded.
            mAdsLoader = mSDKFactory.createAdsLoader(mContext, mSDKSettings);
            mAdsLoader.addAdErrorListener(this);
            mAdsLoader.addAdsLoadedListener(this);
            mIsInitialized = true;
        }
    }

    /**
     * Cleanup and release all resources.Should be called when the hosting has been
     * destroyed to prevent leaking views.
     */
    public void destroy() {
        if (mIsInitialized) {
            GoTubeLogger.verbose(TAG, "Destroying");
            mAdsLoader.removeAdErrorListener(this);
            mAdsLoader.removeAdsLoadedListener(this);
            mPlayer.unregisterPlaybackEventListener(mPlayerEventListener);
            // No ads manager exists if none was loaded before destroy, hence the null check.
            if (mAdsManager != null) {
                mAdsManager.destroy();
            }
            // Clearing every flag lets a later initialize begin a fresh ad cycle.
            mSkip = false;
            mIsPlaybackComplete = false;
            mIsPlaybackStarted = false;
            mIsInitialized = false;
        }
    }

    /**
     * Whether video playback started
     */
    public boolean isPlaybackStarted() {
        return mIsPlaybackStarted;
    }

    /**
     * Whether video playback has completed
     */
    public boolean isPlaybackComplete() {
        return mIsPlaybackComplete;
    }

    @Override
    public void playAd() {
        // A skipped ad never had media loaded, so playback is not started.
        if (!mSkip) {
            GoTubeLogger.verbose(TAG, "Playing ad");
            mIsPlaybackStarted = true;
            // Disables the player controls before starting, so the user can't use them to scrub
            // the ad.
            mPlayer.getControls().setEnabled(false);
            mPlayer.play();
        }
    }

    @Override
    public void stopAd() {
        GoTubeLogger.verbose(TAG, "Stopping ad");
        mPlayer.stop();
    }

    @Override
    public void loadAd(String url) {
        GoTubeLogger.verbose(TAG, "Loading ad");
        if (mAdListener != null) {
            // The listener sees the current ad and the SDK's URL. Returning a different URL loads
            // that one instead, while returning null sets mSkip, which turns playAd into a no-op.
            String newURL = mAdListener.onAdLoaded(mAdsManager.getCurrentAd(), url);
            if (newURL != null) {
                mPlayer.load(newURL);
            } else {
                mSkip = true;
                GoTubeLogger.verbose(TAG, "Skipping ad");
            }
        } else {
            mPlayer.load(url);
        }
    }

    @Override
    public void pauseAd() {
        // Pausing is ignored until playAd has actually started the ad.
        if (mIsPlaybackStarted) {
            GoTubeLogger.verbose(TAG, "Pause ad");
            mPlayer.pause();
        }
    }

    @Override
    public void resumeAd() {
        if (mIsPlaybackStarted) {
            GoTubeLogger.verbose(TAG, "Resuming ad");
            mPlayer.play();
        }
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        // LinkedList.add always returns true, so a callback added twice is kept twice and receives
        // each event twice.
        if (mAdCallbacks.add(callback)) {
            GoTubeLogger.verbose(TAG, "Added ad callback");
        }
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        // Only the first matching entry is removed.
        if (mAdCallbacks.remove(callback)) {
            GoTubeLogger.verbose(TAG, "Removed ad callback");
        }
    }

    @Override
    public void onAdEvent(AdEvent event) {
        GoTubeLogger.verbose(TAG, "Received: " + event.getType());
        switch (event.getType()) {
            case LOADED:
                // LOADED follows the init call in onAdsManagerLoaded. Starting the manager lets
                // the SDK proceed to loadAd and playAd.
                mAdsManager.start();
                break;
            case CONTENT_PAUSE_REQUESTED:
                // AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED is fired immediately before a video
                // ad is played.
                if (mIsPlaybackStarted && !mIsPlaybackComplete) {
                    mPlayer.pause();
                }
                break;
            case CONTENT_RESUME_REQUESTED:
                // AdEvent.AdEventType.CONTENT_RESUME_REQUESTED is fired when the ad is
                // completed and you should start playing your content.
                if (mIsPlaybackStarted && !mIsPlaybackComplete) {
                    mPlayer.play();
                }
                break;
            case STARTED:
                // For a vetoed ad, the controller destroys itself as soon as the SDK reports the
                // start, and onAdStarted is not sent.
                if (mSkip) {
                    destroy();
                    break;
                }
                if (mAdListener != null) {
                    mAdListener.onAdStarted(event.getAd());
                }
                break;
            case COMPLETED:
            case SKIPPED:
                mIsPlaybackComplete = true;
                if (mAdListener != null) {
                    mAdListener.onAdEnded(event.getAd());
                }
            // There is no break above, so COMPLETED and SKIPPED fall through to here. Finishing or
            // skipping one ad therefore also destroys the controller.
            case ALL_ADS_COMPLETED:
                destroy();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        // The manager is kept for the LOADED case and loadAd, and this controller also listens to
        // its errors and events.
        mAdsManager = event.getAdsManager();
        mAdsManager.addAdErrorListener(this);
        mAdsManager.addAdEventListener(this);
        // Configure the ads rendering settings to only allow MP4 video.
        AdsRenderingSettings settings = mSDKFactory.createAdsRenderingSettings();
        String[] mimeType = {"video/mp4"};
        settings.setMimeTypes(Arrays.asList(mimeType));
        // Set the bitrate to ~300kbps.
        settings.setBitrateKbps(300);
        // init leads to the LOADED event, which onAdEvent answers by starting the manager.
        mAdsManager.init(settings);
    }

    @Override
    public void onAdError(AdErrorEvent event) {
        // Errors from both the loader and the manager arrive here. They are logged and forwarded,
        // but no flag is changed.
        GoTubeLogger.error(TAG, "Ad request error: " + event.getError().getMessage());
        if (mAdListener != null) {
            mAdListener.onAdError(event);
        }
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        // A duration of 0 or less means the player doesn't know it yet, so the SDK gets
        // VIDEO_TIME_NOT_READY. For example, position 5000 with duration 30000 reports 5 s into a
        // 30 s ad.
        int durationMs = mPlayer.getDuration();
        return durationMs <= 0 ? VideoProgressUpdate.VIDEO_TIME_NOT_READY :
                new VideoProgressUpdate(mPlayer.getCurrentPosition(), durationMs);
    }

    /**
     * Ad Event Listener
     */
    public interface AdEventListener {

        void onAdStarted(Ad ad);

        void onAdEnded(Ad ad);

        void onAdError(AdErrorEvent error);

        /**
         * Returns the URL to play, or null to skip this ad.
         */
        String onAdLoaded(Ad ad, String url);

    }

    /**
     * Playback Event Listener.
     */
    private class AdVideoPlaybackEventListener implements EldaliaPlayer.PlaybackEventListener {

        /**
         * Stop and completion are both reported to the SDK as onEnded.
         */
        @Override
        public void onStop() {
            for (VideoAdPlayerCallback c : mAdCallbacks) {
                c.onEnded();
            }
        }

        @Override
        public boolean onError() {
            for (VideoAdPlayerCallback c : mAdCallbacks) {
                c.onError();
            }
            return false;
        }

        @Override
        public void onPause() {
            for (VideoAdPlayerCallback c : mAdCallbacks) {
                c.onPause();
            }
        }

        @Override
        public void onResume() {
            for (VideoAdPlayerCallback c : mAdCallbacks) {
                c.onResume();
            }
        }

        @Override
        public void onComplete() {
            for (VideoAdPlayerCallback c : mAdCallbacks) {
                c.onEnded();
            }
        }

        @Override
        public void onPlay() {
            for (VideoAdPlayerCallback c : mAdCallbacks) {
                c.onPlay();
            }
        }
    }
}
