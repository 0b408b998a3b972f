// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer;

import android.media.MediaCodec;

import java.io.IOException;

/**
 * A renderer fed by a {@link SampleSource}. It decodes nothing: each step lets the source load and
 * drop media around the playback position, and the source's buffered position tells the player
 * whether the track is ready or ended.
 */
public abstract class MediaCodecTrackRenderer extends TrackRenderer {

  public interface EventListener {
    void onDecoderInitializationError(DecoderInitializationException e);
    void onCryptoError(MediaCodec.CryptoException e);
  }

  public static class DecoderInitializationException extends Exception {
  }

  private final SampleSource source;

  protected MediaCodecTrackRenderer(SampleSource source) {
    this.source = source;
  }

  @Override
  protected boolean prepare() throws ExoPlaybackException {
    try {
      return source.prepare();
    } catch (IOException e) {
      throw new ExoPlaybackException(e);
    }
  }

  @Override
  protected long getDurationUs() {
    return source.getDurationUs();
  }

  @Override
  protected long getBufferedPositionUs() {
    return source.getBufferedPositionUs();
  }

  @Override
  protected void enable(long positionUs) {
    source.enable(positionUs);
  }

  @Override
  protected void disable() {
    source.disable();
  }

  @Override
  protected void seekTo(long positionUs) {
    source.seekToUs(positionUs);
  }

  @Override
  protected void doSomeWork(long positionUs) throws ExoPlaybackException {
    try {
      source.continueBuffering(positionUs);
    } catch (IOException e) {
      throw new ExoPlaybackException(e);
    }
  }

  @Override
  protected void release() {
    source.release();
  }
}
