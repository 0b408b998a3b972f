// Stand-in for ExoPlayer 1.x (a media player and renderer library): a plain stand-in that lets the project's code run.
package com.google.android.exoplayer.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * Weighted percentile over the most recent samples: once the summed weight passes the maximum,
 * the oldest samples lose weight until it fits again.
 */
public final class SlidingPercentile {

  private static final class Sample {
    int weight;
    final float value;

    Sample(int weight, float value) {
      this.weight = weight;
      this.value = value;
    }
  }

  private static final Comparator<Sample> BY_VALUE = new Comparator<Sample>() {
    @Override
    public int compare(Sample a, Sample b) {
      return Float.compare(a.value, b.value);
    }
  };

  private final int maxWeight;
  private final LinkedList<Sample> samples = new LinkedList<>();
  private int totalWeight;

  public SlidingPercentile(int maxWeight) {
    this.maxWeight = maxWeight;
  }

  public void addSample(int weight, float value) {
    samples.addLast(new Sample(weight, value));
    totalWeight += weight;
    while (totalWeight > maxWeight) {
      Sample oldest = samples.getFirst();
      int excess = totalWeight - maxWeight;
      if (oldest.weight <= excess) {
        samples.removeFirst();
        totalWeight -= oldest.weight;
      } else {
        oldest.weight -= excess;
        totalWeight -= excess;
      }
    }
  }

  /** @return The value at the given fraction (0 to 1) of the weight, or NaN with no samples. */
  public float getPercentile(float percentile) {
    ArrayList<Sample> sorted = new ArrayList<>(samples);
    Collections.sort(sorted, BY_VALUE);
    float desiredWeight = percentile * totalWeight;
    int accumulatedWeight = 0;
    for (Sample sample : sorted) {
      accumulatedWeight += sample.weight;
      if (accumulatedWeight >= desiredWeight) {
        return sample.value;
      }
    }
    return sorted.isEmpty() ? Float.NaN : sorted.get(sorted.size() - 1).value;
  }
}
