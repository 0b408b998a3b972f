// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.dash;

import android.net.Uri;

import com.google.android.exoplayer.C;
import com.google.android.exoplayer.chunk.Chunk;
import com.google.android.exoplayer.chunk.ChunkOperationHolder;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.chunk.MediaChunk;
import com.google.android.exoplayer.dash.mpd.RangedUri;
import com.google.android.exoplayer.dash.mpd.Representation;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;

/**
 * A chunk source for representations whose media is one file with a segment index ('sidx' box).
 * The format evaluator picks each chunk's representation. A representation's first chunk loads
 * its initialization and index ranges, and the index gives the byte ranges and times of its media
 * segments; later chunks load those segments. Every chunk's {@code DataSpec.key} is the
 * representation's cache key. Without a readable index the rest of the file after the index is
 * one segment spanning the whole duration.
 */
public class DashChunkSource implements ChunkSource {

  private static final int SIDX = 0x73696478;

  /** The media segments of one representation, in order. */
  private static final class SegmentIndex {
    final long[] offsets;
    final long[] sizes;
    final long[] timesUs;
    final long[] durationsUs;

    SegmentIndex(int count) {
      offsets = new long[count];
      sizes = new long[count];
      timesUs = new long[count];
      durationsUs = new long[count];
    }
  }

  private final DataSource dataSource;
  private final FormatEvaluator evaluator;
  private final Format[] formats;
  private final HashMap<String, Representation> representations = new HashMap<>();
  private final HashMap<String, SegmentIndex> segmentIndexes = new HashMap<>();
  private final FormatEvaluator.Evaluation evaluation = new FormatEvaluator.Evaluation();
  private final long durationUs;

