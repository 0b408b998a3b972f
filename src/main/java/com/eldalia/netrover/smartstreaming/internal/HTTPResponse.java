/*
 * Holds the status line and header fields of an HTTP response, filled either from an OkHttp
 * Response by readHeader or from an error code by setErrorCode. buildHeader then writes the status
 * line, followed by the header fields that the base class appends.
 */
package com.eldalia.netrover.smartstreaming.internal;

import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * A HTTP response.
 */
final class HTTPResponse extends HTTPMessage {

    private String mHTTPVersion = "HTTP/1.1";
    private String mResponseCode;
    private String mResponseMessage;
    private byte[] mBody;

    public void setErrorCode(HTTPErrorCode errorCode) {
        mResponseCode = String.valueOf(errorCode.getResponseCode());
        mResponseMessage = errorCode.getResponseMessage();
    }

    public int getResponseCode() {
        int responseCode = -1;
        try {
            // Gives -1 when the code is unset or not numeric, because parseInt throws
            // NumberFormatException for null as well as for text that is not a number.
            responseCode = Integer.parseInt(mResponseCode);
        } catch (NumberFormatException e) {}
        return responseCode;
    }

    public void setBody(byte[] body) {
        mBody = body;
    }

    @Override
    public String buildHeader() {
        StringBuilder sb = new StringBuilder();

        sb.append(mHTTPVersion).append(" ").append(mResponseCode).append(" ").append(mResponseMessage).append("\r\n");
        appendHeaderFields(sb);
        return sb.toString();
    }

    public void readHeader(Response response) throws IOException {
        // Clearing the inherited fields first keeps headers from an earlier read out of this
        // response.
        mFields.clear();
        // The version is reset here rather than taken from the upstream response, so the status
        // line sent downstream reports HTTP/1.1 whatever protocol upstream used.
        mHTTPVersion = "HTTP/1.1";
        mResponseCode = String.valueOf(response.code());
        mResponseMessage = response.message();
        readResponseHeaderFields(response);
    }
}
