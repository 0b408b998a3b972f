/*
 * Turns a YouTube video's stream info into ExoPlayer DASH renderers and reports playback metrics
 * when torn down. loadRepresentations reads the video's info, records its duration, registers the
 * video and then the audio representations with the base builder, and signals
 * onRepresentationsLoaded. The base builder then calls initializeRenderers with the chosen
 * representations. That method wraps each set in a URL-injecting data source, a DASH chunk source
 * and a chunk sample source, then hands the renderers to the callback. destroy sends analytics
 * stats, sends a metrics report unless WiFi was seen, and then defers to the base class.
 */
package com.eldalia.app.gotube.exoplayer.builders;

import android.content.Context;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.Representation;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.eldalia.app.gotube.GoTubeAnalytics;
import com.eldalia.app.gotube.exoplayer.YouTubeExoUtil;
import com.eldalia.app.gotube.exoplayer.YouTubeVideo;
import com.eldalia.app.gotube.exoplayer.config.PlayerConfiguration;
import com.eldalia.app.gotube.exoplayer.extensions.URLInjectionDataSource;
import com.eldalia.app.gotube.exoplayer.extensions.YouTubeStreamURLInjector;
import com.eldalia.app.gotube.exoplayer.logging.PlaybackMetrics;
import com.eldalia.app.gotube.exoplayer.logging.PlaybackMetricsReportTask;
import com.eldalia.app.gotube.exoplayer.players.ExoplayerWrapper;
import com.eldalia.common.NetworkType;
import com.eldalia.youtubesupport.YouTubeVideoInfo;

import java.io.IOException;
import java.util.List;

public class YouTubeDASHRendererBuilder extends AbstractRendererBuilder {
    
        /**
         * The video that supplies the duration and the representations; it is fixed for the
         * builder's lifetime.
         */
        private final YouTubeVideo mVideo;

        public YouTubeDASHRendererBuilder(Context context, PlayerConfiguration config, YouTubeVideo video, FormatEvaluatorListener formatEvaluatorListener) {
                super(context, config, formatEvaluatorListener);
                mVideo = video;
        }
        
        public YouTubeVideo getVideo() {
                return mVideo;
        }
        
