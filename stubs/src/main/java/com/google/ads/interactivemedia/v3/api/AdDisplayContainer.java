// Stand-in for the Google IMA SDK's AdDisplayContainer: the app's ad player and the view the ad
// is shown in.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {

    private VideoAdPlayer mPlayer;
    private ViewGroup mAdContainer;

    public void setPlayer(VideoAdPlayer player) {
        mPlayer = player;
    }

    public VideoAdPlayer getPlayer() {
        return mPlayer;
    }

    public void setAdContainer(ViewGroup container) {
        mAdContainer = container;
    }

    public ViewGroup getAdContainer() {
        return mAdContainer;
    }
}
