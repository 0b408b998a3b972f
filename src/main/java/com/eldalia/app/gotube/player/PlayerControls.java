/*
 * Wraps a platform MediaController so that every play, pause and seek it issues passes through an
 * inner MediaPlayerControl. That inner control forwards to the control given to the constructor
 * and tells a PlayerControlsListener of starts and pauses. The controller's show and hide also
 * report to that listener, and show does nothing until setEnabled(true) is called. When the
 * controller is anchored, reflection swaps the seek bar's listener for one that suppresses seeks
 * while the thumb is dragged and performs a single seek on release, coordinated through the shared
 * mIsSeeking flag.
 */
package com.eldalia.app.gotube.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.MediaController;
import android.widget.SeekBar;

import com.crashlytics.android.Crashlytics;
import com.eldalia.app.gotube.AppSettings;

import java.lang.reflect.Field;

public class PlayerControls {

    private CustomMediaController mController;
    /**
     * Every MediaController call reaches the wrapped control through this wrapper, because
     * CustomMediaController.setMediaPlayer installs it in place of whatever player is passed.
     */
    private MediaController.MediaPlayerControl mControl = new ControllerWrapper(); 
    private MediaController.MediaPlayerControl mWrappedControls;
    private PlayerControlsListener mControlsListener;
    /**
     * True from the start to the end of a seek-bar drag, and while it is true
     * ControllerWrapper.seekTo drops seeks.
     */
    private boolean mIsSeeking;
    
    public void setEnabled(boolean enabled) {
        mController.setEnabled(enabled);
    }
    
    public void hide() {
    	mController.hide();
    }
    
    MediaController getController() {
    	return mController;
    }
    
    public PlayerControls(Context context, MediaController.MediaPlayerControl controller) {
        mWrappedControls = controller;
        mController = new CustomMediaController(context);
    }

    /**
     * Reads MediaController's private seek bar and that bar's existing change listener by
     * reflection, then installs a listener that delegates to the old one. If a field is missing or
     * inaccessible, the exception is only printed and the stock listener stays in place.
     */
    private void attachSeekHooks(final MediaController mediacontroller) {
        try {
            final Field progressfieldpublic = MediaController.class
                    .getDeclaredField("mProgress");
            progressfieldpublic.setAccessible(true);
            SeekBar progressbar = ((SeekBar) progressfieldpublic
                    .get(mediacontroller));
            Field onseekfield = SeekBar.class
                    .getDeclaredField("mOnSeekBarChangeListener");
            onseekfield.setAccessible(true);
            final SeekBar.OnSeekBarChangeListener listener = ((SeekBar.OnSeekBarChangeListener) onseekfield
                    .get(progressbar));
            progressbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    int duration = mWrappedControls.getDuration();
                    // Progress is read as a fraction in thousandths of the MediaController seek
                    // bar. For example, with a 200000 ms duration and progress 250, the fraction
                    // is 0.25 and the seek goes to 50000 ms.
                    double percentage = (double) seekBar.getProgress()
                            / (double) 1000;
                    int newposition = (int) ((double) duration * percentage);
                    // The seek goes straight to the wrapped control, because mIsSeeking is still
                    // true and the wrapper would drop it; the flag is cleared only afterwards.
                    mWrappedControls.seekTo(newposition);
                    mIsSeeking = false;
                    listener.onStopTrackingTouch(seekBar);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    listener.onStartTrackingTouch(seekBar);
                    mIsSeeking = true;
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                        boolean fromUser) {
                    listener.onProgressChanged(seekBar, progress, fromUser);
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }
    
    private class CustomMediaController extends MediaController {
        /**
         * Starts false, so the controls stay hidden until setEnabled(true) is called.
         */
        private boolean mEnabled = false;
        
        public CustomMediaController(Context context) {
            super(context, false);
        }
        
        @Override
        public void setAnchorView(View view) {
            super.setAnchorView(view);
            // The hooks go in after super.setAnchorView, so they act on the seek bar the
            // controller holds once it is anchored.
            attachSeekHooks(CustomMediaController.this);
        }
        
        @Override
        public void setEnabled(boolean enabled) {
            mEnabled = enabled;
            super.setEnabled(enabled);
        }
        
        @Override
        public void setMediaPlayer(MediaController.MediaPlayerControl player) {
            /* Route the media controller through the wrapping controls */
            super.setMediaPlayer(mControl);
        }
        
        @Override
        public void show(int timeout) {
            // When disabled, show returns at once and onShown is not called. When enabled, the
            // window is skipped for an Activity that is finishing, and onShown fires even if
            // super.show was skipped or threw.
            if (mEnabled) {
                try {
                    if (getContext() instanceof Activity) {
                        if (!((Activity)getContext()).isFinishing()) {
                            super.show(timeout);
                        }
                    } else {
                        super.show(timeout);
                    }
                } catch (IllegalStateException isex) {
                    // An IllegalStateException from showing is logged to Crashlytics unless the
                    // data_collection_allowed_crashlytics setting is false, which it is not by
                    // default. In every case the exception is swallowed.
                    if (AppSettings.getBoolean(
                            "data_collection_allowed_crashlytics", true)) {
                        Crashlytics.logException(isex);
                    }
                }

                if (mControlsListener != null) {
                    mControlsListener.onShown();
                }
            }
        }
        
        @Override
        public void hide() {
            try {
                super.hide();
            } catch (IllegalStateException e) {
                if (AppSettings.getBoolean(
                        "data_collection_allowed_crashlytics", true)) {
                    Crashlytics.logException(e);
                }
            }

            // onHidden fires on every hide, whether the controls are enabled or not, and also
            // after a swallowed IllegalStateException.
            if (mControlsListener != null) {
                mControlsListener.onHidden();
            }
        }
    }
    
    private class ControllerWrapper implements MediaController.MediaPlayerControl {

        public ControllerWrapper() { 
        }
        
        @Override
        public void start() {
            mWrappedControls.start();
            
            if (mControlsListener != null) {
                mControlsListener.onStart();
            }
        }

        @Override
        public void pause() { 
            mWrappedControls.pause();
            
            if (mControlsListener != null) {
                mControlsListener.onPause();
            }
        }

        @Override
        public int getDuration() {
            return mWrappedControls.getDuration();
        }

        @Override
        public int getCurrentPosition() {
            return mWrappedControls.getCurrentPosition();
        }

        @Override
        public void seekTo(int pos) {
            // Seeks made while the user drags the thumb are dropped, and the release handler
            // issues the final seek.
            if (!mIsSeeking) {
                mWrappedControls.seekTo(pos);
            }
        }

        @Override
        public boolean isPlaying() {
            return mWrappedControls.isPlaying(); 
        }

        @Override
        public int getBufferPercentage() {
            return mWrappedControls.getBufferPercentage();
        }

        @Override
        public boolean canPause() {
            // Pause and both seek directions are always reported as allowed, whatever the wrapped
            // control could do.
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        @TargetApi(18)
        public int getAudioSessionId() {
            return mWrappedControls.getAudioSessionId();
        }

    }

    
}
