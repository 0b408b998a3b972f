package com.eldalia.common;

import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Exception thrown if there is an unexpected HTTP response
 */
public class HTTPResponseException extends IOException
{
	/**
	 * Kept so callers can read the status code. The response must not be null, since both
	 * constructors read it.
	 */
	private Response mResponse;

	public HTTPResponseException(String message,Response resp)
    {
	    super(message + " : " + resp.code() + " " + resp.message());
	    mResponse = resp;
    }
	
	
	public HTTPResponseException(Response resp)
    {
	    // The message is the status code and reason, for example "404 Not Found".
	    super(resp.code() + " " + resp.message());
	    mResponse = resp;
    }

	/**
	 * @return
	 * The HTTP code that was returned by the server
	 */
	public int getCode()
	{
		return mResponse.code();
	}
}
// end HTTPResponseException

// vim:ts=4:noet
