package com.eldalia.youtubesupport;

/**
 * This exception is thrown when the YouTubeSupport service cannot handle a YouTube stream.
 */
public class YouTubeException extends Exception {

    /**
     * The thrown exception code
     */
    private final YouTubeErrorCode mCode;

    /**
     * Create a new YoutubeException using the specified error code.
     *
     * @param code The error code
     */
    public YouTubeException(YouTubeErrorCode code) {
        // The code's own message becomes the exception message. For HTTP_ERROR that leaves the %d
        // unfilled, so use the two-argument form with a formatted message.
        this(code, code.getMessage());
    }

    /**
     * Create a new YoutubeException using the specified error code and debugging message.
     *
     * @param code    The error code
     * @param message Additional message with debugging info for the error.
     */
    public YouTubeException(YouTubeErrorCode code, String message) {
        // No cause is attached.
        this(code, message, null);
    }

    /**
     * Create a new YoutubeException using the specified error code and the native exception
     * that caused this exception.
     *
     * @param code The error code
     * @param t    The native exception that caused this exception.
     *             This will be assigned as the cause for this exception.
     */
    public YouTubeException(YouTubeErrorCode code, Throwable t) {
        // code must not be null, since its message is read before delegating.
        this(code, code.getMessage(), t);
    }

    /**
     * Create a new YoutubeException using the specified error code, debugging message and the
     * native exception that caused this exception.
     *
     * @param code    The error code
     * @param message Additional message with debugging info for the error.
     * @param t       The native exception that caused this exception.
     *                This will be assigned as the cause for this exception.
     */
    public YouTubeException(YouTubeErrorCode code, String message, Throwable t) {
        // Every constructor ends here. Message and cause go to Exception, and the code is fixed
        // for the exception's lifetime.
        super(message, t);
        mCode = code;
    }

    /**
     * Get the error code represented by this YouTubeException.
     *
     * @return The error code for this YouTubeException.
     * @see YouTubeErrorCode
     */
    public YouTubeErrorCode getCode() {
        return mCode;
    }
}
