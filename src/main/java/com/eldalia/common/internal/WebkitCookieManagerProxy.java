/*
 * Bridges java.net cookie handling to the WebView's process-wide cookie manager, so both share one
 * cookie jar. put scans response headers for Set-Cookie and Set-Cookie2 entries, lets the policy
 * vet each header, and stores accepted headers verbatim under the request URL. get asks the same
 * manager for the URL's cookie string and returns it as a single Cookie header.
 */
package com.eldalia.common.internal;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A java.net cookie handler that keeps its cookies in the WebView cookie store, so HTTP clients and
 * WebViews share them. The given CookieStore is not used; the policy decides which received
 * cookies are kept.
 */
public class WebkitCookieManagerProxy extends CookieManager {

    private final android.webkit.CookieManager mWebkitCookieManager;
    private final CookiePolicy mPolicy;

    public WebkitCookieManagerProxy(CookieStore store, CookiePolicy policy) {
        super(null, policy);
        mWebkitCookieManager = android.webkit.CookieManager.getInstance();
        // A null policy falls back to ACCEPT_ORIGINAL_SERVER, the same default that
        // java.net.CookieManager applies.
        mPolicy = policy != null ? policy : CookiePolicy.ACCEPT_ORIGINAL_SERVER;
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        // Null arguments are ignored here, whereas get throws IllegalArgumentException for them.
        if (uri == null || responseHeaders == null) {
            return;
        }
        final String url = uri.toString();
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            final String name = entry.getKey();
            // Header names are compared case-insensitively; a null key, which HttpURLConnection
            // uses for the status line, is skipped.
            if (name == null || !(name.equalsIgnoreCase("Set-Cookie") || name.equalsIgnoreCase("Set-Cookie2"))) {
                continue;
            }
            for (String value : entry.getValue()) {
                if (isAccepted(uri, value)) {
                    mWebkitCookieManager.setCookie(url, value);
                }
            }
        }
    }

    /**
     * One header can hold several cookies; it is stored only if every cookie passes the policy,
     * and a header that HttpCookie.parse cannot read is dropped.
     */
    private boolean isAccepted(URI uri, String header) {
        try {
            for (HttpCookie cookie : HttpCookie.parse(header)) {
                if (!mPolicy.shouldAccept(uri, cookie)) {
                    return false;
                }
            }
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        if (uri == null || requestHeaders == null) {
            throw new IllegalArgumentException("Argument is null");
        }
        final Map<String, List<String>> result = new HashMap<String, List<String>>();
        final String cookie = mWebkitCookieManager.getCookie(uri.toString());
        // When the URL has no cookies the map stays empty, so no Cookie header is added.
        if (cookie != null) {
            result.put("Cookie", Collections.singletonList(cookie));
        }
        return result;
    }
}
