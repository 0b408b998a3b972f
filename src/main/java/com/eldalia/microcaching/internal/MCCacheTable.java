/*
 * Keeps, per id, a set of network types and a percent in a private key-value preference store. The
 * value is the comma-joined type values, a colon, then the percent: types with values 1 and 3 and
 * percent 0.5 give "1,3:0.5". A null or empty array is written as -1.
 */
package com.eldalia.microcaching.internal;

import android.content.Context;

import com.eldalia.common.NetworkType;
import com.eldalia.common.internal.KeyValuePreferences;

final class MCCacheTable extends KeyValuePreferences {

  MCCacheTable(final Context context) {
    super(context, "microcaching_cache_table", Context.MODE_PRIVATE);
  }

  boolean putNetTypePercentForId(String id, NetworkType[] netType, float percent) {
    String keyValue = null;

    if (netType != null && netType.length > 0) {
      keyValue = String.valueOf(netType[0].getValue());
      for (int i = 1; i < netType.length; i++) {
        keyValue = keyValue + "," + netType[i].getValue();
      }
    } else {
      keyValue = String.valueOf(-1);
    }

    // preserve the thread's interrupted status across the write
    final boolean interrupted = Thread.currentThread().isInterrupted();
    // The result is whatever putString reports about the commit.
    final boolean commited = putString(id, keyValue + ":" + percent);

    if (interrupted) {
      Thread.currentThread().interrupt();
    }

    return commited;
  }
}
