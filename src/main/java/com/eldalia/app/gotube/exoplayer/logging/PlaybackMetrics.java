/*
 * Collects the measurements of one playback session and serializes them into a newline-separated
 * text record. Callers feed it counters (bytes, download and burst times), one-off milestone
 * events and timestamped event lists through the add, put and set methods. Each recorded event is
 * a PlaybackEvent holding the wall-clock time it was recorded, the playback position and an extra
 * string. write() first derives the peak, average and abandoned buffered bytes from the
 * buffered-byte samples, then emits every field in a fixed order, so getAbandonedBytes() only sees
 * what the last write() computed. One static OLogger is shared by all sessions and is set up by
 * the first initLogger call.
 */
package com.eldalia.app.gotube.exoplayer.logging;

import com.eldalia.common.NetworkType;
import com.eldalia.common.OLogger;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Used for data aggregation and logging of a singular playback session
 */

public class PlaybackMetrics
{
    /**
     * Shared by all sessions and null until initLogger runs, so getLogger returns null before
     * then.
     */
    private static OLogger sMetricsLogger;
    private static File sLogFile;

    /**
     * Written as the first line of every record.
     */
    private final String mSessionId;

    private boolean mABMAEnabled;
    private String mCarrier;
    private long mDurationMs;
    private long mBytesDownloaded;
    private long mOffloadableBytesDelivered;
    private long mBytesOffloaded;
    private long mBurstTime;
    private long mDownloadTime;
    private PlaybackEvent mPlaybackInitiatedEvent;
    private PlaybackEvent mPlaybackStartedEvent;
    private PlaybackEvent mPlaybackFinishedEvent;
    private PlaybackEvent mDownloadFinishedEvent;
    /**
     * The event lists are copy-on-write, so write() and the stall scan iterate over a snapshot
     * even if events are appended meanwhile.
     */
    private CopyOnWriteArrayList<PlaybackEvent> mPlayPauseEvents;
    private CopyOnWriteArrayList<PlaybackEvent> mBufferingEvents;
    private CopyOnWriteArrayList<PlaybackEvent> mSeekEvents;
    private CopyOnWriteArrayList<PlaybackEvent> mUpshiftEvents;
    private CopyOnWriteArrayList<PlaybackEvent> mDownshiftEvents;
    private CopyOnWriteArrayList<PlaybackEvent> mNetworkTypes;
    private CopyOnWriteArrayList<PlaybackEvent> mFormatChanges;
    /**
     * Samples of allocated buffer size; each extra holds the byte count as decimal text, which the
     * compute methods parse back with Long.valueOf.
     */
    private CopyOnWriteArrayList<PlaybackEvent> mBufferedBytes;
    private PlaybackEvent mPeakBufferedBytesEvent;
    /**
     * Derived fields, refreshed by precompute() on each write(); mAbandonedBytes keeps its
     * previous value when there are fewer than two samples.
     */
    private long mAverageBufferedBytes;
    private long mAbandonedBytes;
    private CopyOnWriteArrayList<PlaybackEvent> mStallBufferingEvents;
    private List<Format> mFormats;

    public static OLogger getLogger()
    {
        return sMetricsLogger;
    }

    /**
     * Only the first call has any effect: later calls, even with a different file, keep the
     * existing logger and file.
     */
    public static void initLogger(File logFile) throws IOException
    {
        if (sMetricsLogger == null)
        {
            sLogFile = logFile;
            // log level 4, 1 MB size limit
            sMetricsLogger = new OLogger(logFile, false, 4, 1048576, true);
            sMetricsLogger.init();
        }
    }

