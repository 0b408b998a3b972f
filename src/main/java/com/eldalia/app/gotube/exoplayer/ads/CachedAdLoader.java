/*
 * Drives an ad that is either stored locally (given as mAdVideo) or freshly fetched, using Hooks
 * to tell the host whether to serve an ad or resume content. loadAd and cacheAd request VAST info
 * asynchronously and post the result through a main-looper Handler, so the hooks run on the main
 * thread. cacheAd keeps its result in mInfo for the case where no stored ad exists. In that case
 * onAdLoaded refreshes or downloads the ad and onAdError deletes its XML file, while for a stored
 * ad the event methods update the manager's queue and resume content.
 */
package com.eldalia.app.gotube.exoplayer.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdError;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.eldalia.app.gotube.GoTubeAnalytics;
import com.eldalia.app.gotube.ads.AdVideo;
import com.eldalia.app.gotube.ads.AdVideoManager;
import com.eldalia.app.gotube.ads.VASTInfo;

public class CachedAdLoader {

    private final Context mContext;
    private final AdVideo mAdVideo;
    private final Hooks mHooks;
    /**
     * Set only by cacheAd's callback and still null until that callback arrives, which is why
     * onAdError checks it.
     */
    private VASTInfo mInfo;
    private final Handler mHandler;

    public interface Hooks {
        void serveAd(VASTInfo info);
        void playContent();
        String onOverrideAdURL(AdVideo adVideo, String url);
    }

    public CachedAdLoader(Context context, AdVideo adVideo, Hooks hooks) {
        mContext = context;
        mAdVideo = adVideo;
        mHooks = hooks;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Works on the ad passed in, not on mAdVideo. If no VAST info is found, that ad is removed
     * from the manager and content plays instead.
     */
    public void loadAd(final AdVideo adVideo) {
        AdVideoManager.INSTANCE.loadVASTInfo(adVideo.getId(), new AdVideoManager.OnVASTInfoLoadedCallback() {
            @Override
            public void onVASTInfoLoaded(final VASTInfo info) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (info != null) {
                            mHooks.serveAd(info);
                        } else {
                            AdVideoManager.INSTANCE.removeAd(adVideo);
                            mHooks.playContent();
                        }
                    }
                });
            }
        });
    }

    /**
     * Unlike loadAd, a null result triggers no hook, so content is not resumed here.
     */
    public void cacheAd(String key) {
        AdVideoManager.INSTANCE.fetchVASTInfo(mContext, key, new AdVideoManager.OnVASTInfoLoadedCallback() {
            @Override
            public void onVASTInfoLoaded(final VASTInfo info) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (info != null) {
                            mInfo = info;
                            mHooks.serveAd(info);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only a stored ad gets a replacement URL from the hook; otherwise this returns null. The
     * duration is cut to whole seconds for the stat, so 15.7 becomes "15s".
     */
    public String onAdLoaded(Ad ad, String url) {
        if (mAdVideo != null) {
            GoTubeAnalytics.INSTANCE.sendStat(GoTubeAnalytics.getStat("Ad Video View", mAdVideo.getId(), ((int) ad.getDuration()) + "s"));

            return mHooks.onOverrideAdURL(mAdVideo, url);
        } else {
            // With no stored ad, a known id has its VAST file refreshed with mInfo and is queued
            // again, while an unknown ad is downloaded.
            final String id = AdVideoManager.getIdForAd(ad);

            if (AdVideoManager.INSTANCE.getAdVideo(id) != null) {
                AdVideoManager.INSTANCE.updateVASTFile(id, mInfo);
                AdVideoManager.INSTANCE.queueAd(id);
            } else {
                AdVideoManager.INSTANCE.downloadAd(ad, mInfo, url, 10);
            }
        }

        return null;
    }

    public void onAdError(AdErrorEvent event) {
        if (mAdVideo != null) {
            // A play error removes the stored ad entirely, while any other error only dequeues it;
            // content resumes in both cases.
            if (event.getError().getErrorCode() == AdError.AdErrorCode.VIDEO_PLAY_ERROR) {
                AdVideoManager.INSTANCE.removeAd(mAdVideo);
            } else {
                AdVideoManager.INSTANCE.dequeueAd(mAdVideo);
            }
            mHooks.playContent();
        } else {
            // For a fetched ad, only the VAST XML file is deleted and no hook is called.
            if (mInfo != null) {
                mInfo.getXMLFile().delete();
            }
        }
    }

    /**
     * Only a stored ad is dequeued and content resumed; for a fetched ad this does nothing.
     */
    public void onAdEnded(Ad ad) {
        if (mAdVideo != null) {
            AdVideoManager.INSTANCE.dequeueAd(mAdVideo);
            mHooks.playContent();
        }
    }

    /**
     * True only when an ad was given at construction, whether or not any VAST info has loaded.
     */
    public boolean hasAdLoaded() {
        return mAdVideo != null;
    }

}
