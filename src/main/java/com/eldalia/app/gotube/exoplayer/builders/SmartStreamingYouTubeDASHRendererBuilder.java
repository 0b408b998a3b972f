/*
 * Builds DASH renderers for a YouTube video, sending video chunks through a smart-streaming
 * transfer session while audio uses an ordinary URI data source. loadRepresentations opens the
 * transfer session and a network-savings switch listener, hooks buffering events to that listener,
 * then defers to the parent to load representations. initializeRenderers assembles an audio chain
 * and a video chain; each passes through URL injection and, for precached videos, a cache layer,
 * and both renderers go to the callback. The session is shared by the video data source, the chunk
 * size calculator and the switch listener, and destroy finishes it before the base cleanup runs.
 */
package com.eldalia.app.gotube.exoplayer.builders;

import android.content.Context;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.mpd.Representation;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.eldalia.app.gotube.exoplayer.YouTubeVideo;
import com.eldalia.app.gotube.exoplayer.config.SmartStreamingPlayerConfiguration;
import com.eldalia.app.gotube.exoplayer.extensions.NetRoverCacheDataSource;
import com.eldalia.app.gotube.exoplayer.extensions.URLInjectionDataSource;
import com.eldalia.app.gotube.exoplayer.extensions.YouTubeStreamURLInjector;
import com.eldalia.app.gotube.exoplayer.logging.TrackedOffloadableBytesTransferListener;
import com.eldalia.app.gotube.exoplayer.players.ExoplayerWrapper;
import com.eldalia.smartstreaming.SmartStreaming;
import com.eldalia.smartstreaming.TransferSession;
import com.eldalia.smartstreaming.exoextensions.MultiSegmentDashChunkSource;
import com.eldalia.smartstreaming.exoextensions.NetworkSavingsSwitchListener;
import com.eldalia.smartstreaming.exoextensions.RateBlendedFormatEvaluator;
import com.eldalia.smartstreaming.exoextensions.SmartStreamingChunkSizeCalculator;
import com.eldalia.smartstreaming.exoextensions.SmartStreamingHttpDataSource;
import com.eldalia.smartstreaming.exoextensions.SmartStreamingLoadControl;
import com.eldalia.smartstreaming.exoextensions.SmartStreamingLoadControlListener;

public class SmartStreamingYouTubeDASHRendererBuilder extends YouTubeDASHRendererBuilder {

    /**
     * Opened in loadRepresentations and finished in destroy; null before and after.
     */
    private TransferSession mTransferSession;
    private NetworkSavingsSwitchListener mSwitchListener;

    public SmartStreamingYouTubeDASHRendererBuilder(Context context,
                                                    SmartStreamingPlayerConfiguration config,
                                                    YouTubeVideo video,
                                                    FormatEvaluatorListener formatEvaluatorListener) {
        super(context, config, video, formatEvaluatorListener);
    }

    @Override
    public SmartStreamingPlayerConfiguration getPlayerConfiguration() {
        // The cast holds because the constructor accepts only a SmartStreamingPlayerConfiguration.
        return (SmartStreamingPlayerConfiguration) super.getPlayerConfiguration();
    }