    /**
     * The four milestone events are created with their name as extra and both times at zero.
     * Because PlaybackEvent keeps the first non-null extra, later setDetails calls only move their
     * times. The peak starts as an event whose extra is "0".
     */
    public PlaybackMetrics(String sessionId)
    {
        mSessionId = sessionId;
        mBytesDownloaded = 0;
        mOffloadableBytesDelivered = 0;
        mBytesOffloaded = 0;
        mBurstTime = 0;
        mDownloadTime = 0;
        mDurationMs = 0;
        mFormats = new LinkedList<>();
        mPlaybackFinishedEvent = new PlaybackEvent(PlaybackEvent.PLAYBACK_FINISHED);
        mPlaybackStartedEvent = new PlaybackEvent(PlaybackEvent.PLAYBACK_STARTED);
        mPlaybackInitiatedEvent = new PlaybackEvent(PlaybackEvent.PLAYBACK_INITIATED);
        mDownloadFinishedEvent = new PlaybackEvent(PlaybackEvent.DOWNLOAD_FINISHED);
        mPlayPauseEvents = new CopyOnWriteArrayList<>();
        mBufferingEvents = new CopyOnWriteArrayList<>();
        mSeekEvents = new CopyOnWriteArrayList<>();
        mUpshiftEvents = new CopyOnWriteArrayList<>();
        mDownshiftEvents = new CopyOnWriteArrayList<>();
        mNetworkTypes = new CopyOnWriteArrayList<>();
        mFormatChanges = new CopyOnWriteArrayList<>();
        mBufferedBytes = new CopyOnWriteArrayList<>();
        mPeakBufferedBytesEvent = new PlaybackEvent("0");
        mStallBufferingEvents = new CopyOnWriteArrayList<>();
    }

    @Override
    public String toString()
    {
        return write();
    }


    /**
     * Passing the name again leaves the extra unchanged, so only the wall-clock time and the
     * position are updated.
     */
    public void setDownloadFinishedTime (long downloadFinishedPosition)
    {
        mDownloadFinishedEvent.setDetails(downloadFinishedPosition, PlaybackEvent.DOWNLOAD_FINISHED);
    }

    public void putFormat(String formatId, int bitRate)
    {
        mFormats.add(new Format(formatId, bitRate));
    }

    public void addBytesDownloaded(long bytes)
    {
        mBytesDownloaded += bytes;
    }

    public void addBytesOffloaded(long bytes)
    {
        mBytesOffloaded += bytes;
    }

    public void addDownloadTime(long milliseconds)
    {
        mDownloadTime += milliseconds;
    }

    public void addBurstTime(long milliseconds)
    {
        mBurstTime += milliseconds;
    }

    /**
     * Starts and ends share one list in call order; generateStallBufferingEvents relies on that
     * order and looks for an end directly after a start.
     */
    public void putBufferingStartedTime(long playbackTimeMs)
    {
        mBufferingEvents.add(new PlaybackEvent(playbackTimeMs, PlaybackEvent.BUFFERING_STARTED));
    }

    public void putBufferingEndedTime(long playbackTimeMs)
    {
        mBufferingEvents.add(new PlaybackEvent(playbackTimeMs, PlaybackEvent.BUFFERING_ENDED));
    }

    public void putPauseTime(long playbackTimeMs)
    {
        mPlayPauseEvents.add(new PlaybackEvent(playbackTimeMs, PlaybackEvent.PLAYBACK_PAUSED));
    }

    public void putPlayTime(long playbackTimeMs)
    {
        mPlayPauseEvents.add(new PlaybackEvent(playbackTimeMs, PlaybackEvent.PLAYBACK_PLAYED));
    }

    /**
     * The extra is the id of the format switched to.
     */
    public void putUpshiftTime(long playbackTimeMs, String id)
    {
        mUpshiftEvents.add(new PlaybackEvent(playbackTimeMs, id));
    }

    public void putDownshiftTime(long playbackTimeMs, String id)
    {
        mDownshiftEvents.add(new PlaybackEvent(playbackTimeMs, id));
    }

    /**
     * Stores the numeric value of the network type as text.
     */
    public void putNetworkType(long playbackTimeMs, NetworkType networkType)
    {
        mNetworkTypes.add(new PlaybackEvent(playbackTimeMs, String.valueOf(networkType.getValue())));
    }

    /**
     * The playback time is where the seek was issued and the extra is the target position, which
     * the stall scan compares against buffering positions.
     */
    public void putSeekTime(long playbackTimeMs, long toPositionMs)
    {
        mSeekEvents.add(new PlaybackEvent(playbackTimeMs, String.valueOf(toPositionMs)));
    }

    public void putFormatChange(long playbackTimeMs, String formatId)
    {
        mFormatChanges.add((new PlaybackEvent(playbackTimeMs, formatId)));
    }

    public void putBufferedBytes(long playbackTimeMS, int bufferedBytes)
    {
        mBufferedBytes.add(new PlaybackEvent(playbackTimeMS, String.valueOf(bufferedBytes)));
    }

