package com.eldalia.standin;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in servers of stubs/server (LocalInternet) before a test or test class, once per
 * JVM, and leaves them running for every later test (it never stops them). Use it as
 * {@code @ClassRule public static final LocalInternetRule INTERNET = new LocalInternetRule();}
 * or as a {@code @Rule}; it works from any class loader, Robolectric's included.
 */
public class LocalInternetRule extends ExternalResource {

    @Override
    protected void before() throws Throwable {
        LocalInternet.startShared();
    }
}
