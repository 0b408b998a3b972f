/*
 * Builds the player's widget tree in code inside a RelativeLayout. It contains a full-size,
 * centred video view driven by the media controller from PlayerControls, a centred spinner, a 60
 * dp play button (both hidden at first) and a frame for ads. Playback, seek and query calls are
 * forwarded straight to the video view, and stop also hides the controls. getAdContainer and
 * getCompanionContainer expose the two frames to callers.
 */
package com.eldalia.app.gotube.player;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eldalia.app.gotube.util.ScreenUtil;

/**
 * Provides video content, progress indication, player controls, ad and companion container.
 */
public class EldaliaPlayerView extends RelativeLayout {
    private EldaliaVideoView mVideoView;
    private PlayerControls mControls;
    private FrameLayout mAdContainer;
    private FrameLayout mCompanionContainer;
    private ProgressBar mSpinner;
    private ImageButton mPlayButton;
    /**
     * Optional. Clicking the play button hides it whether or not this is set.
     */
    private OnPlayButtonClickListener mPlayButtonListener;

    public EldaliaPlayerView(Context context) {
        super(context);
        init();
    }

    public EldaliaVideoView getView() {
        return mVideoView;
    }

    private void init() {
        // VideoView
        mVideoView = new EldaliaVideoView(getContext());
        // Keeps the screen awake while the video view is shown.
        mVideoView.setKeepScreenOn(true);
        // Controls
        mControls = new PlayerControls(getContext(), mVideoView);
        // The media controller is owned by PlayerControls, so hiding or disabling it through
        // mControls affects this video view.
        mVideoView.setMediaController(mControls.getController());
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoParams.addRule(CENTER_IN_PARENT);
        // Children draw in the order they are added, so the spinner, play button and ad frame
        // added later appear above the video.
        addView(mVideoView, videoParams);
        // Spinner
        mSpinner = new ProgressBar(getContext());
        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        spinnerParams.addRule(CENTER_IN_PARENT);
        addView(mSpinner, spinnerParams);
        // The spinner starts hidden, and playback events show or hide it during loading, buffering
        // and seeks.
        hideSpinner();
        // Play button
        mPlayButton = new ImageButton(getContext());
        // The side of the square play button: 60 dp, converted to pixels.
        final int btnDim = ScreenUtil.dpToPx(60f);  // 60x60 dp
        RelativeLayout.LayoutParams playBtnparams = new RelativeLayout.LayoutParams
                (btnDim, btnDim);
        playBtnparams.addRule(CENTER_IN_PARENT);
        mPlayButton.setBackgroundResource(android.R.drawable.ic_media_play);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden before the listener runs.
                hidePlayButton();
                if (mPlayButtonListener != null) {
                    mPlayButtonListener.onPlayClicked();
                }
            }
        });
        addView(mPlayButton, playBtnparams);
        // The play button starts hidden, like the spinner.
        hidePlayButton();
        // Ad
        mAdContainer = new FrameLayout(getContext());
        // Added after the video and the play button, so ad content drawn here sits above both.
        addView(mAdContainer);
        // Companion
        mCompanionContainer = new FrameLayout(getContext());
        int width = ScreenUtil.dpToPx(300f);
        int height = ScreenUtil.dpToPx(60f);
        RelativeLayout.LayoutParams companionParams = new RelativeLayout.LayoutParams(width,
                height);
        // A 300×60 dp frame pinned to the bottom edge, used for companion ads.
        companionParams.addRule(ALIGN_PARENT_BOTTOM);
        mCompanionContainer.setLayoutParams(companionParams);
        mCompanionContainer.setBackgroundColor(Color.YELLOW);
        // Misc
        setBackgroundColor(Color.BLACK);
    }

    public void hidePlayButton() {
        mPlayButton.setVisibility(GONE);
    }

    public void setPlaybackEventListener(EldaliaVideoView.EldaliaVideoViewPlaybackListener
                                                 listener) {
        // The listener goes directly to the video view, which is where playback, buffering and
        // seek events come from.
        mVideoView.setPlaybackEventListener(listener);
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public int getDuration() {
        return mVideoView.getDuration();
    }

    public int getBufferPercentage() {
        return mVideoView.getBufferPercentage();
    }

    public void load(String url) {
        mVideoView.setVideoPath(url);
    }

    public void play() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public void seekTo(int position) {
        mVideoView.seekTo(position);
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void stop() {
        // The controls are hidden first, so the media controller doesn't stay on screen over
        // stopped video.
        mControls.hide();
        mVideoView.stopPlayback();
    }

    public void showSpinner() {
        mSpinner.setVisibility(VISIBLE);
    }

    public void hideSpinner() {
        mSpinner.setVisibility(GONE);
    }

    public ViewGroup getAdContainer() {
        return mAdContainer;
    }

    public ViewGroup getCompanionContainer() {
        return mCompanionContainer;
    }

    public PlayerControls getControls() {
        return mControls;
    }

    public void setOnPlayButtonClickListener(OnPlayButtonClickListener listener) {
        mPlayButtonListener = listener;
    }

    public interface OnPlayButtonClickListener {

        /**
         * Called after the play button has hidden itself.
         */
        public void onPlayClicked();
    }

}
