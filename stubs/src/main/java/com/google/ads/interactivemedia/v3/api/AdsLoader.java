// Stand-in for the Google IMA SDK's AdsLoader: reads the VAST response of a request (the inline
// response, or the one fetched from the ad tag URL) with the platform XML parser, and reports an
// AdsManager for its first ad, or an error, to the listeners on the main thread.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final List<AdErrorEvent.AdErrorListener> mErrorListeners = new CopyOnWriteArrayList<>();
    private final List<AdsLoadedListener> mLoadedListeners = new CopyOnWriteArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mErrorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mErrorListeners.remove(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        mLoadedListeners.add(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        mLoadedListeners.remove(listener);
    }

    public void requestAds(final AdsRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdsManager manager = null;
                AdError error;
                try {
                    if (request.getAdDisplayContainer() == null || request.getAdDisplayContainer().getPlayer() == null) {
                        throw new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.FAILED_TO_REQUEST_ADS,
                                "The request has no ad display container with a player");
                    }
                    String xml = request.getAdsResponse();
                    if (xml == null) {
                        xml = fetch(request.getAdTagUrl());
                    }
                    manager = parse(xml, request.getAdDisplayContainer());
                    error = null;
                } catch (AdError e) {
                    error = e;
                } catch (IOException e) {
                    error = new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.FAILED_TO_REQUEST_ADS,
                            "Ad tag request failed: " + e);
                } catch (XmlPullParserException | RuntimeException e) {
                    error = new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_MALFORMED_RESPONSE,
                            "Malformed VAST response: " + e);
                }
                final AdsManager loaded = manager;
                final AdError failed = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            for (AdsLoadedListener listener : mLoadedListeners) {
                                listener.onAdsManagerLoaded(new AdsManagerLoadedEvent(loaded));
                            }
                        } else {
                            for (AdErrorEvent.AdErrorListener listener : mErrorListeners) {
                                listener.onAdError(new AdErrorEvent(failed));
                            }
                        }
                    }
                });
            }
        }, "AdsLoader").start();
    }

    private static String fetch(String adTagUrl) throws IOException, AdError {
        if (adTagUrl == null) {
            throw new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.FAILED_TO_REQUEST_ADS,
                    "The request has neither an ads response nor an ad tag URL");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(adTagUrl).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads the first Ad of the VAST document: its id, AdSystem, Duration and MediaFiles.
     */
    private static AdsManager parse(String xml, AdDisplayContainer container)
            throws XmlPullParserException, IOException, AdError {
        // Only the first Ad element is read, and a wrapper's VASTAdTagURI is never fetched, so a
        // wrapper response ends in VAST_EMPTY_RESPONSE; the SDK follows wrapper redirects and can
        // load several ads from one response.
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        String adId = null;
        String adSystem = null;
        double duration = 0;
        List<AdsManager.MediaFile> mediaFiles = new ArrayList<>();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.END_TAG && "Ad".equals(parser.getName())) {
                break;
            }
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if ("Ad".equals(name)) {
                adId = parser.getAttributeValue(null, "id");
            } else if ("AdSystem".equals(name)) {
                adSystem = parser.nextText().trim();
            } else if ("Duration".equals(name) && duration == 0) {
                // HH:MM:SS or HH:MM:SS.mmm
                String[] parts = parser.nextText().trim().split(":");
                duration = Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Double.parseDouble(parts[2]);
            } else if ("MediaFile".equals(name)) {
                String type = parser.getAttributeValue(null, "type");
                String bitrate = parser.getAttributeValue(null, "bitrate");
                String url = parser.nextText().trim();
                mediaFiles.add(new AdsManager.MediaFile(url, type, bitrate != null ? Integer.parseInt(bitrate.trim()) : -1));
            }
        }
        if (mediaFiles.isEmpty()) {
            throw new AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_EMPTY_RESPONSE,
                    "The VAST response has no ad with a media file");
        }
        return new AdsManager(container, new Ad(adId, adSystem, duration), mediaFiles);
    }
}
