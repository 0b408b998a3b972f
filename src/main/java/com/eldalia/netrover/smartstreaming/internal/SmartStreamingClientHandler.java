/*
 * Serves one accepted client connection. It reads the request header and drops its Host field,
 * asks a SmartStreamingRequestHandler for a response handler, sends that handler's header and only
 * then lets the handler write the body. The finally block unregisters the client with the
 * session's server, whether or not an IOException occurred.
 */
package com.eldalia.netrover.smartstreaming.internal;

import com.eldalia.netrover.NRLogger;

import java.io.IOException;
import java.net.Socket;

/**
 * Handles incoming client connections.
 * 
 */
final class SmartStreamingClientHandler extends ClientHandler {
	
	private SmartStreamingSessionImpl mSession;

	SmartStreamingClientHandler(SmartStreamingSessionImpl session, Socket clientSocket) {
    super(clientSocket);
    mSession = session;
  }

  @Override
  public void handleClient(Socket client) {
    try {
      HTTPRequest request = new HTTPRequest();
      request.readHeader(client.getInputStream());
      request.removeHeaderField("Host");
      
      NRLogger.debug(LOG_TAG, request.buildHeader());
      
      SmartStreamingRequestHandler requestHandler = new SmartStreamingRequestHandler(mSession, client);
      ResponseHandler responseHandler = requestHandler.handleRequest(request);
      HTTPResponse response = responseHandler.handleResponseHeader(request);
      
      NRLogger.debug(LOG_TAG, "\n" + response.buildHeader());
      
      response.sendHeader(client.getOutputStream());
      
      responseHandler.handleResponseBody(request);
    } catch (IOException e) {
      NRLogger.warning(LOG_TAG, e.getMessage(), e);
    } finally {
    	// Unregistering closes the socket if the server still lists it, so the connection ends
    	// when this handler returns.
    	mSession.getServer().unregisterClient(client);
    }
  }

  private static final String LOG_TAG = "SmartStreamingClientHandler";
}
