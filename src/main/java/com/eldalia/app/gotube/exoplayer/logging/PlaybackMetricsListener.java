/*
 * Turns player, chunk-source, bandwidth, allocation, format and offload callbacks into calls on
 * one PlaybackMetrics instance. Boolean flags make each milestone (initiated, started, finished,
 * download finished) record once, and they pair each buffering start with an end. startListening
 * begins a one-second poll of the buffered percentage on the given handler and registers a
 * connectivity receiver. stopListening stops the poll, records the finish and unregisters, so it
 * must follow startListening. Overlapping chunk downloads are merged so their wall time is counted
 * once.
 */
package com.eldalia.app.gotube.exoplayer.logging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.exoplayer.players.ExoplayerWrapper;
import com.eldalia.app.gotube.exoplayer.players.Player;
import com.eldalia.common.Device;
import com.eldalia.common.NetworkType;
import com.eldalia.smartstreaming.exoextensions.EffectiveBandwidthMeter;
import com.eldalia.smartstreaming.exoextensions.SmartStreamingHttpDataSource;

import java.io.IOException;

public class PlaybackMetricsListener implements ChunkSampleSource.EventListener,
        DefaultBandwidthMeter.EventListener,
        TrackedBufferPool.AllocationListener,
        TrackedFormatEvaluator.FormatChangeListener,
        TrackedOffloadableBytesTransferListener.OffloadableBytesTransferredListener,
        ExoplayerWrapper.PlaybackListener,
        EffectiveBandwidthMeter.EventListener,
        SmartStreamingHttpDataSource.BytesOffloadedListener
{
    private static final String CLASS_NAME = "PlaybackMetricsListener";

    private final Player mPlayer;
    private final PlaybackMetrics mMetrics;
    /**
     * Created in the constructor, which already records the current network type at the player's
     * current position.
     */
    private final NetworkTypeChangeReceiver mNetworkTypeChangeReceiver;
    private final Handler mHandler;

    private boolean mIsPreparing;
    private boolean mIsBuffering;
    private boolean mIsPaused;
    private boolean mIsStarted;
    private boolean mIsEnded;
    private boolean mIsRunning;

    private boolean mIsDownloadFinished;

    /**
     * Number of chunk loads in flight; mDownloadChunkStartTime marks the start of the interval not
     * yet added to the download time.
     */
    private int mChunksDownloading;
    private long mDownloadChunkStartTime;

    /**
     * Set by onPreAllocation and read by onDownstreamDiscarded, so that callback must come after
     * at least one pre-allocation.
     */
    private Allocator mAllocator;

    public PlaybackMetricsListener(Player player, PlaybackMetrics playbackMetrics, Handler handler)
    {
        mPlayer = player;
        mMetrics = playbackMetrics;
        mHandler = handler;
        mNetworkTypeChangeReceiver = new NetworkTypeChangeReceiver();
    }

    public void startListening(Context context)
    {
        mIsRunning = true;
        queueBufferPercentagePoll(mHandler);
        context.registerReceiver(mNetworkTypeChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopListening(Context context)
    {
        mIsRunning = false;
        onPlaybackEnded();
        context.unregisterReceiver(mNetworkTypeChangeReceiver);
    }

    /**
     * Reschedules itself after each run while the session is running and not ended. The check
     * happens after the poll, so one already-queued update still runs after stopListening.
     */
    private void queueBufferPercentagePoll(final Handler handler)
    {
        final long POLL_TIME_MS = 1000;
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                onBufferingPercentageUpdate(mPlayer.getBufferedPercentage());

                if (!mIsEnded && mIsRunning)
                {
                    queueBufferPercentagePoll(handler);
                }
            }
        }, POLL_TIME_MS);
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state)
    {
        long position = mPlayer.getCurrentPosition();
        switch (state)
        {
            // preparing
            case ExoPlayer.STATE_PREPARING:
            {
                // Records the initiated point only on the first PREPARING state.
                if (!mIsPreparing)
                {
                    mMetrics.setPlaybackInitiatedEvent(position);
                    mIsPreparing = true;
                }
                break;
            }

            // buffering
            case ExoPlayer.STATE_BUFFERING:
            {
                // Repeated BUFFERING states add a single start until READY closes it.
                if (!mIsBuffering)
                {
                    mMetrics.putBufferingStartedTime(position);
                    mIsBuffering = true;
                }
                break;
            }

            // ready
            case ExoPlayer.STATE_READY:
            {
                // The first READY marks the playback start, and any READY closes an open buffering
                // interval.
                if (!mIsStarted)
                {
                    mMetrics.setPlaybackStartedEvent(position);
                    mIsStarted = true;
                }

                if (mIsBuffering)
                {
                    mMetrics.putBufferingEndedTime(position);
                    mIsBuffering = false;
                }

                // Play and pause are logged only on transitions. mIsPaused starts false, so a
                // first READY with playWhenReady true logs nothing, while one with false logs a
                // pause. The flag is still updated after the end.
                if (!mIsEnded)
                {
                    if (playWhenReady && mIsPaused)
                    {
                        mMetrics.putPlayTime(position);
                    } else if (!playWhenReady && !mIsPaused)
                    {
                        mMetrics.putPauseTime(position);
                    }
                }
                mIsPaused = !playWhenReady;
                break;
            }

            // ended
            case ExoPlayer.STATE_ENDED:
            {
                onPlaybackEnded();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onError(Exception e)
    {

    }

    @Override
    public void onBytesOffloaded(int bytes)
    {
        mMetrics.addBytesOffloaded(bytes);
    }

    @Override
    public void onOffloadableBytesDelivered(int bytesRead)
    {
        mMetrics.addOffloadableBytesDelivered(bytesRead);
    }

    /**
     * Records the download-finished point only the first time the poll reads 100.
     */
    public void onBufferingPercentageUpdate(int bufferingPercentage)
    {
        if (bufferingPercentage == 100 && !mIsDownloadFinished)
        {
            mMetrics.setDownloadFinishedTime(mPlayer.getCurrentPosition());
            mIsDownloadFinished = true;
        }
    }

    @Override
    public void onSeek(int playbackTimeMs)
    {
        mMetrics.putSeekTime(mPlayer.getCurrentPosition(), playbackTimeMs);
    }

    @Override
    public void onVideoSizeChanged(int width, int height)
    {
    }

    /**
     * Does nothing before playback has started or once the finish is recorded, so ENDED and
     * stopListening together record one finish.
     */
    public void onPlaybackEnded()
    {
        if (mIsStarted && !mIsEnded)
        {
            mMetrics.setPlaybackFinishedEvent(mPlayer.getCurrentPosition());
            mIsEnded = true;
        }
    }

    @Override
    public void onLoadStarted(int sourceId, String format, int trigger, boolean isInitialization, int mediaStartTimeMs, int mediaEndTimeMs, long length)
    {
        onChunkDownloadStarted();
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded)
    {
        onChunkDownloadedEnded();
    }

    /**
     * The start mark is set only when the first of a group of overlapping loads begins.
     */
    private void onChunkDownloadStarted()
    {
        if (mChunksDownloading == 0)
        {
            mDownloadChunkStartTime = System.currentTimeMillis();
        }
        mChunksDownloading++;

    }

    /**
     * Adds the time since the last mark and moves the mark to now while loads remain, so overlaps
     * count once. For example, A starts at 0 and B at 100; A ends at 300, adding 300; B ends at
     * 500, adding 200; the total is 500. Cancelled loads end the same way.
     */
    private void onChunkDownloadedEnded()
    {
        long now = System.currentTimeMillis();
        long delta = now - mDownloadChunkStartTime;

        if (mChunksDownloading > 0)
        {
            mDownloadChunkStartTime = now;
        }

        mChunksDownloading--;
        mMetrics.addDownloadTime(delta);
    }

    @Override
    public void onLoadCanceled(int sourceId, long bytesLoaded)
    {
        onChunkDownloadedEnded();
    }

    @Override
    public void onUpstreamDiscarded(int sourceId, int mediaStartTimeMs, int mediaEndTimeMs, long totalBytes)
    {

    }

    @Override
    public void onUpstreamError(int sourceId, IOException e)
    {

    }

    @Override
    public void onConsumptionError(int sourceId, IOException e)
    {

    }

    /**
     * Samples the buffer size each time downstream data is discarded.
     */
    @Override
    public void onDownstreamDiscarded(int sourceId, int mediaStartTimeMs, int mediaEndTimeMs, long totalBytes)
    {
        recordBufferBytes(mAllocator.getAllocatedSize());
    }


    /**
     * Uses the media time from the callback, unlike the shift events, which use the player
     * position.
     */
    @Override
    public void onDownstreamFormatChanged(int sourceId, String format, int trigger, int mediaTimeMs)
    {
        GoTubeLogger.debug(CLASS_NAME, "changing format, format id is " + format);
        mMetrics.putFormatChange(mediaTimeMs, format);
    }

    /**
     * Compares bitrates only; equal bitrates record neither an upshift nor a downshift.
     */
    @Override
    public void onFormatChange(Format from, Format to)
    {
        GoTubeLogger.debug(CLASS_NAME, "changing format from "+ from.height + " to "+to.height + " with id: " + to.id);

        if (from.bitrate > to.bitrate)
        {
            mMetrics.putDownshiftTime(mPlayer.getCurrentPosition(), to.id);
        }
        else if (from.bitrate < to.bitrate)
        {
            mMetrics.putUpshiftTime(mPlayer.getCurrentPosition(), to.id);
        }
    }

    /**
     * Each bandwidth sample adds its bytes to the download total and its elapsed time to the burst
     * time.
     */
    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate)
    {
       recordBurstData(bytes, elapsedMs);
    }



    @Override
    public void onEffectiveBandwidthSample(int elapsedMs, int waitTimeMs, long bytes, long bitrateEstimate)
    {

    }

    private void recordBurstData(long bytes, int elapsedMs)
    {
        mMetrics.addBytesDownloaded(bytes);
        mMetrics.addBurstTime(elapsedMs);
    }

    /**
     * Keeps the allocator for later samples and records the size allocated so far.
     */
    @Override
    public void onPreAllocation(Allocator allocator)
    {
        mAllocator = allocator;
        recordBufferBytes(allocator.getAllocatedSize());
    }

    public void recordBufferBytes(int bufferedBytes)
    {
        mMetrics.putBufferedBytes(mPlayer.getCurrentPosition(), bufferedBytes);
    }

    /**
     * Records the network type only when a connectivity broadcast shows it differs from the last
     * one seen.
     */
    private class NetworkTypeChangeReceiver extends BroadcastReceiver
    {
        private NetworkType mNetworkType;

        private NetworkTypeChangeReceiver()
        {
            mNetworkType = Device.getCurrentNetworkType();
            logNetworkType();
        }

        private void logNetworkType()
        {
            mMetrics.putNetworkType(mPlayer.getCurrentPosition(), mNetworkType);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            NetworkType currentNetworkType = Device.getCurrentNetworkType();

            if (mNetworkType != currentNetworkType)
            {
                mNetworkType = currentNetworkType;
                logNetworkType();
            }
        }
    }
}
