/*
 * Listens on the loopback address, on the given port or on a system-chosen port when it is 0. Each
 * accepted socket goes to a SmartStreamingClientHandler on a cached thread pool. Accepted sockets
 * are kept in a shared list, so a handler can unregister and close its own socket and shutdown can
 * close all that remain. start and shutdown are synchronized and do nothing when already in that
 * state. start builds the executor and listening thread; shutdown stops the executor, closes the
 * listening socket and drops every client.
 */
package com.eldalia.netrover.smartstreaming.internal;

import com.eldalia.common.IOUtil;
import com.eldalia.common.debug.NamedThreadFactory;
import com.eldalia.netrover.NRLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements a server which listens for incoming client connections. Parameter checking is
 * performed during handler processing.
 * 
 * Requests carry their parameters in the query string:
 * <pre>
 * /?name=[content id]&id=[optional log id]&url=[encoded url]
 * </pre>
 */
final class SmartStreamingServer {

    /**
     * Guarded by its own monitor, separate from the server lock held by start and shutdown.
     */
    private final List<Socket> mActiveClients;
    private SmartStreamingSessionImpl mSession;
    private SmartStreamingServerThread mServerThread;
    private ExecutorService mExecutor;
    private int mPort;

    SmartStreamingServer(SmartStreamingSessionImpl session) {
        this(session, 0);
    }

    SmartStreamingServer(SmartStreamingSessionImpl session, int port) {
        mSession = session;
        mPort = port;
        mActiveClients = new LinkedList<Socket>();
    }

    void unregisterClient(Socket client) {
        synchronized (mActiveClients) {
            // Closing only when remove succeeds means a socket already dropped by
            // unregisterAllClients is not closed again here.
            if(mActiveClients.remove(client)) {
                IOUtil.closeQuietly(client);
            }
        }
    }

    void unregisterAllClients() {
        synchronized(mActiveClients) {
            for(Socket client : mActiveClients) {
                IOUtil.closeQuietly(client);
            }
            mActiveClients.clear();
        }
    }

    void registerClient(Socket client) {
        synchronized(mActiveClients) {
            mActiveClients.add(client);
        }
    }

    /**
     * Returns whether the server is currently running.
     */
    synchronized boolean isStarted() {
        return mServerThread != null;
    }

    /**
     * Returns the <code>ServerSocket</code> that this server is currently using.
     */
    synchronized ServerSocket getSocket() {
        // Valid only while started; mServerThread is null otherwise.
        return mServerThread.mServerSocket;
    }

    /**
     * Starts the server if it is not started.
     */
    synchronized void start() throws IOException {
        if (mServerThread == null) {
            // A fresh executor is needed on each start, because an executor that has been shut
            // down rejects new tasks.
            mExecutor = Executors.newCachedThreadPool(new NamedThreadFactory("SmartStreamingClientHandler"));
            // The constructor binds the socket, so a bind failure throws IOException from start
            // and leaves mServerThread null.
            mServerThread = new SmartStreamingServerThread();
            mServerThread.start();
        }
    }

    /**
     * Shuts down the server if it is not stopped.
     */
    synchronized void shutdown() {
        if (mServerThread != null) {
            // Handlers already running may finish, but no new tasks are accepted.
            mExecutor.shutdown();
            mServerThread.interrupt();
            mServerThread = null;
            unregisterAllClients();
        }
    }

    /**
     * The thread that listens for incoming client connections
     */
    private class SmartStreamingServerThread extends Thread {
        private ServerSocket mServerSocket;

        public SmartStreamingServerThread() throws IOException {
            // Backlog 0 lets the implementation choose its default, and getByName(null) gives the
            // loopback address, so only local clients can connect.
            mServerSocket = new ServerSocket(mPort, 0, InetAddress.getByName(null));
            setName("SmartStreamingServer:" + mServerSocket.getLocalPort());
        }

        @Override
        public void interrupt() {
            // Closing the socket is what unblocks accept(), since interrupting the thread alone
            // does not end a blocking ServerSocket.accept.
            IOUtil.closeQuietly(mServerSocket);
            super.interrupt();
        }

        @Override
        public void run() {
            NRLogger.debug(LOG_TAG, "Started server on " + mServerSocket.getLocalPort());
            try {
                while (true) {
                    Socket client = mServerSocket.accept();
                    // Registered before the handler runs, so shutdown can close a socket whose
                    // handler has not started yet.
                    registerClient(client);
                    mExecutor.execute(new SmartStreamingClientHandler(mSession, client));
                }
            } catch (Exception ex) {
                // Any exception, including the one accept throws once shutdown closes the socket,
                // ends the loop after this warning.
                NRLogger.warning(LOG_TAG, ex.getMessage());
            } finally {
                NRLogger.debug(LOG_TAG, "Stopped server");
            }
        }
    }

    private static final String LOG_TAG = "SmartStreamingServer";
}
