/*
 * Holds the client socket for a subclass, which turns each parsed HTTPRequest into a
 * ResponseHandler.
 */
package com.eldalia.netrover.smartstreaming.internal;

import java.net.Socket;

abstract class BaseRequestHandler {
  
  private Socket mClient;
  
  public BaseRequestHandler(Socket client) {
    mClient = client;
  }
  
  public Socket getClientSocket() {
    return mClient;
  }

  public abstract ResponseHandler handleRequest(HTTPRequest request);
  
  
  
}
