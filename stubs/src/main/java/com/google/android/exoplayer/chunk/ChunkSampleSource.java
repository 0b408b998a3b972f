// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.chunk;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A {@link SampleSource} that loads the chunks its {@link ChunkSource} asks for, one at a time on
 * its own loader thread, while the {@link LoadControl} allows it. Loaded media chunks are held
 * until playback has passed them. A failed load is retried after a growing delay; the fourth
 * failure in a row is thrown to the player. Events carry {@code eventSourceId} and are posted to
 * the event handler.
 */
public class ChunkSampleSource implements SampleSource {

  public interface EventListener {
    void onLoadStarted(int sourceId, String formatId, int trigger, boolean isInitialization,
        int mediaStartTimeMs, int mediaEndTimeMs, long length);
    void onLoadCompleted(int sourceId, long bytesLoaded);
    void onLoadCanceled(int sourceId, long bytesLoaded);
    void onUpstreamDiscarded(int sourceId, int mediaStartTimeMs, int mediaEndTimeMs,
        long totalBytes);
    void onUpstreamError(int sourceId, IOException e);
    void onConsumptionError(int sourceId, IOException e);
    void onDownstreamDiscarded(int sourceId, int mediaStartTimeMs, int mediaEndTimeMs,
        long totalBytes);
    void onDownstreamFormatChanged(int sourceId, String formatId, int trigger, int mediaTimeMs);
  }

  private static final int MAX_RETRY_COUNT = 3;
  private static final long RETRY_DELAY_MS = 1000;

  private static final class LoadTask implements Runnable {
    final Chunk chunk;
    final LoadControl loadControl;
    volatile IOException error;
    volatile RuntimeException crash;
    volatile boolean done;

    LoadTask(Chunk chunk, LoadControl loadControl) {
      this.chunk = chunk;
      this.loadControl = loadControl;
    }

    @Override
    public void run() {
      try {
        chunk.load(loadControl.getAllocator());
      } catch (IOException e) {
        error = e;
      } catch (RuntimeException e) {
        crash = e;
      } finally {
        done = true;
      }
    }
  }

  private final ChunkSource chunkSource;
  private final LoadControl loadControl;
  private final int bufferSizeContribution;
  private final Handler eventHandler;
  private final EventListener eventListener;
  private final int eventSourceId;
  private final LinkedList<MediaChunk> mediaChunks = new LinkedList<>();
  private final List<MediaChunk> readOnlyMediaChunks = Collections.unmodifiableList(mediaChunks);
  private final ChunkOperationHolder operationHolder = new ChunkOperationHolder();

  private ExecutorService loader;
  private LoadTask currentTask;
  private boolean enabled;
  private long downstreamPositionUs;
  private String downstreamFormatId;
  private int errorCount;
  private long retryTimeMs;

  /**
   * The frameAccurateSeeking argument is ignored in this stub, whereas in ExoPlayer it decides
   * whether reading after a seek skips samples up to the exact seek position.
   */
  public ChunkSampleSource(ChunkSource chunkSource, LoadControl loadControl,
      int bufferSizeContribution, boolean frameAccurateSeeking, Handler eventHandler,
      EventListener eventListener, int eventSourceId) {
    this.chunkSource = chunkSource;
    this.loadControl = loadControl;
    this.bufferSizeContribution = bufferSizeContribution;
    this.eventHandler = eventHandler;
    this.eventListener = eventListener;
    this.eventSourceId = eventSourceId;
  }

  @Override
  public boolean prepare() {
    return true;
  }

  @Override
  public long getDurationUs() {
    return chunkSource.getDurationUs();
  }

  /**
   * This stub makes no check of the source's state, so it can be enabled twice or before prepare,
   * whereas ExoPlayer's ChunkSampleSource asserts that it is prepared and not yet enabled.
   */
  @Override
  public void enable(long positionUs) {
    enabled = true;
    chunkSource.enable();
    loadControl.register(this, bufferSizeContribution);
    if (loader == null) {
      loader = Executors.newSingleThreadExecutor();
    }
    downstreamPositionUs = positionUs;
    downstreamFormatId = null;
    errorCount = 0;
  }

