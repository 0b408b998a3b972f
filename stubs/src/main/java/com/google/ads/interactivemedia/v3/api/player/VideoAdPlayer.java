// Stand-in for the Google IMA SDK's VideoAdPlayer: the app's player that the ads manager hands the
// ad's media file to; it reports playback back through VideoAdPlayerCallback.
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {

    void loadAd(String url);

    void playAd();

    void stopAd();

    void pauseAd();

    void resumeAd();

    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();

    interface VideoAdPlayerCallback {

        void onPlay();

        void onPause();

        void onResume();

        void onEnded();

        void onError();
    }
}
