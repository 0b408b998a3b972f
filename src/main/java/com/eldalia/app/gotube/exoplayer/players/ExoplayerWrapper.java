/*
 * Wraps an ExoPlayer with four renderer slots whose renderers are built asynchronously by a
 * RendererBuilder, with progress tracked in rendererBuildingState (idle, building, built). prepare
 * starts a build; the builder's callback either hands renderers to onRenderers, which normalizes
 * them, pushes the surface and track selections and then prepares the player, or reports failure
 * through onRenderersError. getPlaybackState merges build state with player state, and
 * maybeReportPlayerState sends it to PlaybackListeners only when it or playWhenReady changes.
 * Codec, chunk source and bandwidth callbacks are logged and forwarded to the info and internal
 * error listeners when they are set.
 */
package com.eldalia.app.gotube.exoplayer.players;

import android.media.MediaCodec;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.MultiTrackChunkSource;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.eldalia.app.gotube.GoTubeLogger;
import com.eldalia.app.gotube.exoplayer.ObservablePlayerControl;
import com.eldalia.app.gotube.exoplayer.builders.RendererBuilder;
import com.eldalia.app.gotube.exoplayer.builders.RendererBuilderCallback;
import com.eldalia.app.gotube.exoplayer.builders.SmartStreamingYouTubeDASHRendererBuilder;
import com.eldalia.app.gotube.exoplayer.builders.YouTubeDASHRendererBuilder;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExoplayerWrapper
    implements
    ExoPlayer.Listener,
    MediaCodecAudioTrackRenderer.EventListener,
    MediaCodecVideoTrackRenderer.EventListener,
    ChunkSampleSource.EventListener,
    DefaultBandwidthMeter.EventListener, Player {

  /**
   * Created with four renderer slots; TYPE_VIDEO, TYPE_AUDIO and TYPE_TEXT index into them.
   */
  private final ExoPlayer player;
  private final ObservablePlayerControl playerControl;
  private final Handler mainHandler;
  /**
   * A copy-on-write list lets listeners be added while a notification loop is running, since each
   * loop iterates a snapshot.
   */
  private final CopyOnWriteArrayList<PlaybackListener> playbackListeners;

  /**
   * Last state and playWhenReady passed to onStateChanged, kept so identical states are not
   * reported twice; playWhenReady starts false.
   */
  private int lastReportedPlaybackState;
  private boolean lastReportedPlayWhenReady;

  /**
   * The pixel aspect ratio is dropped; listeners only get width and height.
   */
  @Override public void onVideoSizeChanged(int width, int height, float ratio) {
    for( PlaybackListener playbackListener : playbackListeners) {
      playbackListener.onVideoSizeChanged(width, height);
    }
  }

  private Surface surface;
  /**
   * trackNames and multiTrackSources are assigned only in onRenderers and are null until the first
   * build completes.
   */
  private String[][] trackNames;
  private MultiTrackChunkSource[] multiTrackSources;
  private TrackRenderer videoRenderer;

  private RendererBuilder rendererBuilder;
  /**
   * Non-null only while a build is outstanding; cleared when results arrive or on release.
   */
  private InternalRendererBuilderCallback builderCallback;
  private int rendererBuildingState;

  private TextListener textListener;
  private InfoListener infoListener;
  private InternalErrorListener internalErrorListener;
  @Override public void onDrawnToSurface(Surface surface) {
  }

  @Override public void onAudioTrackWriteError(AudioTrack.WriteException e) {

  }

  public interface PlaybackListener {
    void onStateChanged(boolean playWhenReady, int state);
    void onError(Exception e);
    void onSeek(int pos);
    void onVideoSizeChanged(int width, int height);
  }

  public interface InfoListener {
    void onDroppedFrames(int count, long elapsed);
    void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);
    void onLoadStarted(int sourceId, String formatId, int trigger, boolean isInitialization, int mediaStartTimeMs, int mediaEndTimeMs, long length);
    void onLoadCompleted(int sourceId, long bytesLoaded);
    void onLoadCanceled(int sourceId, long bytesLoaded);
    void onVideoFormatEnabled(String formatId, int trigger, int mediaTimeMs);
    void onAudioFormatEnabled(String formatId, int trigger, int mediaTimeMs);
  }

  public interface TextListener {
  }

  public interface InternalErrorListener {
    void onRendererInitializationError(Exception e);
    void onAudioTrackInitializationError(AudioTrack.InitializationException e);
    void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e);
    void onCryptoError(MediaCodec.CryptoException e);
    void onUpstreamError(int sourceId, IOException e);
    void onConsumptionError(int sourceId, IOException e);
  }

  public ExoplayerWrapper(int minBufferMs, int minRebufferMs) {
    // 4 is the renderer count, matching the four-entry arrays used in onRenderers.
    this.player = ExoPlayer.Factory.newInstance(4, minBufferMs , minRebufferMs);
    player.addListener(this);
    playerControl = new ObservablePlayerControl(this);
    // A Handler made with no arguments binds to the constructing thread's Looper, so the wrapper
    // must be created on a Looper thread.
    mainHandler = new Handler();
    playbackListeners = new CopyOnWriteArrayList<PlaybackListener>();
    lastReportedPlaybackState = ExoPlayer.STATE_IDLE;
    rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
    // Disable text initially.
    trackStateForType = new int[4];
    // Video and audio keep the array default 0, which pushTrackSelection sends as track index 0
    // for multi-track sources.
    trackStateForType[TYPE_TEXT] = TRACK_DISABLED;
  }

  @Override public ObservablePlayerControl getPlayerControl() {
    return playerControl;
  }

  @Override public void addListener(PlaybackListener listener) {
    playbackListeners.add(listener);
  }

  @Override public void setTextListener(TextListener listener) {
    textListener = listener;
  }

  @Override public void setSurface(Surface surface) {
    this.surface = surface;
    // Does nothing until renderers are built; onRenderers pushes the stored surface then.
    pushSurfaceAndVideoTrack(false);
  }

  @Override public void blockingClearSurface() {
    surface = null;
    // Blocks until the video renderer has taken the null surface, so the caller can destroy the
    // old surface afterwards.
    pushSurfaceAndVideoTrack(true);
  }

  public void prepare(RendererBuilder builder) {
    // A built player is stopped before it is given new renderers.
    if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT) {
      player.stop();
    }
    if (builderCallback != null) {
      // Cancelling marks the earlier callback, so a late result from the previous build is dropped
      // instead of replacing this one.
      builderCallback.cancel();
    }
    rendererBuildingState = RENDERER_BUILDING_STATE_BUILDING;
    // Reports STATE_PREPARING, since getPlaybackState maps the building state to it.
    maybeReportPlayerState();
    builderCallback = new InternalRendererBuilderCallback();
    rendererBuilder = builder;
    // The builder is stored first so release can destroy it even while the build is still running.
    builder.buildRenderers(this, builderCallback);
  }

  /**
   * Invoked with the results from a {@link RendererBuilder}.
   */
  public void onRenderers(String[][] trackNames, MultiTrackChunkSource[] multiTrackSources,
      TrackRenderer[] renderers) {
    // Cleared so a later prepare or release does not cancel a build that has already finished.
    builderCallback = null;
    // Normalize the results.
    if (trackNames == null) {
      trackNames = new String[4][];
    }
    if (multiTrackSources == null) {
      multiTrackSources = new MultiTrackChunkSource[4];
    }
    // Assumes renderers has at least four entries. Example: a renderer whose multi-track source
    // has 3 tracks gets String[3] of nulls, one without a source gets String[1].
    for (int i = 0; i < trackStateForType.length; i++) {
      if (renderers[i] == null) {
        // Convert a null renderer to a dummy renderer.
        renderers[i] = new DummyTrackRenderer();
      } else if (trackNames[i] == null) {
        // We have a renderer so we must have track names for it.
        trackNames[i] = new String[multiTrackSources[i] == null ? 1 : multiTrackSources[i].getTrackCount()];
      }
    }
    // Complete preparation.
    this.videoRenderer = renderers[TYPE_VIDEO];
    this.trackNames = trackNames;
    this.multiTrackSources = multiTrackSources;
    // Set before the push calls, which return early unless the state is BUILT.
    rendererBuildingState = RENDERER_BUILDING_STATE_BUILT;
    maybeReportPlayerState();
    pushSurfaceAndVideoTrack(false);
    // Text is passed true too, but its TRACK_DISABLED state keeps it off.
    pushTrackSelection(TYPE_AUDIO, true);
    pushTrackSelection(TYPE_TEXT, true);
    // Prepared last, so the surface and enabled flags are already queued for the new renderers.
    player.prepare(renderers);
  }

  public void onRenderersError(Exception e) {
    builderCallback = null;
    GoTubeLogger.warning("ExoplayerWrapper", e.getMessage(), e);
    if( this.internalErrorListener != null) {
      internalErrorListener.onRendererInitializationError(e);
    }
    for( PlaybackListener playbackListener : playbackListeners ) {
      playbackListener.onError(e);
    }
    // Back to idle, so getPlaybackState reads the player's own state again.
    rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
    maybeReportPlayerState();
  }

  /* player controls */
  @Override public void seekTo(int pos) {
    // Listeners hear about the seek before the player is told to seek.
    for( PlaybackListener playbackListener : playbackListeners ) {
      playbackListener.onSeek(pos);
    }
    player.seekTo(pos);
  }

  @Override public void release() {
    if (builderCallback != null) {
      // Cancel before destroying the builder so a result arriving later never reaches the released
      // player.
      builderCallback.cancel();
      builderCallback = null;
    }
    rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
    surface = null;
    if( rendererBuilder != null ) {
      rendererBuilder.destroy();
    }
    // Clearing first means later state reports reach no listener.
    playbackListeners.clear();
    player.release();
  }

  @Override public String getPlaybackType() {
    // instanceof is false for null, so "WAT" is returned when no builder has been set.
    return rendererBuilder instanceof SmartStreamingYouTubeDASHRendererBuilder ? "EXO_ABMA" : rendererBuilder instanceof YouTubeDASHRendererBuilder ? "EXO_VANILLA" : "WAT";
  }

  /**
   * Example: while building it returns STATE_PREPARING; once built but the player is still
   * STATE_IDLE, it also returns STATE_PREPARING; otherwise it returns the player's own state.
   */
  public int getPlaybackState() {
    int playbackState;
    if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILDING) {
      playbackState = ExoPlayer.STATE_PREPARING;
    } else {
      playbackState = player.getPlaybackState();
      if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT
          && playbackState == ExoPlayer.STATE_IDLE) {
        // Renderers are built but the player has not been prepared yet.
        playbackState = ExoPlayer.STATE_PREPARING;
      }
    }
    return playbackState;
  }

  @Override public long getCurrentPosition() {
    return player.getCurrentPosition();
  }

  @Override public long getDuration() {
    return player.getDuration();
  }

  @Override public int getBufferedPercentage() {
    return player.getBufferedPercentage();
  }

  @Override public boolean getPlayWhenReady() {
    return player.getPlayWhenReady();
  }

  @Override public void setPlayWhenReady(boolean playWhenReady) {
    GoTubeLogger.verbose("ExoplayerWrapper", "setPlayWhenReady(" + playWhenReady + ")");
    player.setPlayWhenReady(playWhenReady);
  }

  public Handler getMainHandler() {
    return mainHandler;
  }

  // ExoPlayer.Listener implementation

  @Override public void onPlayerStateChanged(boolean playWhenReady, int state) {
    // The arguments are ignored and the state recomputed so that build state is merged in.
    maybeReportPlayerState();
  }

  @Override public void onPlayWhenReadyCommitted() {
    GoTubeLogger.verbose("ExoplayerWrapper", "onPlayWhenReadyCommitted()");
  }

  @Override public void onPlayerError(ExoPlaybackException exception) {
    GoTubeLogger.warning("ExoplayerWrapper", exception.getMessage(), exception);
    // Resetting to idle stops a built-but-idle player from being reported as preparing.
    rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
    for( PlaybackListener playbackListener : playbackListeners ) {
      playbackListener.onError(exception);
    }
  }

  private class InternalRendererBuilderCallback implements RendererBuilderCallback {
    /**
     * Set once by cancel and never cleared; a callback object serves a single build.
     */
    private boolean canceled;

    public void cancel() {
      canceled = true;
    }

    @Override public void onRenderersBuilt(TrackRenderer[] trackRenderers) {
      if (!canceled) {
        // Passes the wrapper's current trackNames and multiTrackSources fields, null on the first
        // build, which onRenderers turns into empty four-entry arrays.
        ExoplayerWrapper.this.onRenderers(trackNames, multiTrackSources, trackRenderers);
      }
    }

    @Override public void onRenderersError(RendererBuilderCallback.RendererBuilderException e) {
      if (!canceled) {
        ExoplayerWrapper.this.onRenderersError(e);
      }
    }
  }

  // DefaultBandwidthMeter
  @Override public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
    // Bandwidth samples are dropped when no info listener is set.
    if( this.infoListener != null ) {
      this.infoListener.onBandwidthSample(elapsedMs, bytes, bitrateEstimate);
    }
  }

  // MediaCodecTrackRenderer.EventListener implementation

  @Override public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
    GoTubeLogger.warning("ExoplayerWrapper", e.getMessage(), e);
    if( this.internalErrorListener != null ) {
      this.internalErrorListener.onDecoderInitializationError(e);
    }
  }

  @Override public void onCryptoError(MediaCodec.CryptoException e) {
    GoTubeLogger.warning("ExoplayerWrapper", e.getMessage(), e);
    if( this.internalErrorListener != null ) {
      this.internalErrorListener.onCryptoError(e);
    }
  }

  // MediaCodecAudioTrackRenderer.EventListener
  @Override public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
    GoTubeLogger.warning("ExoplayerWrapper", e.getMessage(), e);
    if( this.internalErrorListener != null ) {
      this.internalErrorListener.onAudioTrackInitializationError(e);
    }
  }

  // ChunkSampleSource.EventListener implementation

  @Override public void onDroppedFrames(int count, long elapsed) {
    if( this.infoListener != null ) {
      infoListener.onDroppedFrames(count, elapsed);
    }
  }

  @Override public void onLoadStarted(int sourceId, String formatId, int trigger, boolean isInitialization, int mediaStartTimeMs, int mediaEndTimeMs, long length) {
    if( this.infoListener != null ) {
      this.infoListener.onLoadStarted(sourceId, formatId, trigger, isInitialization, mediaStartTimeMs, mediaEndTimeMs, length);
    }
  }

  @Override public void onLoadCompleted(int sourceId, long bytesLoaded) {
    if( this.infoListener != null ) {
      this.infoListener.onLoadCompleted(sourceId, bytesLoaded);
    }
  }

  @Override public void onLoadCanceled(int sourceId, long bytesLoaded) {
    if( this.infoListener != null ) {
      this.infoListener.onLoadCanceled(sourceId, bytesLoaded);
    }
  }

  @Override public void onUpstreamDiscarded(int sourceId, int mediaStartTimeMs, int mediaEndTimeMs, long totalBytes) {
    // Do nothing for now.
  }

  @Override public void onDownstreamFormatChanged(int sourceId, String formatId, int trigger, int mediaTimeMs) {
    if( this.infoListener != null ) {
      // sourceId is compared with the renderer type indices; text and other sources are not
      // forwarded.
      if( sourceId == TYPE_VIDEO ) {
        this.infoListener.onVideoFormatEnabled(formatId, trigger, mediaTimeMs);
      } else if( sourceId == TYPE_AUDIO ) {
        this.infoListener.onAudioFormatEnabled(formatId, trigger, mediaTimeMs);
      }
    }
  }

  @Override public void onDownstreamDiscarded(int sourceId, int mediaStartTimeMs, int mediaEndTimeMs, long totalBytes) {
    // Do nothing for now.
  }

  @Override public void onUpstreamError(int sourceId, IOException e) {
    GoTubeLogger.warning("ExoplayerWrapper", e.getMessage(), e);
    if( this.internalErrorListener != null ) {
      this.internalErrorListener.onUpstreamError(sourceId, e);
    }
  }

  @Override public void onConsumptionError(int sourceId, IOException e) {
    GoTubeLogger.warning("ExoplayerWrapper", e.getMessage(), e);
    if( this.internalErrorListener != null ) {
      this.internalErrorListener.onConsumptionError(sourceId, e);
    }
  }

  // Internal logic
  private void maybeReportPlayerState() {
    // Example: prepare with playWhenReady false moves from (false, STATE_IDLE) to (false,
    // STATE_PREPARING), so one onStateChanged fires; calling again with no change fires nothing.
    boolean playWhenReady = player.getPlayWhenReady();
    int playbackState = getPlaybackState();
    if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
      GoTubeLogger.verbose("ExoplayerWrapper", "onStateChanged(" + playWhenReady + ", " + playbackState + ")");
      for( PlaybackListener playbackListener : playbackListeners ) {
        playbackListener.onStateChanged(playWhenReady, playbackState);
      }
      // Updated only after every listener has been notified.
      lastReportedPlayWhenReady = playWhenReady;
      lastReportedPlaybackState = playbackState;
    }
  }

  private void pushSurfaceAndVideoTrack(boolean blockForSurfacePush) {
    // Before renderers exist there is no video renderer to message; onRenderers repeats this push.
    if (rendererBuildingState != RENDERER_BUILDING_STATE_BUILT) {
      return;
    }
    if (blockForSurfacePush) {
      player.blockingSendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
    } else {
      player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
    }
    // Video is enabled only with a surface that is non-null and still valid, so clearing the
    // surface also disables video.
    pushTrackSelection(TYPE_VIDEO, surface != null && surface.isValid());
  }

  private void pushTrackSelection(int type, boolean allowRendererEnable) {
    if (rendererBuildingState != RENDERER_BUILDING_STATE_BUILT) {
      return;
    }
    // Either TRACK_DISABLED or a track index for the type's multi-track source.
    int trackState = trackStateForType[type];
    if (trackState == TRACK_DISABLED) {
      player.setRendererEnabled(type, false);
    } else if (multiTrackSources[type] == null) {
      player.setRendererEnabled(type, allowRendererEnable);
    } else {
      // For a multi-track source, playback is paused and the renderer disabled while the track is
      // switched, then both are restored in reverse order.
      boolean playWhenReady = player.getPlayWhenReady();
      player.setPlayWhenReady(false);
      player.setRendererEnabled(type, false);
      player.sendMessage(multiTrackSources[type], MultiTrackChunkSource.MSG_SELECT_TRACK, trackState);
      player.setRendererEnabled(type, allowRendererEnable);
      player.setPlayWhenReady(playWhenReady);
    }
  }

  /**
   * Track state meaning the renderer of that type stays off whatever allowRendererEnable says.
   */
  private static final int TRACK_DISABLED = -1;
  private int[] trackStateForType;
  /**
   * Type constants are positions in the renderer, track-name and source arrays.
   */
  private static final int TYPE_VIDEO = 0;
  private static final int TYPE_AUDIO = 1;
  private static final int TYPE_TEXT = 2;
  /**
   * Build states; only BUILT lets surface and track selections reach the player.
   */
  private static final int RENDERER_BUILDING_STATE_IDLE = 1;
  private static final int RENDERER_BUILDING_STATE_BUILDING = 2;
  private static final int RENDERER_BUILDING_STATE_BUILT = 3;

}