    public void addOffloadableBytesDelivered(int bytes)
    {
        mOffloadableBytesDelivered += bytes;
    }

    /**
     * Must run before serializing; the order of the three steps does not matter because each one
     * reads only mBufferedBytes.
     */
    private void precompute()
    {
        computeAverageBufferedBytes();
        computePeakBufferedBytes();
        computeAbandonedBufferedBytes();
    }

    /**
     * Emits one value per line in a fixed order that any reader of the log depends on: id, flag,
     * carrier, duration, formats, the byte and time counters, the four milestones, the event
     * lists, then the peak, average and abandoned bytes. Lists print as [a, b], with each event as
     * utc:position:extra and each format as id:bitrate; a null carrier prints as null.
     */
    public String write()
    {
        precompute();

        StringBuffer writer = new StringBuffer();

        writer.append(mSessionId).append("\n");
        writer.append(mABMAEnabled).append("\n");
        writer.append(mCarrier).append("\n");

        writer.append(mDurationMs).append("\n");

        writer.append(mFormats).append("\n");

        writer.append(mBytesDownloaded).append("\n");

        writer.append(mOffloadableBytesDelivered).append("\n");

        writer.append(mBytesOffloaded).append("\n");

        writer.append(mBurstTime).append("\n");

        writer.append(mDownloadTime).append("\n");

        // The milestones print as one list; one that was never set still shows 0 for both times.
        PlaybackEvent[] t = {mPlaybackInitiatedEvent, mPlaybackStartedEvent,
                mPlaybackFinishedEvent, mDownloadFinishedEvent};
        writer.append(Arrays.asList(t)).append("\n");

        writer.append(mBufferingEvents).append("\n");

        writer.append(mSeekEvents).append("\n");

        writer.append(mPlayPauseEvents).append("\n");

        writer.append(mUpshiftEvents).append("\n");

        writer.append(mDownshiftEvents).append("\n");

        writer.append(mFormatChanges).append("\n");

        writer.append(mNetworkTypes).append("\n");

        writer.append(mPeakBufferedBytesEvent).append("\n");

        writer.append(mAverageBufferedBytes).append("\n");

        writer.append(mAbandonedBytes).append("\n");

        // end-of-record marker
        writer.append('\u001f').append("\n");

        return writer.toString();
    }


    public PlaybackEvent getPlaybackInitiatedEvent()
    {
        return mPlaybackInitiatedEvent;
    }

    /**
     * Stamps the current wall-clock time along with the given position; the extra stays PI.
     */
    public void setPlaybackInitiatedEvent(long playbackInitiatedPosition)
    {
        mPlaybackInitiatedEvent.setDetails(playbackInitiatedPosition);
    }

    public void setPlaybackStartedEvent(long playbackStartedPosition)
    {
        mPlaybackStartedEvent.setDetails(playbackStartedPosition);
    }

    public void setPlaybackFinishedEvent(long playbackFinishedPosition)
    {
        mPlaybackFinishedEvent.setDetails(playbackFinishedPosition);
    }

    public String getCarrier()
    {
        return mCarrier;
    }

    public void setCarrier(String carrier)
    {
        mCarrier = carrier;
    }

    public void setDurationMs(long durationMs)
    {
        mDurationMs = durationMs;
    }

    public List<PlaybackEvent> getNetworkTypes()
    {
        return mNetworkTypes;
    }

    public boolean isABMAEnabled()
    {
        return mABMAEnabled;
    }

    public void setABMAEnabled(boolean ABMAEnabled)
    {
        mABMAEnabled = ABMAEnabled;
    }

    public List<PlaybackEvent> getStallBufferingEvents()
    {
        return mStallBufferingEvents;
    }

