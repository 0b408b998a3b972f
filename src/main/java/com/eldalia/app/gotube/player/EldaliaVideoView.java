package com.eldalia.app.gotube.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

/**
 * A VideoView that reports its playback to an {@link EldaliaVideoViewPlaybackListener}, which
 * must be set before a video is loaded. The states it reports follow VideoView's numbering, so 3
 * is playing and 4 paused (what StallDetector checks).
 */
public class EldaliaVideoView extends VideoView implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private EldaliaVideoViewPlaybackListener mListener;
    private int mState = STATE_IDLE;
    private int mBufferPercentage;

    public interface EldaliaVideoViewPlaybackListener {
        void onStarted();
        void onResumed();
        void onPaused();
        void onStopped();
        void onBufferingStarted(int position);
        void onBufferingUpdate(int percent, int state, int position, int duration);
        void onBufferingEnded();
        void onSeekStarted(int seekPositionMsec, int playbackState);
        void onSeekEnded(int currentPositionMsec, int playbackState);
        void onCompleted();
        boolean onError(int what, int extra);
        void onLoaded();
        void onLoading();
    }

    public EldaliaVideoView(Context context) {
        super(context);
        setOnPreparedListener(this);
        setOnCompletionListener(this);
        setOnErrorListener(this);
        setOnInfoListener(this);
    }

    public void setPlaybackEventListener(EldaliaVideoViewPlaybackListener listener) {
        mListener = listener;
    }

    @Override
    public void setVideoPath(String path) {
        super.setVideoPath(path);
        mState = STATE_PREPARING;
        mBufferPercentage = 0;
        mListener.onLoading();
    }

    /**
     * VideoView calls start() again once prepared when it was asked to play before; only the first
     * call is reported.
     */
    @Override
    public void start() {
        super.start();
        if (mState != STATE_PLAYING) {
            boolean resumed = mState == STATE_PAUSED;
            mState = STATE_PLAYING;
            if (resumed) {
                mListener.onResumed();
            } else {
                mListener.onStarted();
            }
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mState == STATE_PLAYING) {
            mState = STATE_PAUSED;
            mListener.onPaused();
        }
    }

    /**
     * Reported only when a video was loaded, so stopping an empty view reports nothing.
     */
    @Override
    public void stopPlayback() {
        super.stopPlayback();
        if (mState != STATE_IDLE) {
            mState = STATE_IDLE;
            mListener.onStopped();
        }
    }

    @Override
    public void seekTo(int msec) {
        mListener.onSeekStarted(msec, mState);
        super.seekTo(msec);
    }

    /**
     * The percentage this view's own buffering listener records, since it replaces VideoView's.
     */
    @Override
    public int getBufferPercentage() {
        return mBufferPercentage;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setOnBufferingUpdateListener(this);
        mp.setOnSeekCompleteListener(this);
        mListener.onLoaded();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferPercentage = percent;
        mListener.onBufferingUpdate(percent, mState, getCurrentPosition(), getDuration());
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        mListener.onSeekEnded(getCurrentPosition(), mState);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            mListener.onBufferingStarted(getCurrentPosition());
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            mListener.onBufferingEnded();
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mState = STATE_PLAYBACK_COMPLETED;
        mListener.onCompleted();
    }

    /**
     * Returning false lets VideoView show its error message and then report completion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return mListener.onError(what, extra);
    }
}
