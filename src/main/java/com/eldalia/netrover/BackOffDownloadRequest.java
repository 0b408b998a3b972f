package com.eldalia.netrover;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/** Download request that sleeps before connecting if a previous backoff
 * request was made less than the configured backoff time ago.
 * @hide */
public class BackOffDownloadRequest extends DownloadRequest {

    /**
     * Shared by all instances, so the spacing applies across every back-off request in the
     * process. The starting value of 0 makes the first request's elapsed time huge, so it never
     * waits.
     */
    private static final AtomicLong sLastBackoffTime = new AtomicLong(0);

    /**
     * Constructs a request with the given key and URL.
     * @param key The key to pull from the cache with
     * @param watchURL The url to download
     */
    public BackOffDownloadRequest(String key, URL watchURL) {
        super(key, watchURL);
    }

    @Override
    public void prepare() throws DownloadException {
        final Map<String, String> extras = getExtras();

        final boolean doBackOff;
        // Only an extra that parses as "true" (case-insensitive) enables the wait. Any other
        // value, or no value, disables it.
        if (extras.containsKey("request_backoff")) {
            doBackOff = Boolean.parseBoolean(extras.get("request_backoff"));
        } else {
            doBackOff = false;
        }

        if (doBackOff) {
            synchronized (sLastBackoffTime) {
                final long elapsed = System.currentTimeMillis() - sLastBackoffTime.get();
                final long minWait = NetRover.getProductConfiguration().getLongValue("YOUTUBE_DOWNLOAD_BACKOFF_TIME",
                        (long)5 * 1000);
                // For example, with the 5000 ms default and the last back-off 2000 ms ago, this sleeps
                // for 3000 ms.
                final long toWait = minWait - elapsed;

                if (toWait > 0) {
                    NRLogger.debug("BackOffDownloadRequest", "Backing off for " + toWait + " ms");
                    try {
                        Thread.sleep(toWait);
                    } catch(InterruptedException e) {
                        NRLogger.warning("BackOffDownloadRequest", "Backoff wait was interrupted", e);
                        throw new DownloadException(DownloadErrorCode.INTERRUPTED, e);
                    }
                }

                super.prepare();

                // The time is stamped only after super.prepare() returns. If preparation throws, the
                // previous time is kept.
                sLastBackoffTime.set(System.currentTimeMillis());
            }
        } else {
            super.prepare();
        }
    }

    @Override
    protected DownloadRequest createCopy() {
        // Overridden so that copies keep the back-off behaviour.
        return new BackOffDownloadRequest(mKey, mURL);
    }

    @Override
    public DownloadRequest copy() {
        return super.copy();
    }
}