    /**
     * Returns the buffering events counted as stalls, always skipping the first two entries.
     * Nothing is returned unless there are at least three buffering events. While the finished
     * event is unset its UTC time is 0, so every difference against it is negative and the result
     * is empty. Each call builds a new list and leaves mStallBufferingEvents untouched.
     */
    public List<PlaybackEvent> generateStallBufferingEvents()
    {
        final long UNCERTAINTY_TIME_THRESHOLD_MILLIS = 500;
        final long SEEK_ENCOMPASSING_WINDOW_THRESHOLD_MILLIS = 3000;
        final int MINIMUM_BUFFER_EVENTS = 2;

        List<PlaybackEvent> stallEvents = new LinkedList<>();

        int bufferEventCount = mBufferingEvents.size();
        int seekEventCount = mSeekEvents.size();

        if (bufferEventCount > MINIMUM_BUFFER_EVENTS)
        {
            // With no seeks, and the last buffering event more than 500 ms before the finish,
            // every event from the third on is taken, starts and ends alike.
            if (seekEventCount == 0 && ((mPlaybackFinishedEvent.getUTCTime() - mBufferingEvents.get(mBufferingEvents.size() - 1).getUTCTime()) > UNCERTAINTY_TIME_THRESHOLD_MILLIS))
            {
                // If we have buffering events but no seeks, and the last buffering event is exceeding the uncertainty threshold, we have one more stall event that occured
                stallEvents.addAll(mBufferingEvents.subList(MINIMUM_BUFFER_EVENTS, mBufferingEvents.size()));
            }
            else
            {
                // Example: events BS at UTC 1000, BE at 2000, BS at 10000 with position 8000, BE
                // at 11000, a finish at 20000, and a seek issued at UTC 9500 to 8000. The target
                // 8000 is not past the buffer position and 10000 - 9500 = 500 is within 3000, so
                // that start is treated as caused by the seek and skipped.
                for (int bufferIndex = MINIMUM_BUFFER_EVENTS;
                     bufferIndex < bufferEventCount;
                     bufferIndex++)
                {
                    PlaybackEvent curBuffer = mBufferingEvents.get(bufferIndex);

                    // Only starts are examined; ends are added solely as the partner of a reported
                    // start. A start within 500 ms of the finish is ignored.
                    if (curBuffer.getExtra().equals(PlaybackEvent.BUFFERING_STARTED)
                            && mPlaybackFinishedEvent.getUTCTime() - curBuffer.getUTCTime() > UNCERTAINTY_TIME_THRESHOLD_MILLIS)
                    {
                        // E.g. we seek to far away into the stream (like from the start to close to the end) which could create one huge 1s-5s+ buffer then procede on an unmuxed stream,
                        // however we should be able to ignore that as a stall buffering event by determining if there was a seek close to the current BUFFERING_STARTED event
                        boolean seekFound = false;
                        for (PlaybackEvent curSeek : mSeekEvents)
                        {
                            // A seek matches when its target is at or before the buffering
                            // position and it was issued at most 3000 ms before the buffering
                            // start. A seek recorded later than the start gives a non-positive
                            // difference, so it also matches.
                            if (Integer.parseInt(curSeek.getExtra()) <= curBuffer.getPlaybackTimeMs()
                                    && (curBuffer.getUTCTime() - curSeek.getUTCTime()) <= SEEK_ENCOMPASSING_WINDOW_THRESHOLD_MILLIS)
                            {
                                seekFound = true;
                                break;
                            }
                        }

                        if (!seekFound)
                        {
                            stallEvents.add(curBuffer);
                            // The end is added only if it is the very next buffering event.
                            if ((bufferIndex + 1) < bufferEventCount)
                            {
                                PlaybackEvent nextEvent = mBufferingEvents.get(bufferIndex + 1);
                                if (nextEvent.getExtra().equals(PlaybackEvent.BUFFERING_ENDED))
                                {
                                    stallEvents.add(nextEvent);
                                }
                            }
                        }
                    }
                }
            }
        }

        return stallEvents;
    }

    /**
     * Ties keep the earliest sample, because only a strictly larger value replaces the peak. With
     * no samples the peak becomes null, which write() prints as null.
     */
    private void computePeakBufferedBytes()
    {
        PlaybackEvent peakPlaybackEvent = null;
        Long peakBytes = 0L;
        List<PlaybackEvent> bufferList = mBufferedBytes;

        for(PlaybackEvent event : bufferList)
        {
            Long curVal = Long.valueOf(event.getExtra());

            if (peakPlaybackEvent == null || curVal > peakBytes)
            {
                peakBytes = curVal;
                peakPlaybackEvent = event;
            }
        }

        mPeakBufferedBytesEvent = peakPlaybackEvent;
    }

