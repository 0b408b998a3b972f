package com.eldalia.youtubesupport;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a YouTube media format that is available for a YouTube video.
 */
public class YouTubeMediaFormat {

    // Map that stores all supported formats
    private static final Map<String, YouTubeMediaFormat> SUPPORTED_FORMATS = new HashMap<>();
    // MP4 formats
    private static final YouTubeMediaFormat[] MP4_FORMATS;
    // Dash Format Arrays - Initialized after Format
    private static final YouTubeMediaFormat[] DASH_VIDEO_FORMATS;
    /**
     * All three arrays are built in the static block below from SUPPORTED_FORMATS. Its initializer
     * comes first, so the map exists before any addSupportedFormat call. An itag missing from the
     * map would leave a null element in an array.
     */
    private static final YouTubeMediaFormat[] DASH_AUDIO_FORMATS;

    // Static initializion block. Creates constants and other static vars
    static {
        // Add MP4 formats
        // Low quality MP4 (144p)
        addSupportedFormat("17", FormatType.MP4, 144);
        // Medium quality MP4 (360p)
        addSupportedFormat("18", FormatType.MP4, 360);
        // High quality MP4 (720p)
        addSupportedFormat("22", FormatType.MP4, 720);
        // Low quality MP4 (240p)
        addSupportedFormat("36", FormatType.MP4, 240);
        // High quality MP4 (1080p)
        addSupportedFormat("37", FormatType.MP4, 1080);
        // Low quality  MP4 3D (360p)
        addSupportedFormat("82", FormatType.MP4, 360);
        // Low quality  MP4 3D (240p)
        addSupportedFormat("83", FormatType.MP4, 240);
        // High quality  MP4 3D (720p)
        addSupportedFormat("84", FormatType.MP4, 720);
        // High quality  MP4 3D (1080p)
        addSupportedFormat("85", FormatType.MP4, 1080);
        // Add DASH formats
        // Video 144p
        addSupportedFormat("160", FormatType.DASH, 144);
        // Video 240p
        addSupportedFormat("133", FormatType.DASH, 240);
        // Video 360p
        addSupportedFormat("134", FormatType.DASH, 360);
        // Video 480p
        addSupportedFormat("135", FormatType.DASH, 480);
        // Video 720p
        addSupportedFormat("136", FormatType.DASH, 720);
        // Video 1080p
        addSupportedFormat("137", FormatType.DASH, 1080);
        // Audio 22kHz
        addSupportedFormat("139", FormatType.DASH, 22050);
        // Audio 44kHz
        addSupportedFormat("140", FormatType.DASH, 44100);
        // Audio AAC 44kHz
        addSupportedFormat("141", FormatType.DASH, 44100);

        // Init lists of each type
        MP4_FORMATS = new YouTubeMediaFormat[]{
                // Medium quality MP4 (360p)
                SUPPORTED_FORMATS.get("18"),
                // Low quality MP4 (240p)
                SUPPORTED_FORMATS.get("36"),
                // High quality MP4 (1080p)
                SUPPORTED_FORMATS.get("37"),
                // Low quality MP4 (144p)
                SUPPORTED_FORMATS.get("17"),
                // High quality MP4 (720p)
                SUPPORTED_FORMATS.get("22")};
        // Ordered by rising height, 144p through 1080p.
        DASH_VIDEO_FORMATS = new YouTubeMediaFormat[]{
                // Video 144p
                SUPPORTED_FORMATS.get("160"),
                // Video 240p
                SUPPORTED_FORMATS.get("133"),
                // Video 360p
                SUPPORTED_FORMATS.get("134"),
                // Video 480p
                SUPPORTED_FORMATS.get("135"),
                // Video 720p
                SUPPORTED_FORMATS.get("136"),
                // Video 1080p
                SUPPORTED_FORMATS.get("137")};
        // Ordered by sample rate. Itags 139 and 140 are 22050 Hz and 44100 Hz, and 141 is also
        // 44100 Hz.
        DASH_AUDIO_FORMATS = new YouTubeMediaFormat[]{
                // Audio 22kHz
                SUPPORTED_FORMATS.get("139"),
                // Audio 44kHz
                SUPPORTED_FORMATS.get("140"),
                // Audio AAC 44kHz
                SUPPORTED_FORMATS.get("141")};
    }

    // Private vars that define the YouTubeMediaFormat instance
    private final String miTag;
    /**
     * Height in pixels for video and sample rate in Hz for DASH audio. For example, itag "160"
     * holds 144 and itag "140" holds 44100.
     */
    private final int mQuality;
    private final FormatType mType;

