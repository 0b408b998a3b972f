/*
 * Turns a parsed request into a response handler using the name, id and url query parameters. A
 * missing name or url, or a name with no stream in the session, gets a bad request error handler.
 * A stream of type 0 gets a SmartStreamingResponseHandler, and any other type also gets the bad
 * request handler.
 */
package com.eldalia.netrover.smartstreaming.internal;

import android.net.Uri;

import com.eldalia.netrover.NRLogger;

import java.net.Socket;

final class SmartStreamingRequestHandler extends BaseRequestHandler {

	private SmartStreamingSessionImpl mSession;	

	public SmartStreamingRequestHandler(SmartStreamingSessionImpl session, Socket client) {
		super(client);
		mSession = session;
	}

  @Override
	public ResponseHandler handleRequest(HTTPRequest request) {
		// Prefixing a host lets Uri parse the bare request path and query; for example,
		// /?name=a&url=b gives name a and url b.
		Uri uri = Uri.parse("http://localhost" + request.getFile());
		String name = uri.getQueryParameter("name");
		// id is not validated and may be null.
		String id = uri.getQueryParameter("id");
		String url = uri.getQueryParameter("url");
		BaseResponseHandler response = null;
		
		// Validate input
		if (!validateParameters(name, url)) {
			response = new HTTPErrorResponseHandler(HTTPErrorCode.HTTP_BAD_REQUEST, getClientSocket());
		} else {
		  // Not null here, because validateParameters returned true only after getStream(name) was
		  // non-null.
		  StreamImpl stream = (StreamImpl)mSession.getStream(name);
		  switch (stream.getType()) {
        case 0:
          response = new SmartStreamingResponseHandler(id, url, mSession, stream, getClientSocket());
          break;
        default:
          response = new HTTPErrorResponseHandler(HTTPErrorCode.HTTP_BAD_REQUEST, getClientSocket());
          break;
      }
		}

		return response;
	}

	/**
	 * Checks name, url and the stream lookup in that order and logs only the first problem found.
	 * Returns true only when all three checks pass.
	 */
	public boolean validateParameters(String name, String url) {
		// Determine if all the arguments are valid
		if (name == null) {
			NRLogger.warning(LOG_TAG, "name parameter not specified");
		} else if (url == null) {
			NRLogger.warning(LOG_TAG, "url parameter not specified");
		} else if (mSession.getStream(name) == null) {
			NRLogger.warning(LOG_TAG, "stream for name " + name + " not found");
		} else {
			return true;
		}
		return false;
	}

	private static final String LOG_TAG = "SmartStreamingRequestHandler";
}
