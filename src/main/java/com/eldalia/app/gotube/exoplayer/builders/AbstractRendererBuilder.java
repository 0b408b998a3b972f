/*
 * Builds the shared pieces of an ExoPlayer renderer setup and records playback metrics for one
 * session. buildRenderers stores the player and callback, starts a metrics listener, then calls
 * the subclass's loadRepresentations. The subclass feeds representations through
 * addRepresentation, and onRepresentationsLoaded turns the collected lists into arrays, logs their
 * formats and hands them to initializeRenderers. The allocator, load control, bandwidth meters and
 * format evaluators are built lazily on first request and cached in fields, using protected build
 * methods that subclasses can override. Every lazy getter reaches getMainHandler, which reads the
 * player, so they only work after buildRenderers has run; destroy flushes meters, logs the metrics
 * and drops the cached objects.
 */
package com.eldalia.app.gotube.exoplayer.builders;

import android.content.Context;
import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.Representation;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.BufferPool;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.eldalia.app.gotube.exoplayer.config.PlayerConfiguration;
import com.eldalia.app.gotube.exoplayer.extensions.MinimumFormatEvaluator;
import com.eldalia.app.gotube.exoplayer.extensions.TargetBitrateFormatEvaluator;
import com.eldalia.app.gotube.exoplayer.extensions.TargetFormatEvaluator;
import com.eldalia.app.gotube.exoplayer.logging.PlaybackMetrics;
import com.eldalia.app.gotube.exoplayer.logging.PlaybackMetricsListener;
import com.eldalia.app.gotube.exoplayer.logging.TrackedBufferPool;
import com.eldalia.app.gotube.exoplayer.logging.TrackedFormatEvaluator;
import com.eldalia.app.gotube.exoplayer.players.ExoplayerWrapper;
import com.eldalia.app.gotube.exoplayer.players.Player;
import com.eldalia.common.Device;
import com.eldalia.smartstreaming.exoextensions.EffectiveBandwidthMeter;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public abstract class AbstractRendererBuilder implements RendererBuilder {

    private final Context mContext;
    private final PlayerConfiguration mConfiguration;

    private ExoplayerWrapper mPlayer;
    private RendererBuilderCallback mRendererBuilderCallback;

    /**
     * Filled by addRepresentation in arrival order; read by onRepresentationsLoaded and, for
     * video, when the video evaluator is first built.
     */
    private final List<Representation> mVideoRepresentations;
    private final List<Representation> mAudioRepresentations;

    private DefaultBandwidthMeter mBandwidthMeter;
    private EffectiveBandwidthMeter mEffectiveBandwidthMeter;
    private LoadControl mLoadControl;
    private Allocator mAllocator;

    private TargetFormatEvaluator mVideoFormatSelector;
    private FormatEvaluator mAudioFormatEvaluator;

    private PlaybackMetricsListener mMetricsListener;
    private PlaybackMetrics mMetrics;

    /**
     * May be null, in which case creation of the video evaluator is simply not reported.
     */
    private FormatEvaluatorListener mFormatEvaluatorListener;

    protected AbstractRendererBuilder(Context context, PlayerConfiguration configuration,
                                      FormatEvaluatorListener formatEvaluatorListener) {
        mContext = context;
        mConfiguration = configuration;
        mVideoRepresentations = new LinkedList<>();
        mAudioRepresentations = new LinkedList<>();
        // The metrics object exists from construction, before any player is attached, so its
        // session id is fixed when the builder is created.
        mMetrics = new PlaybackMetrics(
                generateSessionId(configuration.getContentId(), context.getPackageName(),
                        configuration.getLastUpdateTime()));
        mFormatEvaluatorListener = formatEvaluatorListener;
    }

    /**
     * Joins content id, current wall-clock time, package name, a fixed number and the
     * configuration's last update time with hyphens. For example, content "abc", time 1000,
     * package "com.x" and update time 5 give "abc-1000-com.x-10109-5". The current time makes ids
     * for the same content differ between sessions.
     */
    protected static String generateSessionId(String contentId, String packageName,
                                              long lastConfigUpdateTime) {
        return String.format("%s-%d-%s-%d-%d", contentId, System.currentTimeMillis(), packageName,
                10109, lastConfigUpdateTime);
    }

    @Override
    public PlayerConfiguration getPlayerConfiguration() {
        return mConfiguration;
    }

    @Override
    public void destroy() {
        // Flushed before the field is cleared; a later getEffectiveBandwidthMeter call would build
        // a fresh one.
        if(mEffectiveBandwidthMeter != null) {
            mEffectiveBandwidthMeter.flush();
            mEffectiveBandwidthMeter = null;
        }
        // Metrics are only logged if buildRenderers ran, since that is where the listener is
        // created.
        if(mMetricsListener != null) {
            // Trimming first means onPreAllocation reports the pool after the load control has
            // released its unused allocations.
            if(mAllocator != null) {
                mLoadControl.trimAllocator();
                mMetricsListener.onPreAllocation(mAllocator);
            }

            // Stop listening and log metrics.
            mMetricsListener.stopListening(mContext);
            PlaybackMetrics.getLogger().debug(mMetrics.write());
        }
        // Clearing these makes the lazy getters build new objects if they are called again.
        mPlayer = null;
        mRendererBuilderCallback = null;
        mAllocator = null;
        mBandwidthMeter = null;
        mLoadControl = null;
        mVideoFormatSelector = null;
        mAudioFormatEvaluator = null;
    }

    /**
     * Implementations gather representations through addRepresentation; onRepresentationsLoaded is
     * the step that passes them on to initializeRenderers.
     */
    protected abstract void loadRepresentations();

    /**
     * Receives the filtered arrays in the order they were added; the subclass here builds the
     * renderers and reports them through getCallback().
     */
    protected abstract void initializeRenderers(Representation[] videoRepresentations,
                                                Representation[] audioRepresentations);

    public Context getContext() {
        return mContext;
    }

    public Player getPlayer() {
        return mPlayer;
    }

    public RendererBuilderCallback getCallback() {
        return mRendererBuilderCallback;
    }

    /**
     * Throws a NullPointerException before buildRenderers has set the player, and every lazy
     * getter below depends on it.
     */
    public final Handler getMainHandler() {
        return mPlayer.getMainHandler();
    }

    public PlaybackMetricsListener getMetricsListener() {
        return mMetricsListener;
    }

    public PlaybackMetrics getMetrics() {
        return mMetrics;
    }

    /**
     * Subclasses return true to have onRepresentationsLoaded set the ABMA flag in the metrics.
     */
    public boolean isSmartStreamingPlayback() {
        return false;
    }

    @Override
    public final void buildRenderers(ExoplayerWrapper player,
                                     RendererBuilderCallback rendererBuilderCallback) {
        // The player must be stored before the metrics listener is made, because getMainHandler
        // reads it.
        mPlayer = player;
        mRendererBuilderCallback = rendererBuilderCallback;
        mMetricsListener = new PlaybackMetricsListener(player, mMetrics, getMainHandler());
        mMetricsListener.startListening(mContext);
        mPlayer.addListener(mMetricsListener);
        // Called last, so the loading code can already use the player, callback and metrics
        // listener.
        loadRepresentations();
    }

    /**
     * Representations that fail isRepresentationAllowed, or have a type other than video or audio,
     * are dropped silently.
     */
    protected final void addRepresentation(int adaptationSetType, Representation representation) {
        if (isRepresentationAllowed(representation)) {
            switch (adaptationSetType) {
                case AdaptationSet.TYPE_VIDEO: // video
                    mVideoRepresentations.add(representation);
                    break;
                case AdaptationSet.TYPE_AUDIO: // audio
                    mAudioRepresentations.add(representation);
                    break;
            }
        }
    }

    /**
     * A null allowed set accepts everything; otherwise the format id must be in the set. With
     * {"137","140"}, a representation with id "22" is rejected, and an empty set rejects all.
     */
    protected boolean isRepresentationAllowed(Representation representation) {
        Set<String> allowedFormats = getPlayerConfiguration().getAllowedFormats();
        return allowedFormats == null || allowedFormats.contains(representation.format.id);
    }

    /**
     * The arrays are snapshots, so initializeRenderers sees only what addRepresentation collected
     * before this call.
     */
    protected final void onRepresentationsLoaded() {
        Representation[] videoRepresentationsArray = mVideoRepresentations
                .toArray(new Representation[mVideoRepresentations.size()]);
        Representation[] audioRepresentationsArray = mAudioRepresentations
                .toArray(new Representation[mAudioRepresentations.size()]);

        // Every video and audio format id is recorded with its bitrate for the metrics log.
        for (Representation representation : videoRepresentationsArray) {
            mMetrics.putFormat(representation.format.id, representation.format.bitrate);
        }
        for (Representation representation : audioRepresentationsArray) {
            mMetrics.putFormat(representation.format.id, representation.format.bitrate);
        }

        mMetrics.setABMAEnabled(isSmartStreamingPlayback());
        mMetrics.setCarrier(Device.getMobileCarrierName());

        // The duration comes from the first audio representation; with no audio, no duration is
        // set.
        if (audioRepresentationsArray.length > 0) {
            mMetrics.setDurationMs(audioRepresentationsArray[0].periodDurationMs);
        }

        initializeRenderers(videoRepresentationsArray, audioRepresentationsArray);
    }

    /**
     * The pool is wrapped so allocation activity reaches the metrics listener; it is built once
     * and shared with the load control.
     */
    public final Allocator getAllocator() {
        if (mAllocator == null) {
            mAllocator = new TrackedBufferPool(buildAllocator(), getMainHandler(),
                    getMetricsListener());
        }
        return mAllocator;
    }

    public final LoadControl getLoadControl() {
        if (mLoadControl == null) {
            // Passes no listener; a subclass that needs one overrides buildLoadControl and
            // supplies its own.
            mLoadControl= buildLoadControl(null);
        }
        return mLoadControl;
    }

    public final DefaultBandwidthMeter getBandwidthMeter() {
        if (mBandwidthMeter == null) {
            mBandwidthMeter = buildBandwidthMeter();
        }
        return mBandwidthMeter;
    }

    public final EffectiveBandwidthMeter getEffectiveBandwidthMeter() {
        if(mEffectiveBandwidthMeter == null) {
            mEffectiveBandwidthMeter = buildEffectiveBandwidthMeter();
        }
        return mEffectiveBandwidthMeter;
    }

    protected EffectiveBandwidthMeter buildEffectiveBandwidthMeter() {
        return new EffectiveBandwidthMeter(getMainHandler(), getMetricsListener());
    }

    protected LoadControl buildLoadControl(DefaultLoadControl.EventListener listener) {
        // Going through getAllocator makes the load control use the same tracked pool that destroy
        // later trims and reports.
        return new DefaultLoadControl(getAllocator(), getMainHandler(), listener,
               getPlayerConfiguration().getMinBufferFillThresholdMs(),
                getPlayerConfiguration().getMaxBufferFillThresholdMs(),
                getPlayerConfiguration().getMinBufferUtilizationPercentage(),
               getPlayerConfiguration().getMaxBufferUtilizationPercentage());
    }

    protected Allocator buildAllocator() {
        // Sample source buffer sizes are computed as multiples of this segment size.
        return new BufferPool(getPlayerConfiguration().getBufferSegmentSize());
    }

    protected DefaultBandwidthMeter buildBandwidthMeter() {
        return new DefaultBandwidthMeter(getMainHandler(), getMetricsListener());
    }

    protected FormatEvaluator buildVideoFormatEvaluator() {
        // Adaptive mode switches formats by measured bandwidth with the configured thresholds;
        // otherwise a fixed evaluator aims at the initial bitrate.
        return getPlayerConfiguration().isVideoAdaptive() ?
                new FormatEvaluator.AdaptiveEvaluator(getBandwidthMeter(),
                        getPlayerConfiguration().getInitialBitrate(),
                        getPlayerConfiguration().getUpshiftThresholdMs(),
                        getPlayerConfiguration().getDownshiftThresholdMs(),
                        getPlayerConfiguration().getDiscardLowerqualityThresholdMs(),
                        getPlayerConfiguration().getBandwidthFraction()) :
                new TargetBitrateFormatEvaluator(getPlayerConfiguration().getInitialBitrate());
    }

    public final FormatEvaluator getVideoFormatEvaluator() {
        // Built once from the video formats collected so far, so the first call must come after
        // representations are loaded; later additions are not seen.
        if (mVideoFormatSelector == null) {
            List<Format> formats = new LinkedList<>();
            for (Representation representation : mVideoRepresentations) {
                formats.add(representation.format);
            }
            // The chosen evaluator is wrapped for metrics tracking, then wrapped again together
            // with the list of video formats.
            mVideoFormatSelector = new TargetFormatEvaluator(
                    new TrackedFormatEvaluator(buildVideoFormatEvaluator(), getMainHandler(),
                            getMetricsListener()),
                    formats
            );
            // The listener hears only about this first creation, since later calls return the
            // cached object.
            if(mFormatEvaluatorListener != null) {
                mFormatEvaluatorListener.onFormatEvaluatorCreated(mVideoFormatSelector);
            }
        }
        return mVideoFormatSelector;
    }

    public final FormatEvaluator getAudioFormatEvaluator() {
        if (mAudioFormatEvaluator == null) {
            mAudioFormatEvaluator = new TrackedFormatEvaluator(buildAudioFormatEvaluator(),
                    getMainHandler(), getMetricsListener());
        }
        return mAudioFormatEvaluator;
    }

    protected FormatEvaluator buildAudioFormatEvaluator() {
        // Non-adaptive audio uses MinimumFormatEvaluator rather than a target bitrate, unlike
        // video.
        return getPlayerConfiguration().isAudioAdaptive() ?
                new FormatEvaluator.AdaptiveEvaluator(getBandwidthMeter(),
                        getPlayerConfiguration().getInitialBitrate(),
                        getPlayerConfiguration().getUpshiftThresholdMs(),
                        getPlayerConfiguration().getDownshiftThresholdMs(),
                        getPlayerConfiguration().getDiscardLowerqualityThresholdMs(),
                        getPlayerConfiguration().getBandwidthFraction()) :
                new MinimumFormatEvaluator();
    }

    /**
     * Lets the caller receive the video evaluator as soon as it is created.
     */
    public interface FormatEvaluatorListener {
        void onFormatEvaluatorCreated(FormatEvaluator formatEvaluator);
    }
}
