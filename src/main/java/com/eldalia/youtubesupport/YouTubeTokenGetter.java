package com.eldalia.youtubesupport;

/**
 * Implementing classes will be called to supply the tokens used for YouTube requests.
 */
public interface YouTubeTokenGetter {
    /**
     * Get a token for the request.
     *
     * @return The token.
     */
    public String getToken();
}
