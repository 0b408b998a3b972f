package com.eldalia.smartstreaming.exoextensions;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.upstream.Allocator;

/**
 * Wraps another LoadControl and delegates every call to it unchanged. The only addition is
 * reporting how far ahead data is buffered.
 */
public class SmartStreamingLoadControl implements LoadControl {

    private final NetworkSavingsSwitchListener mSwitchListener;
    private final LoadControl mLoadControl;

    public SmartStreamingLoadControl(LoadControl loadControl, NetworkSavingsSwitchListener loadControlListener) {
        this.mSwitchListener = loadControlListener;
        this.mLoadControl = loadControl;
    }

    /**
     * Signals the intention to use the load control with a loader that has a target buffer size in
     * bytes.
     *
     * @param loader The loader that will be using this control.
     * @param targetBufferSize The target size of the data buffer in bytes.
     */
    @Override
    public void register(Object loader, int targetBufferSize){
        mLoadControl.register(loader, targetBufferSize);
    }

    /**
     * Unregisters a loader that will no longer be using this control.
     *
     * @param loader The loader that will no longer be using this control.
     */
    @Override
    public void unregister(Object loader){
        mLoadControl.unregister(loader);
    }

    /**
     * Returns the allocator from which buffers for data should be allocated by participating loaders.
     *
     * @return The allocator from which buffers for data should be allocated.
     */
    @Override
    public Allocator getAllocator(){
        return mLoadControl.getAllocator();
    }

    /**
     * Trims the allocator if the load control considers it is safe to do so.
     */
    @Override
    public void trimAllocator(){
        mLoadControl.trimAllocator();
    }

    /**
     * Reports the buffered time ahead of the playback position to the switch listener and
     * delegates the decision to the wrapped load control.
     *
     * @param loader The loader invoking the update.
     * @param playbackPositionUs The current playback position in microseconds.
     * @param nextLoadPositionUs The next load position in microseconds, or -1 if unknown.
     * @param loading Whether the loader is currently loading.
     * @param failed Whether the loader has failed.
     * @return The result of the wrapped load control.
     */
    @Override
    public boolean update(Object loader, long playbackPositionUs, long nextLoadPositionUs, boolean loading, boolean failed){
        // -1 means the next load position is unknown, so nothing is reported.
        if(nextLoadPositionUs != -1){
            // Buffered time ahead, converted from microseconds to milliseconds. For example, a
            // next load at 12000000 µs with playback at 2000000 µs reports 10000 ms.
            long positionInVideo = (nextLoadPositionUs - playbackPositionUs)/1000;
            if(mSwitchListener != null){
                mSwitchListener.onBuffered(positionInVideo);
            }
        }
        // The decision always comes from the wrapped control, so the listener cannot change
        // loading behaviour.
        return mLoadControl.update(loader, playbackPositionUs, nextLoadPositionUs, loading, failed);
    }

}