  @Override
  public void disable() {
    enabled = false;
    chunkSource.disable(readOnlyMediaChunks);
    clear();
    loadControl.unregister(this);
    loadControl.trimAllocator();
  }

  @Override
  public void seekToUs(long positionUs) {
    downstreamPositionUs = positionUs;
    downstreamFormatId = null;
    clear();
  }

  @Override
  public void release() {
    if (enabled) {
      disable();
    }
    if (loader != null) {
      loader.shutdownNow();
      loader = null;
    }
  }

  @Override
  public long getBufferedPositionUs() {
    long bufferedUs = downstreamPositionUs;
    for (MediaChunk chunk : mediaChunks) {
      if (currentTask != null && chunk == currentTask.chunk) {
        break;
      }
      if (chunk.isLastChunk()) {
        return TrackRenderer.END_OF_TRACK_US;
      }
      bufferedUs = Math.max(bufferedUs, chunk.endTimeUs);
    }
    return bufferedUs;
  }

  @Override
  public void continueBuffering(long positionUs) throws IOException {
    downstreamPositionUs = positionUs;
    if (currentTask != null && currentTask.done) {
      onLoadFinished();
    }
    discardConsumedChunks(positionUs);
    updateDownstreamFormat(positionUs);

    long nextLoadPositionUs = mediaChunks.isEmpty() ? positionUs
        : mediaChunks.getLast().isLastChunk() ? -1 : mediaChunks.getLast().endTimeUs;
    boolean loading = currentTask != null;
    boolean shouldLoad = loadControl.update(this, positionUs, nextLoadPositionUs, loading,
        errorCount > 0);
    if (!loading && shouldLoad && nextLoadPositionUs != -1
        && SystemClock.elapsedRealtime() >= retryTimeMs) {
      startLoad(positionUs);
    }
  }

  private void onLoadFinished() throws IOException {
    LoadTask task = currentTask;
    currentTask = null;
    Chunk chunk = task.chunk;
    if (task.crash != null || task.error != null) {
      mediaChunks.remove(chunk);
      chunk.release();
      if (task.crash != null) {
        throw task.crash;
      }
      notifyUpstreamError(task.error);
      notifyLoadCanceled(chunk.bytesLoaded());
      chunkSource.onChunkLoadError(chunk, task.error);
      errorCount++;
      if (errorCount > MAX_RETRY_COUNT) {
        errorCount = 0;
        throw task.error;
      }
      retryTimeMs = SystemClock.elapsedRealtime() + errorCount * RETRY_DELAY_MS;
    } else {
      errorCount = 0;
      notifyLoadCompleted(chunk.bytesLoaded());
      if (!(chunk instanceof MediaChunk)) {
        chunk.release();
      }
    }
  }

  private void startLoad(long positionUs) {
    operationHolder.queueSize = mediaChunks.size();
    operationHolder.chunk = null;
    chunkSource.getChunkOperation(readOnlyMediaChunks, positionUs, positionUs, operationHolder);
    discardUpstreamChunks(operationHolder.queueSize);
    Chunk chunk = operationHolder.chunk;
    operationHolder.chunk = null;
    if (chunk == null) {
      return;
    }
    boolean isMediaChunk = chunk instanceof MediaChunk;
    if (isMediaChunk) {
      mediaChunks.add((MediaChunk) chunk);
    }
    notifyLoadStarted(chunk.format.id, chunk.trigger, !isMediaChunk,
        isMediaChunk ? ((MediaChunk) chunk).startTimeUs : -1,
        isMediaChunk ? ((MediaChunk) chunk).endTimeUs : -1, chunk.dataSpec.length);
    currentTask = new LoadTask(chunk, loadControl);
    loader.execute(currentTask);
  }

  /** Drops the queued chunks from {@code queueSize} on, canceling a load among them. */
  private void discardUpstreamChunks(int queueSize) {
    if (queueSize >= mediaChunks.size()) {
      return;
    }
    long startTimeUs = mediaChunks.get(queueSize).startTimeUs;
    long endTimeUs = mediaChunks.getLast().endTimeUs;
    long totalBytes = 0;
    while (mediaChunks.size() > queueSize) {
      MediaChunk chunk = mediaChunks.removeLast();
      if (currentTask != null && chunk == currentTask.chunk) {
        cancelCurrentLoad();
      }
      totalBytes += chunk.bytesLoaded();
      chunk.release();
    }
    notifyUpstreamDiscarded(startTimeUs, endTimeUs, totalBytes);
  }