        @Override
        protected void loadRepresentations() {
                // Without info there is nothing to build from, so the callback gets an error that
                // wraps an IOException and onRepresentationsLoaded is never called.
                if(mVideo.getInfo() != null) {
                        YouTubeVideoInfo info = mVideo.getInfo();
                        
                        // The duration goes into the shared metrics before any renderer exists, so
                        // later reports carry it.
                        getMetrics().setDurationMs(info.getDurationMs());
                        
                        List<Representation> videoRepresentationsList = YouTubeExoUtil.createVideoRepresentations(info);
                        List<Representation> audioRepresentationsList = YouTubeExoUtil.createAudioRepresentations(info);
                        
                        // Renderer index 0 is video, 1 is audio
                        for(Representation video : videoRepresentationsList) {
                                addRepresentation(AdaptationSet.TYPE_VIDEO, video);
                        }
                    
                        for(Representation audio : audioRepresentationsList) {
                                addRepresentation(AdaptationSet.TYPE_AUDIO, audio);
                        }
                        
                        // This is called only after both lists are registered, so the base builder
                        // sees every video and audio representation at once.
                        onRepresentationsLoaded();
                }
                else {
                        getCallback().onRenderersError(new RendererBuilderCallback.RendererBuilderException(new IOException("No info or MPD found")));
                }
        }
        
        
        @Override
    protected void initializeRenderers(Representation[] videoRepresentations, Representation[] audioRepresentations) {
        // Build the audio renderer.
                
                YouTubeStreamURLInjector injector = new YouTubeStreamURLInjector(getContext());
        
        DataSource audioDataSource = new UriDataSource(getPlayerConfiguration().getUserAgent(), getBandwidthMeter());
                audioDataSource = new URLInjectionDataSource(audioDataSource, injector);
                
        ChunkSource audioChunkSource = new DashChunkSource(audioDataSource, getAudioFormatEvaluator(), audioRepresentations);

        // The buffer size in bytes is the segment count times the segment size; with
        // DefaultPlayerConfig that is 100 * 65536 = 6,553,600. The final argument 1 is the event
        // source id that audio events carry to the metrics listener; video uses 0.
        SampleSource audioSampleSource = new ChunkSampleSource(audioChunkSource, getLoadControl(), getPlayerConfiguration().getAudioBufferSegments() * getPlayerConfiguration().getBufferSegmentSize(), true, getMainHandler(), getMetricsListener(), 1);
                

        MediaCodecAudioTrackRenderer audioRenderer = new MediaCodecAudioTrackRenderer(audioSampleSource, null, null);
        
        // Build the video renderer.

        DataSource videoDataSource = new UriDataSource(getPlayerConfiguration().getUserAgent(), getBandwidthMeter());
                videoDataSource = new URLInjectionDataSource(videoDataSource, injector);
        ChunkSource videoChunkSource = new DashChunkSource(videoDataSource, getVideoFormatEvaluator(), videoRepresentations);
        
        // With DefaultPlayerConfig this gives 260 * 65536 = 17,039,360 bytes for video. The video
        // renderer below casts getPlayer() to ExoplayerWrapper for its event listener, so the
        // player must be one. It also allows 0 ms joining time and lets 50 frames drop before the
        // listener is told.
        SampleSource videoSampleSource = new ChunkSampleSource(videoChunkSource, getLoadControl(), getPlayerConfiguration().getVideoBufferSegments() * getPlayerConfiguration().getBufferSegmentSize(), true, getMainHandler(), getMetricsListener(), 0);

        // Scaling mode 1 scales the video to fit the surface
        MediaCodecVideoTrackRenderer videoRenderer =
                new MediaCodecVideoTrackRenderer(videoSampleSource, 1, 0L,
                        getMainHandler(), (ExoplayerWrapper) getPlayer(), 50);
        
        
        // Video goes in slot 0 and audio in slot 1; slots 2 and 3 stay null.
        TrackRenderer[] renderers = new TrackRenderer[4];
        renderers[0] = videoRenderer;
        renderers[1] = audioRenderer;
        getCallback().onRenderersBuilt(renderers);

    }
        
        @Override
        public void destroy() {
                
                // Both stats are filed under an ABMA or a vanilla label, chosen by whether the
                // metrics had ABMA enabled; the stall value is YES when any stall buffering event
                // was recorded.
                GoTubeAnalytics.INSTANCE.sendStat(GoTubeAnalytics.getStat(getMetrics().isABMAEnabled() ? "Exo-ABMA Default View" : "Exo-Vanilla Default View", "Stall", (getMetrics().getStallBufferingEvents().isEmpty() ? "NO" : "YES")));
                GoTubeAnalytics.INSTANCE.sendStat(GoTubeAnalytics.getStat(getMetrics().isABMAEnabled() ? "Exo-ABMA Default View" : "Exo-Vanilla Default View", "Abandoned Bytes", String.valueOf(getMetrics().getAbandonedBytes())));
                
                
                //Dont report if on WIFI
                boolean onWiFi = false;
                // Each event's extra must parse as an integer network type, or parseInt throws.
                // One WiFi event is enough to set the flag; with no events it stays false and the
                // report is sent.
                for (PlaybackMetrics.PlaybackEvent networkType : getMetrics().getNetworkTypes()) {
                        onWiFi |= NetworkType.isWiFi(NetworkType.fromValue(Integer.parseInt(networkType.getExtra())));
                }
                if(!onWiFi) {
                        new PlaybackMetricsReportTask().execute(getMetrics());
                }
                // Base cleanup runs last, after the metrics have been read.
                super.destroy();
        }
}
