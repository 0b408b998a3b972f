package com.eldalia.youtubesupport;

/**
 * This enum represents the possible YouTube support error types.
 */
public enum YouTubeErrorCode {
    /**
     * Unknown error
     */
    UNKNOWN_ERROR("Unknown"),
    /**
     * Request timed out
     */
    NETWORK_TIMEOUT("Timeout"),
    /**
     * Generic network error
     */
    NETWORK_ERROR("Network Failure"),
    /**
     * The stream was not found
     */
    STREAM_NOT_FOUND("Stream not found"),
    /**
     * YouTube is blocking requests
     */
    YOUTUBE_BLOCKED("YouTube Blocking Requests"),
    /**
     * The YouTube video is not playable
     */
    NOT_PLAYABLE("Video is not playable"),
    /**
     * An HTTP traffic error
     */
    HTTP_ERROR("HTTP %d"),
    /**
     * The operation was interrupted
     */
    INTERRUPTED("Interrupted"),
    /**
     * The downloaded file does not have the expected Content-Length
     */
    CONTENT_LENGTH_MISMATCH("Content-Length Mismatch"),
    /**
     * The downloaded file is not video content
     */
    CONTENT_TYPE_INVALID("Content-Type Invalid");
    /**
     * The human readable error message
     */
    private String mMessage;

    /**
     * Specify a human readable error message.
     *
     * @param message The human readable error message.
     */
    YouTubeErrorCode(String message) {
        // HTTP_ERROR holds a %d placeholder, so its message must go through String.format with the
        // status code, as YouTubeStreamValidator does. The other messages are used as they are.
        mMessage = message;
    }

    /**
     * Get the human readable error message
     *
     * @return The human readable error message
     */
    String getMessage() {
        // Package-private, so only classes in this package can read the message.
        return mMessage;
    }
}