  /** Frees the chunks playback has passed, keeping the newest. */
  private void discardConsumedChunks(long positionUs) {
    while (mediaChunks.size() > 1 && mediaChunks.getFirst().endTimeUs <= positionUs) {
      MediaChunk chunk = mediaChunks.removeFirst();
      notifyDownstreamDiscarded(chunk.startTimeUs, chunk.endTimeUs, chunk.bytesLoaded());
      chunk.release();
    }
  }

  private void updateDownstreamFormat(long positionUs) {
    for (MediaChunk chunk : mediaChunks) {
      if (currentTask != null && chunk == currentTask.chunk) {
        return;
      }
      if (chunk.endTimeUs > positionUs || chunk.isLastChunk()) {
        if (!chunk.format.id.equals(downstreamFormatId)) {
          downstreamFormatId = chunk.format.id;
          notifyDownstreamFormatChanged(chunk.format.id, chunk.trigger, chunk.startTimeUs);
        }
        return;
      }
    }
  }

  private void clear() {
    if (currentTask != null) {
      Chunk chunk = currentTask.chunk;
      cancelCurrentLoad();
      chunk.release();
    }
    for (MediaChunk chunk : mediaChunks) {
      chunk.release();
    }
    mediaChunks.clear();
  }

  private void cancelCurrentLoad() {
    currentTask.chunk.cancelLoad();
    notifyLoadCanceled(currentTask.chunk.bytesLoaded());
    currentTask = null;
  }

  private static int usToMs(long timeUs) {
    return (int) (timeUs / 1000);
  }

  private boolean canNotify() {
    return eventHandler != null && eventListener != null;
  }

  private void notifyLoadStarted(final String formatId, final int trigger,
      final boolean isInitialization, final long startTimeUs, final long endTimeUs,
      final long length) {
    if (canNotify()) {
      eventHandler.post(new Runnable() {
        @Override public void run() {
          eventListener.onLoadStarted(eventSourceId, formatId, trigger, isInitialization,
              usToMs(startTimeUs), usToMs(endTimeUs), length);
        }
      });
    }
  }

  private void notifyLoadCompleted(final long bytesLoaded) {
    if (canNotify()) {
      eventHandler.post(new Runnable() {
        @Override public void run() {
          eventListener.onLoadCompleted(eventSourceId, bytesLoaded);
        }
      });
    }
  }

  private void notifyLoadCanceled(final long bytesLoaded) {
    if (canNotify()) {
      eventHandler.post(new Runnable() {
        @Override public void run() {
          eventListener.onLoadCanceled(eventSourceId, bytesLoaded);
        }
      });
    }
  }

  private void notifyUpstreamDiscarded(final long startTimeUs, final long endTimeUs,
      final long totalBytes) {
    if (canNotify()) {
      eventHandler.post(new Runnable() {
        @Override public void run() {
          eventListener.onUpstreamDiscarded(eventSourceId, usToMs(startTimeUs),
              usToMs(endTimeUs), totalBytes);
        }
      });
    }
  }

  private void notifyUpstreamError(final IOException e) {
    if (canNotify()) {
      eventHandler.post(new Runnable() {
        @Override public void run() {
          eventListener.onUpstreamError(eventSourceId, e);
        }
      });
    }
  }

  private void notifyDownstreamDiscarded(final long startTimeUs, final long endTimeUs,
      final long totalBytes) {
    if (canNotify()) {
      eventHandler.post(new Runnable() {
        @Override public void run() {
          eventListener.onDownstreamDiscarded(eventSourceId, usToMs(startTimeUs),
              usToMs(endTimeUs), totalBytes);
        }
      });
    }
  }

  private void notifyDownstreamFormatChanged(final String formatId, final int trigger,
      final long timeUs) {
    if (canNotify()) {
      eventHandler.post(new Runnable() {
        @Override public void run() {
          eventListener.onDownstreamFormatChanged(eventSourceId, formatId, trigger,
              usToMs(timeUs));
        }
      });
    }
  }
}
