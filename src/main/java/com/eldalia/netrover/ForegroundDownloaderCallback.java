/*
 * Relays a running download's events, handling each one in the same order. The update first goes
 * to the download manager's statistics callback, then through checks, and is finally converted to
 * a DownloadUpdate for the client callback when one is set. The prepare and progress callbacks can
 * stop the download by throwing DownloadException. They throw CANCELLED when the job has left the
 * queue or its cache entry or file is gone, and WIFI_CONNECTION_REQUIRED when a Wi-Fi-only request
 * runs without Wi-Fi. Progress also keeps the cache file's recorded size equal to the request's
 * file size.
 */
package com.eldalia.netrover;

import com.eldalia.common.Device;
import com.eldalia.common.FileUtil;
import com.eldalia.netrover.internal.ODownloadUpdate;

/**
 * The ForegroundDownloaderCallback is an implementation of the
 * DownloaderCallback that is used by the Foreground Downloader. It forwards
 * events to the statistics callback and the client callback, and carries out
 * routine operations such as correcting the file size of the cache file.
 */
class ForegroundDownloaderCallback implements DownloaderCallback {

	@Override
	public void onDownloadPrepared(ODownloadUpdate update) throws DownloadException {
		if (getInternalCallback() != null)
			getInternalCallback().onDownloadPrepared(update);

		// Runs after the statistics callback, so statistics still see the prepare event of a job
		// that is no longer queued.
		if (checkForCancel(update.getId()))
			throw new DownloadException(DownloadErrorCode.CANCELLED);

		DownloadRequest download = update.getDownloadRequest();

		// Checked before the client is notified, so without Wi-Fi the client never gets
		// onFileDownloadPrepared for this request.
		if (download.isWiFiOnly()) {
			if (!Device.isWiFiConnected()) {
				throw new DownloadException(
						DownloadErrorCode.WIFI_CONNECTION_REQUIRED);
			}
		}

		DownloadUpdate info = DownloadUpdate.from(update);
		NetRoverDownloaderCallback callback = getCallback();
		if (callback != null) {
			callback.onFileDownloadPrepared(info);
		}
	}

	@Override
	public void onDownloadCompleted(ODownloadUpdate update) {
		if (getInternalCallback() != null)
			getInternalCallback().onDownloadCompleted(update);

		DownloadUpdate info = DownloadUpdate.from(update);
		NetRoverDownloaderCallback callback = getCallback();
		if (callback != null) {
			callback.onFileDownloadComplete(info);
		}
	}

	@Override
	public void onDownloadProgress(ODownloadUpdate update) throws DownloadException {
		if (getInternalCallback() != null)
			getInternalCallback().onDownloadProgress(update);

		DownloadRequest download = update.getDownloadRequest();

		// The entry is looked up by job id and the file within it by the request key; a missing
		// entry or file aborts with CANCELLED.
		CacheEntry entry = NetRover.getCacheManager().getEntry(update.getId());
		CacheFile file = null;
		if (entry != null) {
			file = entry.getFileForKey(download.getKey());
		}

		if (entry == null || file == null) {
			// This content has been deleted
			throw new DownloadException(DownloadErrorCode.CANCELLED);
		}
		// The request's size wins: if the cache records 0 and the request reports 1048576, the
		// cache file is updated to 1048576. The log shows the old size, then the new one.
		if (download.getFileSize() != file.getFileSize()) {
			NRLogger.debug(
					"DownloaderCallback",
					"File size disjoint detected! Automatically corrected: %s -> %s",
					FileUtil.formatFileSize(file.getFileSize()),
					FileUtil.formatFileSize(download.getFileSize()));
			NetRover.getCacheManager().updateFileSize(file,
					download.getFileSize());
		}

		DownloadUpdate info = DownloadUpdate.from(update);
		NetRoverDownloaderCallback callback = getCallback();
		if (callback != null) {
			callback.onFileDownloadProgress(info);
		}

		// This check comes after the client callback, so the client still receives this progress
		// update before the download is stopped.
		if (download.isWiFiOnly()) {
			if (!Device.isWiFiConnected()) {
				throw new DownloadException(
						DownloadErrorCode.WIFI_CONNECTION_REQUIRED);
			}
		}

	}

	@Override
	public void onDownloadError(ODownloadUpdate update, DownloadException err) {
		if (getInternalCallback() != null)
			getInternalCallback().onDownloadError(update, err);

		DownloadUpdate info = DownloadUpdate.from(update);
		NetRoverDownloaderCallback callback = getCallback();
		if (callback != null) {
			callback.onFileDownloadError(info, err.getError());
		}
	}

	/**
	 * May return null; every caller checks before forwarding.
	 */
	protected DownloaderCallback getInternalCallback() {
		return NetRover.getDownloadManager().getStatisticsCallback();
	}

	protected NetRoverDownloaderCallback getCallback() {
		return NetRover.getDownloadManager().getCallback();
	}

	/**
	 * True when the queue manager has no job for this id.
	 */
	protected boolean checkForCancel(String id) {
		return NetRover.getDownloadManager().getQueueManager().get(id) == null;
	}

}
