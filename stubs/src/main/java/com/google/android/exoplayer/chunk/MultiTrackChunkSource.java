// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.ExoPlayer;

import java.util.List;

/**
 * A chunk source that passes every call to one of several sources, the track picked with
 * {@link #MSG_SELECT_TRACK} (message: the track index) while the renderer is disabled.
 */
public class MultiTrackChunkSource implements ChunkSource, ExoPlayer.ExoPlayerComponent {

  public static final int MSG_SELECT_TRACK = 1;

  private final ChunkSource[] allSources;
  private ChunkSource selectedSource;

  public MultiTrackChunkSource(ChunkSource... sources) {
    this.allSources = sources;
    this.selectedSource = sources[0];
  }

  public int getTrackCount() {
    return allSources.length;
  }

  @Override
  public long getDurationUs() {
    return selectedSource.getDurationUs();
  }

  @Override
  public void enable() {
    selectedSource.enable();
  }

  @Override
  public void disable(List<? extends MediaChunk> queue) {
    selectedSource.disable(queue);
  }

  @Override
  public void getChunkOperation(List<? extends MediaChunk> queue, long seekPositionUs,
      long playbackPositionUs, ChunkOperationHolder out) {
    selectedSource.getChunkOperation(queue, seekPositionUs, playbackPositionUs, out);
  }

  @Override
  public void onChunkLoadError(Chunk chunk, Exception e) {
    selectedSource.onChunkLoadError(chunk, e);
  }

  @Override
  public void handleMessage(int messageType, Object message) {
    if (messageType == MSG_SELECT_TRACK) {
      selectedSource = allSources[(Integer) message];
    }
  }
}
