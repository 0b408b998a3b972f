/*
 * Overrides the default factory so every request it makes is a BackOffDownloadRequest for the
 * given key.
 */
package com.eldalia.youtubesupport;

import com.eldalia.netrover.BackOffDownloadRequest;
import com.eldalia.netrover.DefaultDownloadRequestFactory;
import com.eldalia.netrover.DownloadRequest;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * DownloadRequest Factory
 */
public class YouTubeSupportDownloadRequestFactory extends DefaultDownloadRequestFactory {
    @Override
    public DownloadRequest newRequest(String key, String url) throws MalformedURLException {
        // A malformed url throws here before any request is built.
        return new BackOffDownloadRequest(key, new URL(url));
    }
}
