/*
 * Hosts an EldaliaPlayer in a support-library fragment, building and initialising a fresh player
 * each time the view is created and handing it to an optional OnPlayerCreatedListener. onPause
 * records whether the player was playing and where it was, and onResume seeks back and resumes
 * from those values. The same two values go into the saved instance state, so they survive
 * recreation. While resumed, the fragment solos the music stream and pauses playback when the
 * audio-becoming-noisy broadcast arrives.
 */
package com.eldalia.app.gotube.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Support library fragment that hosts an {@link com.eldalia.app.gotube.player.EldaliaPlayer}.
 */
public class EldaliaPlayerSupportFragment extends Fragment {

    /**
     * Replaced in every onCreateView, and the previous instance is destroyed first.
     */
    private EldaliaPlayer mPlayer;
    /**
     * Position to restore in onResume. It comes from onPause or from the saved state.
     */
    private int mPosition;
    /**
     * Whether onResume should start playback. It is captured in onPause before the player is
     * paused.
     */
    private boolean mIsPlaying;
    private NoisyAudioStreamReceiver mNoisyAudioReceiver;
    private AudioManager mAudioManager;
    private OnPlayerCreatedListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNoisyAudioReceiver = new NoisyAudioStreamReceiver();
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        if (savedInstanceState != null) {
            // These keys match the ones written in onSaveInstanceState.
            mPosition = savedInstanceState.getInt("position");
            mIsPlaying = savedInstanceState.getBoolean("is_playing");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        if (mPlayer != null) {
            // Destroying the old player before replacing it releases its playback, stall detector
            // and ad controller.
            mPlayer.destroy();
        }
        mPlayer = new EldaliaPlayer(getActivity());
        mPlayer.initialize();
        // The listener is notified only after initialize, so it receives a ready player.
        if (mListener != null) {
            mListener.onPlayerCreated(mPlayer);
        }
        return mPlayer.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayer.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister immediately
        getActivity().unregisterReceiver(mNoisyAudioReceiver);

        // Undoes the solo set in onResume, so other streams are audible while the fragment is
        // paused.
        mAudioManager.setStreamSolo(AudioManager.STREAM_MUSIC, false);
        // This must be read before pause, which would otherwise make isPlaying report false.
        mIsPlaying = mPlayer.isPlaying();
        mPlayer.pause();
        mPosition = mPlayer.getCurrentPosition();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register to detect headphones disconnect
        getActivity().registerReceiver(mNoisyAudioReceiver,
                new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        // Set the music stream solo
        mAudioManager.setStreamSolo(AudioManager.STREAM_MUSIC, true);
        // Seeks only when needed. For example, a freshly created player at 0 with a saved
        // mPosition of 42000 seeks to 42000.
        if (mPlayer.getCurrentPosition() != mPosition) {
            mPlayer.seekTo(mPosition);
        }
        if (mIsPlaying) {
            mPlayer.play();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // The position is read live from the player, while the playing flag is the one
            // captured in onPause.
            outState.putInt("position", mPlayer.getCurrentPosition());
            outState.putBoolean("is_playing", mIsPlaying);
        }
    }

    public interface OnPlayerCreatedListener {
        void onPlayerCreated(EldaliaPlayer player);
    }

    /**
     * Stops the current player playback as soon as the headset is removed,
     * in order to prevent noise to user.
     */
    private class NoisyAudioStreamReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on the noisy-audio action, the one the receiver was registered for in
            // onResume.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                mPlayer.pause();
            }
        }
    }
}