    /**
     * Creates a new YouTubeMediaFormat
     *
     * @param iTag   The itag number
     * @param type   The format type
     * @param videoResolution The video quality
     * @see FormatType
     */
    private YouTubeMediaFormat(String iTag, FormatType type, int videoResolution) {
        // Instances are only made through addSupportedFormat, so each itag has exactly one shared
        // instance.
        this.miTag = iTag;
        this.mQuality = videoResolution;
        this.mType = type;
    }

    /**
     * Adds a supported format to the static map
     *
     * @param itag   The itag value.
     * @param type The format type.
     * @param videoResolution The quality number that represents the video quality
     */
    private static void addSupportedFormat(String itag, FormatType type, int videoResolution) {
        // A repeated itag replaces the earlier entry.
        SUPPORTED_FORMATS.put(itag, new YouTubeMediaFormat(itag, type, videoResolution));
    }

    /**
     * Gets a {@link YouTubeMediaFormat} by it's itag.
     *
     * @param itag The itag asigned to the format.
     * @return The requested {@link YouTubeMediaFormat} or <code>null</code> if it is not
     * supported.
     */
    public static YouTubeMediaFormat getFormat(String itag) {
        // Returns null for any itag not added in the static block, including null.
        return SUPPORTED_FORMATS.get(itag);
    }

    /**
     * Get the available DASH audio formats
     *
     * @return The DASH audio formats
     */
    public static YouTubeMediaFormat[] getDashAudioFormats() {
        // This is the shared static array itself, so writing into it changes what every caller
        // sees.
        return DASH_AUDIO_FORMATS;
    }

    /**
     * Get the available DASH video formats
     *
     * @return The DASH video formats
     */
    public static YouTubeMediaFormat[] getDashVideoFormats() {
        return DASH_VIDEO_FORMATS;
    }

    /**
     * Gets a the itag asigned to this {@link YouTubeMediaFormat}.
     *
     * @return The itag asigned to this {@link YouTubeMediaFormat}.
     */
    public String getiTagValue() {
        return miTag;
    }

    /**
     * Gets a the quality value asigned to this media format.  This value will be in pixels,
     * except for DASH audio formats, which will be Hertz.  This value can be used to
     * determine if it's an audio or video format.
     *
     * @return The quality value.
     */
    public int getQuality() {
        return mQuality;
    }

    /**
     * Gets if this is a mp4 or DASH format.
     *
     * @return A YouTubeMediaFormat.FormatType object.
     * @see FormatType
     */
    public FormatType getType() {
        return mType;
    }

    /**
     * Returns a string with all stored values.
     */
    @Override
    public String toString() {
        // 20000 separates the two units, because audio rates (22050, 44100) are above it and video
        // heights (at most 1080) are below it. Itag "139" prints "DASH: 139 (22050Hz)" and itag
        // "18" prints "MP4: 18 (360p)".
        return mType.name() + ": " + miTag + " (" + mQuality + (mQuality>20000?"Hz)":"p)");
    }

    /**
     * Determines whether this instance is equal to another instance.
     *
     * @param obj The object to compare to this instance.
     */
    @Override
    public boolean equals(Object obj) {
        // Equal when itag, quality and type all match. Since there is one instance per itag, this
        // agrees with reference equality.
        boolean ret = false;
        if (obj != null && obj instanceof YouTubeMediaFormat) {
            YouTubeMediaFormat format = (YouTubeMediaFormat) obj;
            if (format.miTag.equals(miTag) &&
                    format.mQuality == mQuality &&
                    format.mType == mType) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Google media formats (DASH or MP4)
     */
    public enum FormatType {
        /**
         * MP4 - Progressive
         */
        MP4, /**
         * Dynamic Adaptive Streaming over HTTP
         */
        DASH
    }

    /**
     * The base of the per-stream info types. It holds only the itag, and unlike the subclass
     * fields it is not final.
     */
    public static class FormatInfo {

        public String mItag;

        public FormatInfo(String itag) {
            mItag = itag;
        }
    }

    /**
     * Extends MP4FormatInfo, so it also carries the stream URL. The arrays are stored as passed,
     * not copied.
     */
    public static class DASHFormatInfo extends MP4FormatInfo {
        public final int[] mSize;
        public final String mMimeType;
        public final long mContentLength;
        public final int mBitrate;
        public final long[] mInitializationRange;
        public final long[] mIndexRange;

        public DASHFormatInfo(String itag, String URL, int[] size, String mimeType,
                              long contentLength, int bitrate,
                              long[] initializationRange, long[] indexRange) {
            super(itag, URL);
            mSize = size;
            mMimeType = mimeType;
            mContentLength = contentLength;
            mBitrate = bitrate;
            mInitializationRange = initializationRange;
            mIndexRange = indexRange;
        }
    }

    /**
     * Adds the stream URL to the itag.
     */
    public static class MP4FormatInfo extends FormatInfo {

        public final String mURL;

        public MP4FormatInfo(String itag, String URL) {
            super(itag);
            mURL = URL;
        }
    }
}
