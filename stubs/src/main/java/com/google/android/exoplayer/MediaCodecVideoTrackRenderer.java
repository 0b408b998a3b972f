// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer;

import android.os.Handler;
import android.view.Surface;

/**
 * The video renderer. It keeps the surface it is sent but draws nothing on it.
 */
public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

  public interface EventListener extends MediaCodecTrackRenderer.EventListener {
    void onDroppedFrames(int count, long elapsed);
    void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
    void onDrawnToSurface(Surface surface);
  }

  /** Message carrying the {@link Surface} to render to, or null. */
  public static final int MSG_SET_SURFACE = 1;

  private Surface surface;

  public MediaCodecVideoTrackRenderer(SampleSource source, int videoScalingMode,
      long allowedJoiningTimeMs, Handler eventHandler, EventListener eventListener,
      int maxDroppedFrameCountToNotify) {
    super(source);
  }

  @Override
  public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    if (messageType == MSG_SET_SURFACE) {
      surface = (Surface) message;
    }
  }
}
