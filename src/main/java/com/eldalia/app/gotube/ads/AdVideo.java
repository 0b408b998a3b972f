/*
 * Pairs an ad id with the time it was queued. compareTo orders ads by that time alone, so the
 * earliest-queued ad sits at the head of a priority queue, and two ads with equal times compare as
 * equal.
 */
package com.eldalia.app.gotube.ads;

import java.util.Locale;

public class AdVideo implements Comparable<AdVideo> {

    private String mId;

    private long mQueueTime;


    public AdVideo(String id, long queueTime) {
        mId = id;
        mQueueTime = queueTime;
    }

    public String getId() {
        return mId;
    }

    long getQueueTime() {
        return mQueueTime;
    }

    @Override
    public int compareTo(AdVideo another) {
        return Long.compare(mQueueTime, another.mQueueTime);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s (%d)", mId, mQueueTime);
    }
}