    @Override
    protected void loadRepresentations() {
        // Created before super.loadRepresentations so the session and switch listener exist by the
        // time initializeRenderers uses them.
        mTransferSession = SmartStreaming.newSession("SmartStreaming-ExoPlayer");
        mSwitchListener = new NetworkSavingsSwitchListener(mTransferSession,
                getPlayerConfiguration().getMinPlaybackTimeForNetworkSavingsMs());
        // Only the buffering transition is acted on, so the switch listener learns each time
        // playback stalls to buffer.
        getPlayer().addListener(new ExoplayerWrapper.PlaybackListener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                // 3: buffering
                if(playbackState == ExoPlayer.STATE_BUFFERING) {
                    mSwitchListener.onBuffering();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                // No-op.
            }

            @Override
            public void onError(Exception e) {
                // No-op.
            }

            @Override
            public void onSeek(int currentPositionMs) {
                // No-op.
            }
        });
        super.loadRepresentations();
    }

    @Override
    protected void initializeRenderers(Representation[] videoRepresentations,
                                       Representation[] audioRepresentations) {
        // One injector is shared by the audio and video data sources.
        YouTubeStreamURLInjector urlInjector =
                new YouTubeStreamURLInjector(getContext());
        // Wraps the shared load control for the video source only; the audio source below uses the
        // plain load control, and both draw on the same allocator.
        LoadControl smartStreamingLoadControl =
                new SmartStreamingLoadControl(getLoadControl(),
                        mSwitchListener);

        // Audio is fetched over a plain URI source that reports transfers to the shared bandwidth
        // meter.
        DataSource audioSrcDataSource = new UriDataSource(getPlayerConfiguration()
                .getUserAgent(), getBandwidthMeter());
        URLInjectionDataSource audioInjectionDataSource =
                new URLInjectionDataSource(audioSrcDataSource, urlInjector);
        DataSource audioDataSource = audioInjectionDataSource;
        // For precached videos the cache layer sits outside URL injection.
        if(getVideo().isPrecached()) {
            audioDataSource = new NetRoverCacheDataSource(audioInjectionDataSource,
                    new NetRoverCacheDataSource.DefaultCacheFileResolver());
        }

        ChunkSource audioChunkSource = new DashChunkSource(audioDataSource,
            getAudioFormatEvaluator(), audioRepresentations);
        // The buffer contribution is segment count times segment size; for example, 60 segments of
        // 65536 give 3932160.
        SampleSource audioSampleSource = new ChunkSampleSource(audioChunkSource, getLoadControl(),
                getPlayerConfiguration().getAudioBufferSegments() *
                        getPlayerConfiguration().getBufferSegmentSize(),
                true, getMainHandler(), getMetricsListener(), 1);
        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(
                audioSampleSource, null, null);

        ChunkSource videoChunkSource;
        SampleSource videoSampleSource;
        // Video transfers go through the transfer session. The tracked listener reports bytes to
        // the bandwidth meter and metrics, and the effective bandwidth meter is fed as well.
        SmartStreamingHttpDataSource dataSource = new SmartStreamingHttpDataSource(mTransferSession,
                getPlayerConfiguration().getUserAgent(), null,
                new TrackedOffloadableBytesTransferListener(getBandwidthMeter(), getMainHandler(),
                        getMetricsListener()),
                getEffectiveBandwidthMeter(), getMetricsListener());
        URLInjectionDataSource videoSrcDataSource = new URLInjectionDataSource(dataSource, urlInjector);
        DataSource videoDataSource = videoSrcDataSource;

        if(getVideo().isPrecached()) {
            videoDataSource = new NetRoverCacheDataSource(videoSrcDataSource,
                    new NetRoverCacheDataSource.DefaultCacheFileResolver());
        }
        // The chunk size calculator shares the transfer session, so chunk sizing follows that
        // session's state.
        videoChunkSource = new MultiSegmentDashChunkSource(videoDataSource,
                getVideoFormatEvaluator(), new SmartStreamingChunkSizeCalculator(mTransferSession),
                videoRepresentations);
        // Unlike audio, video loading is governed by the smart-streaming load control wrapper.
        videoSampleSource = new ChunkSampleSource(videoChunkSource, smartStreamingLoadControl,
                getPlayerConfiguration().getVideoBufferSegments() *
                        getPlayerConfiguration().getBufferSegmentSize(),
                true, getMainHandler(), getMetricsListener(), 0);
        MediaCodecVideoTrackRenderer videoRenderer = new MediaCodecVideoTrackRenderer(
                videoSampleSource, 1, 0L, getMainHandler(), (ExoplayerWrapper) getPlayer(),
                50);

        // Slot 0 holds the video renderer, slot 1 the audio renderer.
        TrackRenderer[] renderers = new TrackRenderer[4];
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        getCallback().onRenderersBuilt(renderers);
    }

    @Override
    protected LoadControl buildLoadControl(DefaultLoadControl.EventListener listener) {
        // The listener passed in is ignored, so the load control always reports to a listener
        // built on the effective bandwidth meter, which this call creates if needed.
        return super.buildLoadControl(new SmartStreamingLoadControlListener(getEffectiveBandwidthMeter()));
    }

    @Override
    public void destroy() {
        // The session is finished before the base destroy flushes the effective bandwidth meter
        // and logs metrics.
        if(mTransferSession != null) {
            mTransferSession.finish();
            mTransferSession = null;
        }
        mSwitchListener = null;
        super.destroy();
    }

    @Override
    protected FormatEvaluator buildVideoFormatEvaluator() {
        // Replaces the base choice between adaptive and target-bitrate evaluators whatever
        // isVideoAdaptive says; the base still wraps the result for metrics and the format list.
        return new RateBlendedFormatEvaluator(getBandwidthMeter(), getEffectiveBandwidthMeter(),
                getPlayerConfiguration().getLowerRateBlendThresholdMs(),
                getPlayerConfiguration().getUpperRateBlendThresholdMs());
    }

    @Override
    public boolean isSmartStreamingPlayback() {
        // Makes onRepresentationsLoaded mark the metrics as a smart-streaming session.
        return true;
    }

}
