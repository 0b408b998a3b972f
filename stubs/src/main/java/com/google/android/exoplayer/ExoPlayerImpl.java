// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The player behind {@link ExoPlayer.Factory}. Calls are queued to an internal thread, which
 * also steps the enabled renderers every few milliseconds. The position advances with
 * {@link SystemClock#elapsedRealtime()} while the state is READY and playWhenReady is set.
 * State changes are posted, in order, to the thread that created the player.
 */
final class ExoPlayerImpl implements ExoPlayer, Runnable {

  private static final int WORK_INTERVAL_MS = 10;

  private abstract static class Task {
    abstract void run() throws ExoPlaybackException;
  }

  private final Handler eventHandler;
  private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
  private final LinkedBlockingQueue<Task> tasks = new LinkedBlockingQueue<>();
  private final Thread thread;
  private final long minBufferUs;
  private final long minRebufferUs;
  private final boolean[] rendererEnabledFlags;

  // Seen by the creating thread.
  private boolean playWhenReady;
  private int playbackState = STATE_IDLE;
  private volatile long positionUs;
  private volatile long durationUs = TrackRenderer.UNKNOWN_TIME_US;
  private volatile long bufferedPositionUs = TrackRenderer.UNKNOWN_TIME_US;

  // Internal thread only.
  private TrackRenderer[] renderers;
  private boolean[] rendererActive;
  private final boolean[] enabled;
  private int state = STATE_IDLE;
  private boolean internalPlayWhenReady;
  private boolean rebuffering;
  private boolean quit;
  private long lastWorkMs;

  ExoPlayerImpl(int rendererCount, int minBufferMs, int minRebufferMs) {
    Looper looper = Looper.myLooper();
    eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    minBufferUs = minBufferMs * 1000L;
    minRebufferUs = minRebufferMs * 1000L;
    rendererEnabledFlags = new boolean[rendererCount];
    enabled = new boolean[rendererCount];
    for (int i = 0; i < rendererCount; i++) {
      rendererEnabledFlags[i] = true;
      enabled[i] = true;
    }
    thread = new Thread(this, "ExoPlayerImplInternal");
    thread.start();
  }

  @Override
  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  @Override
  public int getPlaybackState() {
    return playbackState;
  }

  @Override
  public void prepare(final TrackRenderer... renderers) {
    send(new Task() {
      @Override void run() {
        stopInternal();
        ExoPlayerImpl.this.renderers = renderers;
        rendererActive = new boolean[renderers.length];
        setState(STATE_PREPARING);
      }
    });
  }

  @Override
  public void setRendererEnabled(final int index, final boolean enabled) {
    if (rendererEnabledFlags[index] != enabled) {
      rendererEnabledFlags[index] = enabled;
      send(new Task() {
        @Override void run() throws ExoPlaybackException {
          setRendererEnabledInternal(index, enabled);
        }
      });
    }
  }

  @Override
  public void setPlayWhenReady(final boolean playWhenReady) {
    if (this.playWhenReady != playWhenReady) {
      this.playWhenReady = playWhenReady;
      for (Listener listener : listeners) {
        listener.onPlayerStateChanged(playWhenReady, playbackState);
      }
      send(new Task() {
        @Override void run() {
          internalPlayWhenReady = playWhenReady;
          lastWorkMs = SystemClock.elapsedRealtime();
          eventHandler.post(new Runnable() {
            @Override public void run() {
              for (Listener listener : listeners) {
                listener.onPlayWhenReadyCommitted();
              }
            }
          });
        }
      });
    }
  }

  @Override
  public boolean getPlayWhenReady() {
    return playWhenReady;
  }

  @Override
  public void seekTo(long positionMs) {
    final long seekPositionUs = positionMs * 1000;
    positionUs = seekPositionUs;
    send(new Task() {
      @Override void run() throws ExoPlaybackException {
        seekInternal(seekPositionUs);
      }
    });
  }

  @Override
  public void stop() {
    send(new Task() {
      @Override void run() {
        stopInternal();
      }
    });
  }

  @Override
  public void release() {
    send(new Task() {
      @Override void run() {
        stopInternal();
        quit = true;
      }
    });
    try {
      thread.join();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    eventHandler.removeCallbacksAndMessages(null);
    listeners.clear();
  }

  @Override
  public void sendMessage(final ExoPlayerComponent target, final int messageType,
      final Object message) {
    send(new Task() {
      @Override void run() throws ExoPlaybackException {
        target.handleMessage(messageType, message);
      }
    });
  }

  @Override
  public void blockingSendMessage(final ExoPlayerComponent target, final int messageType,
      final Object message) {
    final CountDownLatch delivered = new CountDownLatch(1);
    send(new Task() {
      @Override void run() throws ExoPlaybackException {
        try {
          target.handleMessage(messageType, message);
        } finally {
          delivered.countDown();
        }
      }
    });
    try {
      delivered.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  @Override
  public long getDuration() {
    long durationUs = this.durationUs;
    return durationUs == TrackRenderer.UNKNOWN_TIME_US ? -1 : durationUs / 1000;
  }

  @Override
  public long getCurrentPosition() {
    return positionUs / 1000;
  }

  @Override
  public int getBufferedPercentage() {
    long durationUs = this.durationUs;
    long bufferedUs = bufferedPositionUs;
    if (bufferedUs == TrackRenderer.END_OF_TRACK_US) {
      return 100;
    }
    if (durationUs <= 0 || bufferedUs == TrackRenderer.UNKNOWN_TIME_US) {
      return 0;
    }
    return (int) Math.min(100, bufferedUs * 100 / durationUs);
  }

  private void send(Task task) {
    tasks.add(task);
  }

  // Internal thread.

  @Override
  public void run() {
    while (!quit) {
      try {
        Task task = tasks.poll(WORK_INTERVAL_MS, TimeUnit.MILLISECONDS);
        if (task != null) {
          task.run();
        }
        if (state == STATE_PREPARING || state == STATE_BUFFERING || state == STATE_READY) {
          doSomeWork();
        }
      } catch (InterruptedException e) {
        quit = true;
      } catch (ExoPlaybackException e) {
        handleError(e);
      } catch (RuntimeException e) {
        handleError(new ExoPlaybackException(e));
      }
    }
  }

  private void doSomeWork() throws ExoPlaybackException {
    long nowMs = SystemClock.elapsedRealtime();
    if (state == STATE_PREPARING) {
      for (TrackRenderer renderer : renderers) {
        if (!renderer.prepare()) {
          return;
        }
      }
      long duration = TrackRenderer.UNKNOWN_TIME_US;
      for (TrackRenderer renderer : renderers) {
        duration = Math.max(duration, renderer.getDurationUs());
      }
      durationUs = duration;
      for (int i = 0; i < renderers.length; i++) {
        if (enabled[i]) {
          renderers[i].enable(positionUs);
          rendererActive[i] = true;
        }
      }
      rebuffering = false;
      lastWorkMs = nowMs;
      setState(STATE_BUFFERING);
    }
    if (state == STATE_READY && internalPlayWhenReady) {
      // The position follows the wall clock here; ExoPlayer 1.x takes it from a renderer's media
      // clock, such as the audio track's, when one provides it.
      long position = positionUs + (nowMs - lastWorkMs) * 1000;
      positionUs = durationUs != TrackRenderer.UNKNOWN_TIME_US ? Math.min(position, durationUs)
          : position;
    }
    lastWorkMs = nowMs;

    long position = positionUs;
    long requiredUs = rebuffering ? minRebufferUs : minBufferUs;
    boolean anyActive = false;
    boolean allEnded = true;
    boolean allReady = true;
    boolean allBuffered = true;
    long minBufferedUs = TrackRenderer.END_OF_TRACK_US;
    // Ready and ended are judged here only from buffered positions and durations; ExoPlayer 1.x
    // also asks each renderer isReady and isEnded.
    for (int i = 0; i < renderers.length; i++) {
      if (!rendererActive[i]) {
        continue;
      }
      anyActive = true;
      TrackRenderer renderer = renderers[i];
      renderer.doSomeWork(position);
      long bufferedUs = renderer.getBufferedPositionUs();
      long rendererDurationUs = renderer.getDurationUs();
      if (bufferedUs == TrackRenderer.END_OF_TRACK_US) {
        // Loaded to the end: ended once the position reaches the renderer's duration.
        allEnded &= rendererDurationUs == TrackRenderer.UNKNOWN_TIME_US
            || position >= rendererDurationUs;
        continue;
      }
      allEnded = false;
      allReady &= bufferedUs > position;
      allBuffered &= bufferedUs > position && (bufferedUs >= position + requiredUs
          || (rendererDurationUs != TrackRenderer.UNKNOWN_TIME_US && bufferedUs >= rendererDurationUs));
      minBufferedUs = minBufferedUs == TrackRenderer.END_OF_TRACK_US ? bufferedUs
          : Math.min(minBufferedUs, bufferedUs);
    }
    if (!anyActive) {
      allEnded = durationUs != TrackRenderer.UNKNOWN_TIME_US && position >= durationUs;
    }
    bufferedPositionUs = minBufferedUs;

    if (allEnded) {
      setState(STATE_ENDED);
    } else if (state == STATE_BUFFERING && allBuffered) {
      setState(STATE_READY);
    } else if (state == STATE_READY && !allReady) {
      rebuffering = true;
      setState(STATE_BUFFERING);
    }
  }

  private void setRendererEnabledInternal(int index, boolean enable) throws ExoPlaybackException {
    enabled[index] = enable;
    if (renderers == null || state == STATE_PREPARING || rendererActive[index] == enable) {
      return;
    }
    rendererActive[index] = enable;
    if (enable) {
      renderers[index].enable(positionUs);
      if (state == STATE_READY || state == STATE_ENDED) {
        rebuffering = false;
        setState(STATE_BUFFERING);
      }
    } else {
      renderers[index].disable();
    }
  }

  private void seekInternal(long seekPositionUs) throws ExoPlaybackException {
    positionUs = seekPositionUs;
    if (renderers == null || state == STATE_PREPARING) {
      return;
    }
    for (int i = 0; i < renderers.length; i++) {
      if (rendererActive[i]) {
        renderers[i].seekTo(seekPositionUs);
      }
    }
    rebuffering = false;
    if (state == STATE_READY || state == STATE_ENDED) {
      setState(STATE_BUFFERING);
    }
  }

  private void stopInternal() {
    if (renderers != null) {
      for (int i = 0; i < renderers.length; i++) {
        try {
          if (rendererActive[i]) {
            rendererActive[i] = false;
            renderers[i].disable();
          }
        } catch (ExoPlaybackException e) {
          // Stopping anyway.
        }
        renderers[i].release();
      }
      renderers = null;
    }
    durationUs = TrackRenderer.UNKNOWN_TIME_US;
    bufferedPositionUs = TrackRenderer.UNKNOWN_TIME_US;
    setState(STATE_IDLE);
  }

  private void handleError(final ExoPlaybackException error) {
    eventHandler.post(new Runnable() {
      @Override public void run() {
        for (Listener listener : listeners) {
          listener.onPlayerError(error);
        }
      }
    });
    stopInternal();
  }

  private void setState(final int newState) {
    if (state == newState) {
      return;
    }
    state = newState;
    eventHandler.post(new Runnable() {
      @Override public void run() {
        playbackState = newState;
        for (Listener listener : listeners) {
          listener.onPlayerStateChanged(playWhenReady, newState);
        }
      }
    });
  }
}
