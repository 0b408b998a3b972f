package com.eldalia.netrover.smartstreaming;

import android.content.Context;

import com.eldalia.netrover.smartstreaming.internal.SmartStreamingSessionImpl;

/**
 * Creates SmartStreamingSession objects.
 */
public class SmartStreamingProxy {

  private final Context mContext;

  /**
   * Creates a new instance.
   *
   * @param context the Context a SmartStreamingSession is to be created in
   */
  public SmartStreamingProxy(Context context) {
    mContext = context;
  }

  /**
   * Creates a new session for the context of this object.
   *
   * @return a new SmartStreamingSession
   */
  public SmartStreamingSession newSession() {
    // Every call builds a separate session on the same context. Nothing here reuses or tracks
    // sessions.
    return new SmartStreamingSessionImpl(mContext);
  }

}
