/*
 * Picks and builds the renderer builder for a video. A shared instance is held in sFactory through
 * setFactory and getFactory. Constructing an instance also sets up the playback metrics log once.
 * createRendererBuilder handles only YouTubeVideo objects of type DASH_VOD. It chooses between the
 * smart-streaming (ABMA) builder and the plain DASH builder, and gives each a dynamic
 * configuration built from the product configuration, the video's content id and URL, and the
 * allowed-format set.
 */
package com.eldalia.app.gotube.exoplayer;

import android.content.Context;

import com.eldalia.app.gotube.AppSettings;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.exoplayer.builders.AbstractRendererBuilder;
import com.eldalia.app.gotube.exoplayer.builders.RendererBuilder;
import com.eldalia.app.gotube.exoplayer.builders.SmartStreamingYouTubeDASHRendererBuilder;
import com.eldalia.app.gotube.exoplayer.builders.YouTubeDASHRendererBuilder;
import com.eldalia.app.gotube.exoplayer.config.DynamicPlayerConfig;
import com.eldalia.app.gotube.exoplayer.config.DynamicSmartStreamingPlayerConfiguration;
import com.eldalia.app.gotube.exoplayer.config.PlayerConfiguration;
import com.eldalia.app.gotube.exoplayer.config.SmartStreamingPlayerConfiguration;
import com.eldalia.app.gotube.exoplayer.logging.PlaybackMetrics;
import com.eldalia.common.Device;
import com.eldalia.common.NetworkType;
import com.eldalia.common.OLogger;
import com.eldalia.netrover.NetRover;
import com.eldalia.netrover.ProductConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Factory for creating video renderers: {@code RendererBuilder}
 *
 * As well for simplifying testing by allowing swap default factory implementation
 *
 */
public class RendererBuilderFactory {

    /**
     * Null until setFactory is called, so getFactory returns null before that.
     */
    private static RendererBuilderFactory sFactory;

    public static void setFactory(RendererBuilderFactory factory) {
        sFactory = factory;
    }

    public static RendererBuilderFactory getFactory() {
        return sFactory;
    }

    public RendererBuilderFactory() {
        try {
            // A failure here is only logged, so the factory still works without a metrics log.
            initMetricsLogging();
        } catch (IOException e) {
            GoTubeLogger.error("RendererBuilderFactory", "Failed to init metrics logger",e);
        }
    }

    public RendererBuilder createRendererBuilder(Context mContext, Video video, AbstractRendererBuilder.FormatEvaluatorListener formatEvaluatorListener) {
        RendererBuilder rendererBuilder = null;
        // Any other video, or a YouTubeVideo of another type, gets null back.
        if ((video instanceof YouTubeVideo) && ((video.getVideoType() == Video.VideoType.DASH_VOD))) {
            NetworkType curNetType = Device.getCurrentNetworkType();
            boolean abma = false;
            // On networks other than 3G or 4G, abma starts as false and the stored toggle is left
            // untouched.
            if (NetworkType.is4G(curNetType) || NetworkType.is3G(curNetType)) {
                //the first choice is random, after that ABMA and non ABMA playback alternate
                abma = AppSettings.getBoolean("exo_abma_playback_next",Math.random() > 0.5);
                AppSettings.putBoolean("exo_abma_playback_next",!abma);
            }
            //precached videos always use ABMA playback
            abma = abma | ((YouTubeVideo) video).isPrecached();
            ProductConfiguration productConfiguration = NetRover.getProductConfiguration();
            // Null when EXO_ALLOWED_FORMATS is not configured; both configurations receive that
            // null as is.
            Set<String> allowedFormats = parseAllowedFormats(productConfiguration);
            if (abma) {
                SmartStreamingPlayerConfiguration config = new DynamicSmartStreamingPlayerConfiguration(productConfiguration, video.getContentId(),video.getUrl(),allowedFormats);
                rendererBuilder = new SmartStreamingYouTubeDASHRendererBuilder(mContext, config, (YouTubeVideo) video,formatEvaluatorListener);
            } else {
                PlayerConfiguration config = new DynamicPlayerConfig(productConfiguration, video.getContentId(), video.getUrl(), allowedFormats);
                rendererBuilder = new YouTubeDASHRendererBuilder(mContext, config, (YouTubeVideo) video,formatEvaluatorListener);
            }
        }
        return rendererBuilder;
    }

    private void initMetricsLogging() throws IOException {
        // Initializes only when no logger exists yet, so later factory instances reuse the log
        // already opened.
        if (PlaybackMetrics.getLogger() == null) {
            File logFile = new File(OLogger.getLogDirectory(), "playback_metrics.log");
            PlaybackMetrics.initLogger(logFile);
        }
    }

    private static Set<String> parseAllowedFormats(ProductConfiguration productConfiguration) {
        String allowedFormats = productConfiguration.getString("EXO_ALLOWED_FORMATS", null);
        Set<String> formatsSet = null;
        if (allowedFormats != null) {
            // Example: "a:b:a" gives the set {a, b}, with duplicates collapsed. An empty string
            // gives a set holding one empty string.
            formatsSet = new HashSet<>(Arrays.asList(allowedFormats.split(":")));
        }
        return formatsSet;
    }
}
