package com.eldalia.netrover;

import java.io.OutputStream;

/**
 * An interface definition for the Downloader used by the NetRover
 * DownloadManager.
 */
public interface Downloader {

	/**
	 * Prepares the given request for download. Anything in the download up to
	 * this point should be configured properly, which may include things like
	 * Request Headers. Once this step is performed, the content length and
	 * resulting metadata from the response can be acted upon.
	 * 
	 * @param download
	 * @throws DownloadException
	 */
	public void prepare(DownloadRequest download) throws DownloadException;

	/**
	 * Indicates that we should begin downloading data. Data should persist to
	 * the output stream which was set
	 * 
	 * @see com.eldalia.netrover.Downloader#setOutput(OutputStream)
	 * 
	 * @throws DownloadException
	 */
	public void execute() throws DownloadException;

	/**
	 * Specifies the OutputStream which the Downloader should push bytes to.
	 * 
	 * @param output
	 */
	public void setOutput(OutputStream output);

	/**
	 * Stops the download, preparing it for a potential rollback. After this
	 * method, any previously acquired bytes should be set into a certain
	 * restoration state.
	 * 
	 * @param acceptRollback
	 */
	public void interrupt(boolean acceptRollback);

	/**
	 * Specifies the DownloaderCallback which the Downloader should use to
	 * notify the DownloadManager of events.
	 *
	 * @param callback
	 */
	public void setCallback(DownloaderCallback callback);

	/**
	 * Sets whether the download is using bytes or surplus
	 * @param enabled
	 */
	void setABMAEnabled(boolean enabled);
}
