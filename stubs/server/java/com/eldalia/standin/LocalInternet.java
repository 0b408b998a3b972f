// Stand-in for the outside internet the app talks to: one HTTP server on 127.0.0.1:80 and one HTTPS
// server on 127.0.0.1:443 that hand each request to the stand-in server registered for its Host
// header. The JVM reaches them under the real host names through its hosts file
// (-Djdk.net.hosts.file=stubs/server/data/hosts) and trusts their certificate (made at build time by
// keytool for every name of that file) through -Djavax.net.ssl.trustStore.
//
// Robolectric loads its own copy of these classes in each sandbox, so everything that must be one per
// JVM (the handlers of the running servers, the uploads they keep, the settings a test changes) lives
// in JDK types in a map kept under a system property key, shared by every copy.
package com.eldalia.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalInternet {

    private static final String SHARED_KEY = "com.eldalia.standin.LocalInternet.shared";

    private HttpServer mHttp;
    private HttpsServer mHttps;
    private ExecutorService mExecutor;

    /**
     * Starts the servers once per JVM (a second call, from any class loader, does nothing) and leaves
     * them running. Returns false when they were already running.
     */
    public static boolean startShared() throws Exception {
        synchronized (System.getProperties()) {
            if (shared().containsKey("running")) {
                return false;
            }
            LocalInternet internet = new LocalInternet();
            internet.start();
            shared().put("running", internet);
            return true;
        }
    }

    /**
     * Registers the stand-in server of a host name (lower case, as in the hosts file).
     */
    public void handle(String host, HttpHandler h) {
        handlers().put(host.toLowerCase(Locale.US), h);
    }

    public synchronized void start() throws Exception {
        YouTubeHosts.install(this);
        MediaHosts.install(this);
        NetRoverHosts.install(this);
        DataApiHosts.install(this);

        mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "LocalInternet");
                t.setDaemon(true);
                return t;
            }
        });
        HttpHandler dispatcher = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        };
        // Another loopback address (with a hosts file naming it) lets two test JVMs run side by side.
        String address = System.getProperty("standin.address", "127.0.0.1");
        mHttp = HttpServer.create(new InetSocketAddress(address, 80), 64);
        mHttp.createContext("/", dispatcher);
        mHttp.setExecutor(mExecutor);
        mHttps = HttpsServer.create(new InetSocketAddress(address, 443), 64);
        mHttps.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        mHttps.createContext("/", dispatcher);
        mHttps.setExecutor(mExecutor);
        mHttp.start();
        mHttps.start();
    }

    public synchronized void stop() {
        if (mHttp != null) mHttp.stop(0);
        if (mHttps != null) mHttps.stop(0);
        if (mExecutor != null) mExecutor.shutdownNow();
        mHttp = null;
        mHttps = null;
        synchronized (System.getProperties()) {
            if (shared().get("running") == this) shared().remove("running");
        }
    }

    /**
     * Under Robolectric the JDK's own TLS engine fails once Conscrypt is the first provider, so the
     * server's TLS comes from Conscrypt, with the key store made by keytool at build time.
     */
    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("standin.keyStore", "target/standin/standin-keys.p12");
        char[] password = System.getProperty("standin.keyStorePassword", "standin").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(new File(path));
        try {
            keys.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS", org.conscrypt.Conscrypt.newProvider());
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.US);
            HttpHandler handler = handlers().get(host);
            if (handler == null) {
                send(exchange, 404, "text/plain", "No stand-in server for host " + host);
            } else {
                handler.handle(exchange);
            }
        } catch (Exception e) {
            try {
                send(exchange, 500, "text/plain", String.valueOf(e));
            } catch (IOException ignored) {
                // the answer had already started
            }
        } finally {
            exchange.close();
        }
    }

    // ---- JVM-wide state -------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    static Map<String, Object> shared() {
        Properties properties = System.getProperties();
        synchronized (properties) {
            Object map = properties.get(SHARED_KEY);
            if (map == null) {
                map = new ConcurrentHashMap<String, Object>();
                properties.put(SHARED_KEY, map);
            }
            return (Map<String, Object>) map;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, HttpHandler> handlers() {
        synchronized (System.getProperties()) {
            Object map = shared().get("handlers");
            if (map == null) {
                map = new ConcurrentHashMap<String, HttpHandler>();
                shared().put("handlers", map);
            }
            return (Map<String, HttpHandler>) map;
        }
    }

    /**
     * The request bodies kept under a name (the servers keep uploads here, a test reads them).
     */
    @SuppressWarnings("unchecked")
    public static List<byte[]> uploads(String name) {
        synchronized (System.getProperties()) {
            Object list = shared().get("uploads:" + name);
            if (list == null) {
                list = new CopyOnWriteArrayList<byte[]>();
                shared().put("uploads:" + name, list);
            }
            return (List<byte[]>) list;
        }
    }

    static long getSetting(String name, long defaultValue) {
        Object value = shared().get("setting:" + name);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    static void setSetting(String name, long value) {
        shared().put("setting:" + name, value);
    }

    // ---- helpers for the servers ----------------------------------------------------------------

    /**
     * The request body, gunzipped when the client sent it gzip-encoded.
     */
    static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    if (eq > 0) {
                        params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } else if (pair.length() > 0) {
                        params.put(URLDecoder.decode(pair, "UTF-8"), "");
                    }
                } catch (IllegalArgumentException e) {
                    // a malformed pair is left out
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        send(exchange, status, contentType, text.getBytes("UTF-8"));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
