/*
 * Adds background-only limits on top of ForegroundDownloaderCallback. Preparation is refused when
 * the download manager's token manager allows no download. On a mobile network, both preparation
 * and progress are also checked against the data usage manager. The checks sit in finally blocks,
 * so they run even when the parent handler throws, and an exception thrown here then replaces the
 * parent's.
 */
package com.eldalia.netrover;

import com.eldalia.common.NetworkType;
import com.eldalia.netrover.internal.ODownloadUpdate;

/**
 * Callbacks during the BackgroundDownloader process
 * @hide
 */
class BackgroundDownloaderCallback extends ForegroundDownloaderCallback {

    @Override
    public void onDownloadPrepared(ODownloadUpdate update) throws DownloadException {
        try {
            super.onDownloadPrepared(update);
        } finally {
            final DownloadManager manager = NetRover.getDownloadManager();
            final DownloadTokenManager tokenManager = manager.getTokenManager();
            if (!tokenManager.allowsDownload()) {
                throw new DownloadException(DownloadErrorCode.NO_TOKENS_AVAILABLE);
            }

            final NetworkType networkType = update.getCurrentNetworkType();
            // Mobile means neither Wi-Fi nor NETTYPE_NONE, so with no network no quota check is
            // made.
            final boolean onMobile = !NetworkType.isWiFi(networkType) && networkType != NetworkType.NETTYPE_NONE;
            if (onMobile) {
                // Only the bytes still to fetch are checked, e.g. 10,000 requested with 4,000
                // downloaded asks whether 6,000 more are allowed.
                if (!NetRover.getDataUsageManager().checkIfDataDownloadOk(update.getBytesRequested()
                                - update.getBytesDownloaded())) {
                    throw new DownloadException(DownloadErrorCode.MOBILE_DATA_USAGE_QUOTA_EXCEEDED);
                }
            }
        }
    }

    @Override
    public void onDownloadProgress(ODownloadUpdate update) throws DownloadException {
        try {
            super.onDownloadProgress(update);
        } finally {
            final NetworkType networkType = update.getCurrentNetworkType();
            final boolean onMobile = !NetworkType.isWiFi(networkType) && networkType != NetworkType.NETTYPE_NONE;
            if (onMobile) {
                // Sent bytes count toward the quota as well as received ones; updateDataUsage
                // records the amount and reports whether the limit is now hit.
                final long dataTransferred = update.getSizeDataReceived() + update.getSizeDataSent();
                final boolean limitHit = NetRover.getDataUsageManager().updateDataUsage(dataTransferred);
                if (limitHit) {
                    throw new DownloadException(DownloadErrorCode.MOBILE_DATA_USAGE_QUOTA_EXCEEDED);
                }
            }
        }
    }
}
