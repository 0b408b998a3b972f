/*
 * Names a sync source type, plus a channel id for channel sources. Equality treats a missing
 * channel id as matching any id of the same type, and hashing uses only the type, so sources that
 * compare equal always fall into the same hash bucket. Instances are keys in the sync manager's
 * quota maps and members of its source sets.
 */
package com.eldalia.app.gotube.sync;

public class VideoSource {

    private BasicSource mSource;
    private String mChannelId;

    public VideoSource(BasicSource source) {
        mSource = source;
    }

    public BasicSource getBasicSource() {
        return mSource;
    }

    public void setChannelId(String id) {
        mChannelId = id;
    }

    public String getChannelId() {
        return mChannelId;
    }

    /**
     * Shows the type name, plus ": id" when a channel id is set.
     */
    public String toString() {
        return mSource.name() + (mChannelId != null ? ": " + mChannelId : "");
    }

    @Override
    public boolean equals(Object o) {

        if (o != null && o instanceof VideoSource) {

            VideoSource vs = (VideoSource) o;

            // Example: CHANNEL with id a equals CHANNEL with no id and CHANNEL with id b, but
            // CHANNEL with id a does not equal CHANNEL with id b.
            if (mSource == vs.mSource) {
                return (mChannelId == null || vs.mChannelId == null || mChannelId.equals(vs.mChannelId));
            }
        }

        return false;
    }

    /**
     * Uses only the type. Including the channel id would give different hashes to sources that
     * equals reports as equal.
     */
    @Override
    public int hashCode() {

        if(mChannelId == null) {

            return mSource.hashCode();
        } else {

            return mSource.hashCode();
        }
    }
}
