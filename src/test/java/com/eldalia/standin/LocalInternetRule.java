package com.eldalia.standin;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import org.junit.rules.ExternalResource;

import java.net.URL;

/**
 * Starts the stand-in servers of stubs/server (LocalInternet) before a test or test class, once per
 * JVM, and leaves them running for every later test (it never stops them). Use it as
 * {@code @ClassRule public static final LocalInternetRule INTERNET = new LocalInternetRule();}
 * or as a {@code @Rule}; it works from any class loader, Robolectric's included. With the servers it
 * gives the JVM a device's HttpURLConnection, OkHttp's, which sends a streaming GET as a GET.
 */
public class LocalInternetRule extends ExternalResource {

    @Override
    protected void before() throws Throwable {
        if (LocalInternet.startShared()) {
            URL.setURLStreamHandlerFactory(new OkUrlFactory(new OkHttpClient()));
        }
    }
}
