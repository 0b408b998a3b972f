package com.eldalia.app.gotube.player;

/**
 * Reports a stall through StallListener at most once per buffering-start cycle. It tracks a
 * buffered window [mBufferStartPosition, mBufferEndPosition) in ms.
 */
public class StallDetector {

    private long mLastPosition;
    private long mSeekTimestamp;
    private int mInfoStallCount;
    private int mCurrentBufferPercentage;
    private int mLastBufferPercentage;
    private int mBufferingUpdateCount;
    private int mBufferStartPosition;
    private int mBufferEndPosition;
    /**
     * If null, stalls are tracked but never reported.
     */
    private StallListener mListener;
    private boolean mSeekStalled;
    private boolean mInfoStalled;

    public interface StallListener {
        void onStall();
    }

    public StallDetector() {
        reset();
    }

    public void setStallListener(StallListener listener) {
        mListener = listener;
    }
    
    /**
     * mLastBufferPercentage and mListener are kept. If the last update was 100%, a later 100%
     * update is not treated as newly fully buffered.
     */
    public void reset() { 
        mCurrentBufferPercentage = 0;
        mSeekStalled = false;
        mInfoStalled = false;
        mLastPosition = 0;
        mBufferingUpdateCount = 0;
        mBufferStartPosition = 0;
        mBufferEndPosition = 0;
        mInfoStallCount = 0;
        mSeekTimestamp = 0;
    }

    public void onBufferingStarted(int currentPosition) {
        // Send player stall -- only on FIRST MEDIA_INFO_BUFFERING_START
        // event.
        mInfoStallCount++;
        // Only the first start counts until reset, or until a seek in state 3 or 4 clears an info
        // stall.
        if (mInfoStallCount == 1) {
            mInfoStalled = true;
            // No stall is reported at position 0 or below.
            if (currentPosition > 0) {
                long time = System.currentTimeMillis();
                // Ignore buffering starts within 3 seconds of a seek
                if (mSeekTimestamp == 0 || time - mSeekTimestamp > 3000) { 
                    if (mListener != null) {
                        mListener.onStall();
                    }
                }
            }
        }
    }
    
    public void onSeekStarted(int seekPositionMsec, int playerState) {
        // Flag the player as stalled on seek if the seek position is
        // not currently within the buffered position. If already
        // stalled, waits for more than 2 buffering updates with a new
        // playback position before considering the player no longer
        // stalled.
        mSeekTimestamp = System.currentTimeMillis();
        // Only seeks in player state 3 or 4 change stall state.
        if (playerState == 3 || playerState == 4) {
            if (mInfoStalled) { 
                mInfoStalled = false;
                mInfoStallCount = 0;
            }
            // A seek outside the window collapses the window to the seek position, and it grows
            // again from buffering updates.
            if (seekPositionMsec < mBufferStartPosition 
                    || seekPositionMsec >= mBufferEndPosition) {
                // Seek position is NOT within buffered position.
                mSeekStalled = true;
                if (seekPositionMsec < mBufferStartPosition) {
                    mBufferStartPosition = seekPositionMsec;
                    mBufferEndPosition = seekPositionMsec;
                }
                if (seekPositionMsec >= mBufferEndPosition) {
                    mBufferStartPosition = seekPositionMsec;
                    mBufferEndPosition = seekPositionMsec;
                }
            }
            else { 
                // Seek position IS within buffered position.
                if (mSeekStalled) { 
                    mSeekStalled = false; 
                }
            }
        }
    }

    public void onBufferingUpdate(int percent, int state, 
            int currentPosition, int duration) {
        if (mSeekStalled 
                && (state == 3 || state == 4)) {
            // Player is stalled. Wait for more than two buffer updates
            // with a NEW playback position before considering the player no
            // longer stalled.
            if (mLastPosition != currentPosition) {
                mBufferingUpdateCount++;
                // The third update with a changed position clears the seek stall.
                if (mBufferingUpdateCount > 2) {
                    mSeekStalled = false;
                    mBufferingUpdateCount = 0;
                }
            }
        }
        mCurrentBufferPercentage = percent;
        // int multiplication: 40% of 200000 ms gives 80000. The product stays in int range only
        // while duration is at most 21474836 ms.
        mBufferEndPosition = (int) Math.round(mCurrentBufferPercentage * duration / 100.0);
        mLastPosition = currentPosition;
        // Only the transition to 100% resets the window to the whole file.
        if (mCurrentBufferPercentage == 100 && mLastBufferPercentage != 100) { 
            // File is fully buffered
            mSeekStalled = false;
            mBufferingUpdateCount = 0;
            mBufferEndPosition = duration;
            mBufferStartPosition = 0;
        }
        mLastBufferPercentage = mCurrentBufferPercentage;
    }
    
}