    /**
     * Integer mean, truncated: samples of 100, 200 and 250 give 550 / 3 = 183. With no samples the
     * result is 0.
     */
    private void computeAverageBufferedBytes()
    {
        long averageBytes = 0;
        List<PlaybackEvent> bufferList = mBufferedBytes;

        if (!bufferList.isEmpty())
        {
            long totalBytes = 0;
            for (PlaybackEvent event : bufferList)
            {
                totalBytes += Long.valueOf(event.getExtra());
            }
            averageBytes = totalBytes / bufferList.size();
        }

        mAverageBufferedBytes = averageBytes;
    }

    /**
     * Reports 0 when the finish position is within 500 ms of the duration, treating the session as
     * watched to the end. For example, a duration of 60000 and a finish at 59700 differ by 300,
     * giving 0. Otherwise it returns the value from the last write(), so write() must be called
     * first.
     */
    public long getAbandonedBytes()
    {
        final long PLAYBACK_FINISHED_THRESHOLD = 500L;

        boolean playbackFinished = (mDurationMs - mPlaybackFinishedEvent.getPlaybackTimeMs()) <= PLAYBACK_FINISHED_THRESHOLD;
        return playbackFinished ? 0 : mAbandonedBytes;
    }

    /**
     * Takes the last sample as the bytes left unplayed. With one sample or none the field keeps
     * its earlier value, which is 0 for a new session.
     */
    private void computeAbandonedBufferedBytes()
    {
        int numBufferedBytesStampEvents = mBufferedBytes.size();
        if(numBufferedBytesStampEvents > 1)
        {
            mAbandonedBytes = Long.valueOf(mBufferedBytes.get(numBufferedBytesStampEvents - 1).getExtra());
        }
    }

    /**
     * One timestamped observation. The constants are the extras that identify milestone, buffering
     * and play/pause events; other events carry a format id or a number as their extra.
     */
    public static class PlaybackEvent
    {
        private static final String PLAYBACK_INITIATED = "PI";
        private static final String PLAYBACK_STARTED = "PS";
        private static final String PLAYBACK_FINISHED = "PF";
        private static final String DOWNLOAD_FINISHED = "DF";

        private static final String BUFFERING_STARTED = "BS";
        private static final String BUFFERING_ENDED = "BE";

        private static final String PLAYBACK_PAUSED = "PA";
        private static final String PLAYBACK_PLAYED = "PL";

        private long mUTCTime;
        private long mPlaybackTimeMs;
        private String mExtra;

        private PlaybackEvent()
        {
        }

        private PlaybackEvent(String eventName)
        {
            setDetails(0, 0, eventName);
        }

        private PlaybackEvent(long playbackTimeMs, String extra)
        {
            setDetails(playbackTimeMs, extra);
        }

        private String writeToString()
        {
            return mUTCTime + ":" + mPlaybackTimeMs + ":" + mExtra;
        }

        private void setDetails(long playbackTimeMs)
        {
            setDetails(System.currentTimeMillis(), playbackTimeMs, null);
        }

        private void setDetails(long playbackTimeMs, String extra)
        {
            setDetails(System.currentTimeMillis(), playbackTimeMs, extra);
        }

        /**
         * The extra is written only while it is null, so the first non-null value sticks: a later
         * call with a different extra updates the times but keeps the old text.
         */
        private void setDetails(long UTCTime, long playbackTimeMs, String extra)
        {
            mUTCTime = UTCTime;
            mPlaybackTimeMs = playbackTimeMs;
            if (mExtra == null)
            {
                mExtra = extra;
            }
        }

        public String getExtra()
        {
            return mExtra;
        }

        public long getUTCTime()
        {
            return mUTCTime;
        }

        public long getPlaybackTimeMs()
        {
            return mPlaybackTimeMs;
        }

        @Override
        public String toString()
        {
            return writeToString();
        }
    }

    /**
     * A format id with its bitrate, printed as id:bitrate in the record.
     */
    public static class Format
    {
        private Format()
        {
        }

        public Format(String id, int bitrate)
        {
            mId = id;
            mBitrate = bitrate;
        }

        public String writeToString()
        {
            return String.format("%s:%d", mId, mBitrate);
        }

        @Override
        public String toString()
        {
            return writeToString();
        }

        private String mId;
        private int mBitrate;

    }
}
