package com.eldalia.netrover;

import com.eldalia.netrover.internal.ODownloadUpdate;

/**
 * The DownloaderCallback is an interface which must be implemented by the
 * Downloader and represents event callbacks. The DownloadManager uses this
 * interface to dispatch events to the download queue and manager.
 */
public interface DownloaderCallback {

	/**
	 * Indicates that the download has been properly prepared and configured.
	 * 
	 * @param update
	 * @throws DownloadException
	 */
	public void onDownloadPrepared(ODownloadUpdate update)
			throws DownloadException;

	/**
	 * Indicates a download progress update, which can contain information such
	 * as the number of bytes retrieved, etc. If the download should not
	 * continue, then an exception should be thrown from the callback.
	 * 
	 * @param update
	 * @throws DownloadException
	 */
	public void onDownloadProgress(ODownloadUpdate update)
			throws DownloadException;

	/**
	 * Indicates that the download was interrupted with a download error. This
	 * error may be resolvable and the download may be retried to continue from
	 * its last good state.
	 * 
	 * @param update
	 * @param error
	 */
	public void onDownloadError(ODownloadUpdate update, DownloadException error);

	/**
	 * Indicates that the download is complete. A complete download is when all
	 * requested bytes are retrieved and no errors occurred during the process
	 * of downloading.
	 * 
	 * @param update
	 */
	public void onDownloadCompleted(ODownloadUpdate update);
}