  public DashChunkSource(DataSource dataSource, FormatEvaluator evaluator,
      Representation... representations) {
    this.dataSource = dataSource;
    this.evaluator = evaluator;
    formats = new Format[representations.length];
    for (int i = 0; i < representations.length; i++) {
      formats[i] = representations[i].format;
      this.representations.put(formats[i].id, representations[i]);
    }
    durationUs = representations.length == 0 ? -1 : representations[0].periodDurationMs * 1000;
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  @Override
  public void enable() {
    evaluator.enable();
  }

  @Override
  public void disable(List<? extends MediaChunk> queue) {
    evaluator.disable();
  }

  @Override
  public void getChunkOperation(List<? extends MediaChunk> queue, long seekPositionUs,
      long playbackPositionUs, ChunkOperationHolder out) {
    evaluation.queueSize = queue.size();
    if (formats.length > 0) {
      evaluator.evaluate(queue, playbackPositionUs, formats, evaluation);
    }
    out.queueSize = evaluation.queueSize;
    Format format = evaluation.format;
    if (format == null) {
      return;
    }
    Representation representation = representations.get(format.id);
    SegmentIndex index = getSegmentIndex(representation);
    if (index == null) {
      out.chunk = newInitializationChunk(representation, format);
      return;
    }
    if (out.queueSize > 0 && queue.get(out.queueSize - 1).nextChunkIndex == -1) {
      return;
    }
    long timeUs = out.queueSize == 0 ? seekPositionUs : queue.get(out.queueSize - 1).endTimeUs;
    int first = 0;
    while (first < index.timesUs.length - 1 && index.timesUs[first + 1] <= timeUs) {
      first++;
    }
    int count = Math.max(1, Math.min(getChunkSegmentCount(index.sizes, first),
        index.sizes.length - first));
    int last = first + count - 1;
    long length = 0;
    for (int i = first; i <= last; i++) {
      length = index.sizes[i] == C.LENGTH_UNBOUNDED || length == C.LENGTH_UNBOUNDED
          ? C.LENGTH_UNBOUNDED : length + index.sizes[i];
    }
    Uri uri = representation.getIndexUri().getUri();
    DataSpec dataSpec = new DataSpec(uri, index.offsets[first], length,
        representation.getCacheKey());
    out.chunk = new MediaChunk(dataSource, dataSpec, format, evaluation.trigger,
        index.timesUs[first], index.timesUs[last] + index.durationsUs[last],
        last + 1 < index.sizes.length ? last + 1 : -1);
  }

  @Override
  public void onChunkLoadError(Chunk chunk, Exception e) {
  }

  /**
   * @param segmentSizes The sizes of the representation's segments in bytes (-1 if unknown).
   * @return How many segments, from {@code firstSegment} on, the next media chunk loads. This
   *     source loads one.
   */
  protected int getChunkSegmentCount(long[] segmentSizes, int firstSegment) {
    return 1;
  }

  private SegmentIndex getSegmentIndex(Representation representation) {
    synchronized (segmentIndexes) {
      SegmentIndex index = segmentIndexes.get(representation.format.id);
      RangedUri indexUri = representation.getIndexUri();
      if (index == null && (indexUri == null || indexUri.length == -1)) {
        RangedUri init = representation.getInitializationUri();
        index = newSingleSegmentIndex(init == null || init.length == -1 ? 0
            : init.start + init.length);
        segmentIndexes.put(representation.format.id, index);
      }
      return index;
    }
  }

  /** A chunk loading the initialization and index ranges, which then reads the index. */
  private Chunk newInitializationChunk(final Representation representation, Format format) {
    final RangedUri indexUri = representation.getIndexUri();
    RangedUri init = representation.getInitializationUri();
    final long start = init == null ? indexUri.start : Math.min(init.start, indexUri.start);
    final long end = init == null || init.length == -1 ? indexUri.start + indexUri.length
        : Math.max(init.start + init.length, indexUri.start + indexUri.length);
    DataSpec dataSpec = new DataSpec(indexUri.getUri(), start, end - start,
        representation.getCacheKey());
    return new Chunk(dataSource, dataSpec, format, evaluation.trigger) {
      @Override
      protected void consume() {
        SegmentIndex index = null;
        if (bytesLoaded() >= end - start) {
          ByteBuffer data = ByteBuffer.wrap(getData((int) (indexUri.start - start),
              (int) indexUri.length));
          index = parseSidx(data, indexUri.start);
        }
        synchronized (segmentIndexes) {
          segmentIndexes.put(representation.format.id, index != null ? index
              : newSingleSegmentIndex(end));
        }
      }
    };
  }

  private SegmentIndex newSingleSegmentIndex(long offset) {
    SegmentIndex index = new SegmentIndex(1);
    index.offsets[0] = offset;
    index.sizes[0] = C.LENGTH_UNBOUNDED;
    index.durationsUs[0] = durationUs;
    return index;
  }

  /**
   * Reads the first 'sidx' box (ISO/IEC 14496-12) in the data.
   *
   * @param dataOffset The offset of the data in the file.
   * @return The segment index, or null if there is no such box.
   */
  private static SegmentIndex parseSidx(ByteBuffer data, long dataOffset) {
    while (data.remaining() >= 8) {
      int boxStart = data.position();
      long boxSize = data.getInt() & 0xFFFFFFFFL;
      int boxType = data.getInt();
      if (boxType != SIDX) {
        if (boxSize < 8 || boxSize > data.remaining() + 8) {
          return null;
        }
        data.position((int) (boxStart + boxSize));
        continue;
      }
      int version = data.get();
      data.position(data.position() + 3); // flags
      data.getInt(); // reference_ID
      long timescale = data.getInt() & 0xFFFFFFFFL;
      long time = version == 0 ? data.getInt() & 0xFFFFFFFFL : data.getLong();
      long firstOffset = version == 0 ? data.getInt() & 0xFFFFFFFFL : data.getLong();
      data.getShort(); // reserved
      int count = data.getShort() & 0xFFFF;
      SegmentIndex index = new SegmentIndex(count);
      long offset = dataOffset + boxStart + boxSize + firstOffset;
      for (int i = 0; i < count; i++) {
        long size = data.getInt() & 0x7FFFFFFFL;
        long duration = data.getInt() & 0xFFFFFFFFL;
        data.getInt(); // SAP
        index.offsets[i] = offset;
        index.sizes[i] = size;
        index.timesUs[i] = time * 1000000 / timescale;
        index.durationsUs[i] = duration * 1000000 / timescale;
        offset += size;
        time += duration;
      }
      return count == 0 ? null : index;
    }
    return null;
  }
}
