// Stand-in for the Google IMA SDK's AdsManager: plays one loaded ad through the app's
// VideoAdPlayer. init hands it the chosen media file (loadAd) and reports LOADED; start asks the
// content to pause and calls playAd; the player's callbacks become STARTED / PAUSED / RESUMED,
// and its end COMPLETED, CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED (an error: an AdErrorEvent).
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsManager {

    static class MediaFile {
        final String url;
        final String type;
        final int bitrateKbps;

        MediaFile(String url, String type, int bitrateKbps) {
            this.url = url;
            this.type = type;
            this.bitrateKbps = bitrateKbps;
        }
    }

    private final AdDisplayContainer mContainer;
    private final Ad mAd;
    private final List<MediaFile> mMediaFiles;
    private final List<AdEvent.AdEventListener> mEventListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> mErrorListeners = new CopyOnWriteArrayList<>();
    private VideoAdPlayer mPlayer;
    private Ad mCurrentAd;
    private boolean mAdStarted;

    /**
     * Progress comes only from these callbacks: getAdProgress is never called, and no SKIPPED or
     * quartile events are fired. The SDK polls the player's progress and reports those events.
     */
    private final VideoAdPlayer.VideoAdPlayerCallback mPlayerCallback = new VideoAdPlayer.VideoAdPlayerCallback() {
        @Override
        public void onPlay() {
            if (mCurrentAd != null && !mAdStarted) {
                mAdStarted = true;
                fireEvent(AdEvent.AdEventType.STARTED, mCurrentAd);
            }
        }

        @Override
        public void onPause() {
            if (mCurrentAd != null) {
                fireEvent(AdEvent.AdEventType.PAUSED, mCurrentAd);
            }
        }

        @Override
        public void onResume() {
            if (mCurrentAd != null) {
                fireEvent(AdEvent.AdEventType.RESUMED, mCurrentAd);
            }
        }

        @Override
        public void onEnded() {
            if (mCurrentAd != null) {
                Ad ad = mCurrentAd;
                // A manager here holds one ad, so its end fires the last three events at once; an
                // SDK manager can hold an ad pod and plays each ad before ALL_ADS_COMPLETED.
                mCurrentAd = null;
                fireEvent(AdEvent.AdEventType.COMPLETED, ad);
                fireEvent(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, null);
                fireEvent(AdEvent.AdEventType.ALL_ADS_COMPLETED, null);
            }
        }

        @Override
        public void onError() {
            if (mCurrentAd != null) {
                mCurrentAd = null;
                fireError(new AdError(AdError.AdErrorType.PLAY, AdError.AdErrorCode.VIDEO_PLAY_ERROR,
                        "The ad player reported a playback error"));
            }
        }
    };

    AdsManager(AdDisplayContainer container, Ad ad, List<MediaFile> mediaFiles) {
        mContainer = container;
        mAd = ad;
        mMediaFiles = mediaFiles;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        mEventListeners.add(listener);
    }

    public void removeAdEventListener(AdEvent.AdEventListener listener) {
        mEventListeners.remove(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mErrorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mErrorListeners.remove(listener);
    }

    public void init() {
        init(null);
    }

    /**
     * Chooses a media file of an accepted MIME type, nearest to the preferred bitrate, and loads it.
     */
    public void init(AdsRenderingSettings settings) {
        MediaFile chosen = null;
        for (MediaFile file : mMediaFiles) {
            if (settings != null && settings.getMimeTypes() != null && !settings.getMimeTypes().contains(file.type)) {
                continue;
            }
            if (chosen == null || (settings != null && settings.getBitrateKbps() > 0 && file.bitrateKbps > 0
                    && Math.abs(file.bitrateKbps - settings.getBitrateKbps()) < Math.abs(chosen.bitrateKbps - settings.getBitrateKbps()))) {
                chosen = file;
            }
        }
        if (chosen == null) {
            fireError(new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_LINEAR_ASSET_MISMATCH,
                    "No media file of the ad fits the rendering settings"));
            return;
        }
        mPlayer = mContainer.getPlayer();
        mCurrentAd = mAd;
        mAdStarted = false;
        mPlayer.addCallback(mPlayerCallback);
        mPlayer.loadAd(chosen.url);
        fireEvent(AdEvent.AdEventType.LOADED, mAd);
    }

    public void start() {
        if (mCurrentAd != null) {
            fireEvent(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED, mCurrentAd);
            mPlayer.playAd();
        }
    }

    public void pause() {
        if (mCurrentAd != null) {
            mPlayer.pauseAd();
        }
    }

    public void resume() {
        if (mCurrentAd != null) {
            mPlayer.resumeAd();
        }
    }

    /**
     * The ad being played, or null when none is.
     */
    public Ad getCurrentAd() {
        return mCurrentAd;
    }

    public void destroy() {
        if (mPlayer != null) {
            mPlayer.removeCallback(mPlayerCallback);
        }
        mCurrentAd = null;
        mEventListeners.clear();
        mErrorListeners.clear();
    }

    private void fireEvent(AdEvent.AdEventType type, Ad ad) {
        for (AdEvent.AdEventListener listener : mEventListeners) {
            listener.onAdEvent(new AdEvent(type, ad));
        }
    }

    private void fireError(AdError error) {
        for (AdErrorEvent.AdErrorListener listener : mErrorListeners) {
            listener.onAdError(new AdErrorEvent(error));
        }
    }
}
