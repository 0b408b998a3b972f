/*
 * When run, passes the socket given at construction to handleClient, which each subclass
 * implements.
 */
package com.eldalia.netrover.smartstreaming.internal;

import java.net.Socket;

abstract class ClientHandler implements Runnable {

  private Socket mClient;
  
  public ClientHandler(Socket client) {
    mClient = client;
  }
  
  @Override
  public void run() {
    handleClient(mClient);
  }

  public abstract void handleClient(Socket client);
  
}
