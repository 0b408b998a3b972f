package com.eldalia.netrover;

import com.eldalia.netrover.internal.ODownloadUpdate;

/**
 * Represents the state of a download as reported to the client. Instances of
 * this class are created from an {@link ODownloadUpdate}, which they draw
 * their information from.
 */
public final class DownloadUpdate {

	private String mId;
	private String mURL;
	private long mFileSize;
	private long mTotalBytesDownloaded;
	private long mBytesDownloaded;
	private long mBytesRequested;
	private int mQueueType;

	/**
	 * A snapshot taken at call time. Total bytes come from getBytesDownloaded, per-update bytes
	 * from getSizeDataReceived, and the queue type from the request.
	 */
	static DownloadUpdate from(ODownloadUpdate update) {
		DownloadUpdate info = new DownloadUpdate();
		info.mId = update.getId();
		info.mURL = update.getURL();
		info.mFileSize = update.getContentSize();
		info.mTotalBytesDownloaded = update.getBytesDownloaded();
		info.mBytesDownloaded = update.getSizeDataReceived();
		info.mBytesRequested = update.getBytesRequested();
		info.mQueueType = update.getDownloadRequest().getQueueType();
		return info;
	}

	/**
	 * The download update id.
	 * 
	 * @return String
	 */
	public String getId() {
		return mId;
	}

	/**
	 * Returns the total number of bytes the download state requested.
	 * 
	 * @return long
	 */
	public long getBytesRequested() {
		return mBytesRequested;
	}

	/**
	 * Returns the queue type.
	 * 
	 * @return int
	 */
	public int getQueueType() {
		return mQueueType;
	}
}
