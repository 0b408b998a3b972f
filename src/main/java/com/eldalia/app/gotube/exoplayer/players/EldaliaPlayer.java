/*
 * Adapts Android's MediaPlayer to the Player interface, turning its callbacks into ExoPlayer state
 * constants (idle, buffering, ready, ended) and passing them to registered PlaybackListeners.
 * Calls run in this order: an optional setSurface, then prepare(url), which makes this object
 * every MediaPlayer callback and starts prepareAsync, then onPrepared, which marks the player
 * prepared and starts playback if play was already requested. mPlayWhenReady and mCurrentState are
 * the shared state, and the doStateChange overloads notify listeners only when one of them
 * changes. After release the MediaPlayer reference is null, so the null checks turn later media
 * calls into no-ops.
 */
package com.eldalia.app.gotube.exoplayer.players;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.exoplayer.ObservablePlayerControl;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class EldaliaPlayer implements Player, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener {

    private Activity mActivity;
    private boolean mIsPrepared;
    private MediaPlayer mMediaPlayer;
    private int mBufferedPercentage;
    private Surface mSurface;
    private ObservablePlayerControl mPlayerControl;

    private boolean mIsLoading;
    private boolean mPlayWhenReady;
    private int mCurrentState;

    /**
     * Copy-on-write lets a listener be added, or the list cleared by release, while a notify loop
     * is iterating, without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<ExoplayerWrapper.PlaybackListener> mListeners;

    public EldaliaPlayer(Activity activity) {
        mActivity = activity;
        mPlayerControl = new ObservablePlayerControl(this);
        mMediaPlayer = new MediaPlayer();
        mBufferedPercentage = 0;

        mListeners = new CopyOnWriteArrayList<>();

        mIsPrepared = false;
        mPlayWhenReady = false;
        mIsLoading = false;
        // Starts idle; the state moves to buffering, ready or ended only through doStateChange or
        // onSeekComplete.
        mCurrentState = ExoPlayer.STATE_IDLE;
    }

    @Override
    public ObservablePlayerControl getPlayerControl() {
        return mPlayerControl;
    }

    @Override
    public void addListener(ExoplayerWrapper.PlaybackListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void setTextListener(ExoplayerWrapper.TextListener listener) { }


    @Override
    public void setSurface(Surface surface) {
        // Only the first surface is taken; later calls are ignored until blockingClearSurface sets
        // mSurface back to null.
        if (mSurface == null && mMediaPlayer != null) {
            GoTubeLogger.verbose("EldaliaPlayer", "setSurface");
            mSurface = surface;
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void blockingClearSurface() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        mSurface = null;
    }

    @Override
    public void seekTo(int timeMillis) {
        // Seeks made before onPrepared are dropped, not queued. Listeners get onSeek first, then
        // the buffering state, and onSeekComplete later moves the state to ready.
        if (mIsPrepared && mMediaPlayer != null) {
            notifySeek(timeMillis);
            doStateChange(ExoPlayer.STATE_BUFFERING);
            mMediaPlayer.seekTo(timeMillis);
        }
    }

    @Override
    public void release() {
        GoTubeLogger.verbose("EldaliaPlayer", "Releasing");
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            // Listeners are cleared only when a MediaPlayer still exists, so a second release does
            // nothing.
            mListeners.clear();
        }
    }

    @Override
    public long getCurrentPosition() {
        // Reports 0 before preparation and after release instead of asking the MediaPlayer.
        return (mIsPrepared && mMediaPlayer != null) ? mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return (mIsPrepared && mMediaPlayer != null) ? mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getBufferedPercentage() {
        return mBufferedPercentage;
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        GoTubeLogger.verbose("EldaliaPlayer", "setPlayWhenReady(" + playWhenReady + ")");

        // Starts only on a false-to-true change while prepared. If not yet prepared, the flag is
        // still recorded below, so onPrepared starts playback later. With no valid surface the
        // start is skipped but the flag is still recorded.
        if (mIsPrepared && playWhenReady && !mPlayWhenReady && mMediaPlayer != null) {
            if (mSurface != null && mSurface.isValid()) {
                mMediaPlayer.start();
            }
        } else if (!playWhenReady && mPlayWhenReady && mMediaPlayer != null) {
            // Pauses only on a true-to-false change.
            mMediaPlayer.pause();
        }

        // Records the flag and notifies listeners with the unchanged state if the flag changed.
        doStateChange(playWhenReady);
    }

    @Override
    public String getPlaybackType() {
        return "PRECACHED_ABMA_ON";
    }

    /**
     * Runs only once, before preparation and before release. Any surface set earlier is attached
     * here, and mIsLoading is set just before prepareAsync so that the first buffering update can
     * clear it. If setDataSource throws, listeners get an ExoPlaybackException and mIsLoading
     * stays false.
     */
    public void prepare(String url) {
        if (!mIsPrepared && mMediaPlayer != null) {
            GoTubeLogger.verbose("EldaliaPlayer", "Preparing");
            try {
                mMediaPlayer.setDataSource(mActivity, Uri.parse(url));
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setSurface(mSurface);
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnInfoListener(this);
                mMediaPlayer.setOnSeekCompleteListener(this);
                mIsLoading = true;
                mMediaPlayer.prepareAsync();
            } catch (IOException ex)  {
                notifyError(new ExoPlaybackException("EldaliaPlayer Error", ex));
            }
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Buffering start maps to buffering, and buffering end or the first rendered video frame
        // maps to ready. Returning false reports the info as unhandled.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            doStateChange(ExoPlayer.STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            doStateChange(ExoPlayer.STATE_READY);
        }

        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        GoTubeLogger.verbose("EldaliaPlayer", "Prepared");
        mIsPrepared = true;

        // State is not changed here; ready comes later from onInfo or from onBufferingUpdate.
        if (mPlayWhenReady && mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferedPercentage = percent;

        // Only the first buffering update after prepare acts. Below JELLY_BEAN_MR1, where the
        // rendering-start info code is not available, it is what moves the state to ready.
        if (mIsLoading) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                doStateChange(ExoPlayer.STATE_READY);
            }
            mIsLoading = false;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        doStateChange(ExoPlayer.STATE_ENDED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        boolean isHandled = true;

        // (what 1, extra -38) and (what -38, extra 0) are treated as handled without notifying listeners
        if ((extra != -38 || what != 1) &&
                (what != -38 || extra != 0)) {
            notifyError(new ExoPlaybackException("EldaliaPlayer Error: " + what + " Extra: " + extra));
            isHandled = false;
        }

        return isHandled;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        notifyVideoSizeChanged(width, height);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Sets the state directly and always notifies, even if it was already ready, unlike
        // doStateChange.
        mCurrentState = ExoPlayer.STATE_READY;
        notifyStateChange();
    }

    private void notifySeek(int timeMillis) {
        for (ExoplayerWrapper.PlaybackListener listener : mListeners) {
            listener.onSeek(timeMillis);
        }
    }

    private void notifyVideoSizeChanged(int width, int height) {
        for (ExoplayerWrapper.PlaybackListener listener : mListeners) {
            listener.onVideoSizeChanged(width, height);
        }
    }

    private void notifyError(Exception e) {
        for (ExoplayerWrapper.PlaybackListener listener : mListeners) {
            listener.onError(e);
        }
    }

    /**
     * Keeps the current play flag and changes only the state.
     */
    private void doStateChange(int state) {
        doStateChange(mPlayWhenReady, state);
    }

    /**
     * Keeps the current state and changes only the play flag.
     */
    private void doStateChange(boolean playWhenReady) {
        doStateChange(playWhenReady, mCurrentState);
    }

    /**
     * Notifies at most once even when both values change. Example: going from (true, ready) to
     * (false, buffering) updates both fields and sends a single onStateChanged(false, buffering).
     */
    private void doStateChange(boolean playWhenReady, int state) {
        boolean notifyListeners = false;

        if (mPlayWhenReady != playWhenReady) {
            mPlayWhenReady = playWhenReady;
            notifyListeners = true;
        }

        if (state != mCurrentState) {
            mCurrentState = state;
            notifyListeners = true;
        }

        if (notifyListeners) {
            notifyStateChange();
        }
    }

    private void notifyStateChange() {
        for (ExoplayerWrapper.PlaybackListener l : mListeners) {
            l.onStateChanged(mPlayWhenReady, mCurrentState);
        }
    }

}
