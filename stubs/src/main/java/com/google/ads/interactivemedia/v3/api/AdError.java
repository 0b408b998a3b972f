// Stand-in for the Google IMA SDK's AdError: why an ad could not be loaded or played.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {

    public enum AdErrorType {
        LOAD, PLAY
    }

    public enum AdErrorCode {
        FAILED_TO_REQUEST_ADS, VAST_MALFORMED_RESPONSE, VAST_EMPTY_RESPONSE,
        VAST_LINEAR_ASSET_MISMATCH, VIDEO_PLAY_ERROR
    }

    private final AdErrorType mErrorType;
    private final AdErrorCode mErrorCode;

    public AdError(AdErrorType errorType, AdErrorCode errorCode, String message) {
        super(message);
        mErrorType = errorType;
        mErrorCode = errorCode;
    }

    public AdErrorType getErrorType() {
        return mErrorType;
    }

    public AdErrorCode getErrorCode() {
        return mErrorCode;
    }
}
