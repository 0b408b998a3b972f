package com.eldalia.netrover.smartstreaming.internal;

/**
 * Returned by <code>RequestHandler</code>s to produce the corresponding HTTP response.
 *
 */
public interface ResponseHandler {

    /**
     * Prepares the HTTP Response.
     *
     * @param requestMsg the incoming HTTP request message
     * @return the HTTP response
     */
    HTTPResponse handleResponseHeader(HTTPRequest requestMsg);

    /**
     * Handles the body (if any) of the HTTP response.
     *
     * @param requestMsg the incoming HTTP request message
     */
    void handleResponseBody(HTTPRequest requestMsg);

}
