package com.eldalia.netrover;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * An implementation defining a content download request. The DownloadRequest
 * encapsulates specifics necessary for retrieving the content from the URL. At
 * a minimum, a DownloadRequest should be created with a site URL. This content
 * will be downloaded and managed by the {@link DownloadManager}.
 * 
 * Subclasses of this API can override this class to provide custom download
 * logic. When subclassing the DownloadRequest, provide a method
 * {@link #createCopy()} to create a new copy of the request.
 * 
 * The request is described with fields in the platform database. The values of
 * these fields describe the download and includes the request headers and
 * user-defined extras. When querying values such as requests that are in the
 * queue, or requests from the cache, it is important to keep in mind that these
 * requests are converted back into DownloadRequest objects by the methods in
 * {@link DownloadRequestHelper}. The state of these requests represents the
 * state of the cached download and the DownloadRequest; however, it is not
 * governed by the download itself. Depending on the task, accessing data using
 * a table query may in fact be a more satisfactory solution than accessing a
 * request from the cache.
 */
public class DownloadRequest implements Cloneable {
	/**
	 * A very useful helper class to construct new DownloadRequests
	 * deterministically.
	 * 
	 * <blockquote>
	 * 
	 * <pre>
	 * .
	 * .
	 * DownloadRequest.Builder builder = new DownloadRequest.Builder();
	 * builder.setKey(&quot;cool_file&quot;);
	 * builder.setUrl(&quot;http://media.example/vid&quot;);
	 * builder.putRequestHeader(&quot;Range&quot;, &quot;bytes=123-1001&quot;);
	 * DownloadRequest request = builder.build();
	 * .
	 * .
	 * </pre>
	 * 
	 * </blockquote>
	 * 
	 */
	public static final class Builder {
		private String mKey, mUrl;
		private DownloadRequestFactory mFactory;
		private Map<String, String> mRequestHeaders;
		private Map<String, String> mExtras;
		private boolean mIsWiFiOnly, mIsABMAEnabled;
		private int mQueueType;
		private long mFileSize, mBytesRequested, mByteOffset;
		private int mPriority;

		/**
		 * Defaults: no Wi-Fi restriction, ABMA on, queue type 0 and offset 0. A file size of -1
		 * stands until one is given. Long.MAX_VALUE passes the check in build() and sets no byte
		 * limit.
		 */
		public Builder() {
			mRequestHeaders = new LinkedHashMap<String, String>();
			mExtras = new LinkedHashMap<String, String>();
			mIsWiFiOnly = false;
			mIsABMAEnabled = true;
			mQueueType = 0;
			mFileSize = -1;
			mBytesRequested = Long.MAX_VALUE;
			mByteOffset = 0;
			mPriority = 0;
		}

		/**
		 * Sets a unique key, identifying this request from other requests. Each
		 * request must contain a key. Two requests differentiated only by
		 * differing keys will be considered distinct.
		 * 
		 * @param key
		 */
		public void setKey(String key) {
			mKey = key;
		}

		/**
		 * Sets the URL which this DownloadRequest will be referencing.
		 * 
		 * @param url
		 *            the string URL.
		 */
		public void setUrl(String url) {
			mUrl = url;
		}

		/**
		 * Indicates the File Size. Providing a file size will ensure the cache
		 * will free up space for the download.
		 * 
		 * @param sizeBytes
		 */
		public void setFileSize(long sizeBytes) {
			mFileSize = sizeBytes;
		}

		/**
		 * Sets the number of bytes desired from this download.
		 * 
		 * @param bytesRequested
		 */
		public void setBytesRequested(long bytesRequested) {
			mBytesRequested = bytesRequested;
		}

		public void setByteOffset(long byteOffset) {
			mByteOffset = byteOffset;
		}

		/**
		 * Indicates that the download must take place with a Wi-Fi connection.
		 * 
		 * @param isWiFiOnly
		 */
		public void setWiFiOnly(boolean isWiFiOnly) {
			mIsWiFiOnly = isWiFiOnly;
		}

		/**
		 * Indicates any potentially global Request Header values. For example:
		 * putRequestHeader("Content-Encoding", "base64");
		 * 
		 * @param key
		 * @param value
		 */
		public void putRequestHeader(String key, String value) {
			mRequestHeaders.put(key, value);
		}

		/**
		 * Indicates extra key-value parameters.
		 * 
		 * @param key
		 * @param value
		 */
		public void putExtra(String key, String value) {
			mExtras.put(key, value);
		}

		/**
		 * Determines whether or not the download should take place within the
		 * ABMA allocation.
		 * 
		 * @param enabled
		 */
		public void setDownloadInSurplus(boolean enabled) {
			mIsABMAEnabled = enabled;
		}

		/**
		 * Sets the factory for creating a new request.
		 * 
		 * @param factory
		 */
		public void setFactory(DownloadRequestFactory factory) {
			mFactory = factory;
		}

		/**
		 * Sets the priority of this download. A higher priority indicates more
		 * urgency in getting items downloaded.
		 * 
		 * @param priority
		 */
		public void setPriority(int priority) {
			mPriority = priority;
		}

		/**
		 * Builds the download request
		 * 
		 * @return DownloadRequest
		 */
		public DownloadRequest build() throws MalformedURLException {
			if (mUrl == null)
				throw new IllegalArgumentException("url cannot be null");
			// Zero or negative byte counts are rejected. The checks run in order (url, bytes, key,
			// factory), so only the first missing value is reported.
			if (mBytesRequested <= 0) {
				throw new IllegalArgumentException(
						"Invalid bytes requested (<= 0): " + mBytesRequested);
			}
			if (mKey == null)
				throw new IllegalArgumentException("Key was not set");
			if (mFactory == null)
				throw new IllegalArgumentException(
						"DownloadRequestFactory was not set");

			// The factory creates the instance, so a subclass type survives building. A
			// MalformedURLException from the factory reaches the caller unchanged.
			DownloadRequest download = mFactory.newRequest(mKey, mUrl);
			download.mIsABMAEnabled = mIsABMAEnabled;
			download.mBytesRequested = mBytesRequested;
			// The header and extras maps are handed over by reference, not copied. Putting more
			// entries through this Builder after build() changes the built request as well.
			download.mRequestHeaders = mRequestHeaders;
			download.mExtras = mExtras;
			download.mIsWiFiOnly = mIsWiFiOnly;
			download.mByteOffset = mByteOffset;
			// Builder has no public setter for queue type, so built requests keep 0 unless the
			// package sets it afterwards.
			download.mQueueType = mQueueType;
			download.mFileSize = mFileSize;
			download.mPriority = mPriority;
			return download;
		}

	}

	/**
	 * Allows editing of existing attributes of a request.
	 */
	public static final class Editor {
		private final DownloadRequest mRequest;
		private final Builder mBuilder;

		public Editor(DownloadRequest request) {
			mRequest = request;
			mBuilder = new Builder();
			mBuilder.mBytesRequested = mRequest.mBytesRequested;
			mBuilder.mPriority = mRequest.mPriority;
			mBuilder.mFileSize = mRequest.mFileSize;
			mBuilder.mIsABMAEnabled = mRequest.mIsABMAEnabled;
			// The maps are shared with the request, not copied. Any change to them takes effect
			// without commit().
			mBuilder.mExtras = mRequest.mExtras;
			mBuilder.mRequestHeaders = mRequest.mRequestHeaders;
			mBuilder.mIsWiFiOnly = mRequest.mIsWiFiOnly;
			mBuilder.mByteOffset = mRequest.mByteOffset;
			mBuilder.mKey = mRequest.mKey;
		}

		/**
		 * Indicates that the download must take place with a Wi-Fi connection.
		 * 
		 * @param isWiFiOnly
		 */
		public void setWiFiOnly(boolean isWiFiOnly) {
			mBuilder.setWiFiOnly(isWiFiOnly);
		}

		/**
		 * Commits all changes back to the request. This method must be called
		 * for all changes to take effect.
		 */
		public void commit() {
			mRequest.mBytesRequested = mBuilder.mBytesRequested;
			mRequest.mPriority = mBuilder.mPriority;
			mRequest.mFileSize = mBuilder.mFileSize;
			mRequest.mIsABMAEnabled = mBuilder.mIsABMAEnabled;
			mRequest.mExtras = mBuilder.mExtras;
			mRequest.mRequestHeaders = mBuilder.mRequestHeaders;
			mRequest.mIsWiFiOnly = mBuilder.mIsWiFiOnly;
			mRequest.mByteOffset = mBuilder.mByteOffset;
		}
	}

	// Stored Attributes
	protected String mKey;
	protected URL mURL;
	protected boolean mIsWiFiOnly, mIsABMAEnabled;
	protected Map<String, String> mRequestHeaders;
	protected Map<String, String> mExtras;
	protected long mBytesRequested, mBytesDownloaded, mFileSize, mByteOffset;
	protected int mQueueType, mPriority;

	// Unstored Attributes
	protected String mJobId;
	protected boolean mIsCancelled;

	/**
	 * Both maps start empty, never null, so the unmodifiable views in the getters always have a
	 * map to wrap.
	 */
	public DownloadRequest(String key, URL url) {
		mKey = key;
		mURL = url;
		mRequestHeaders = new LinkedHashMap<String, String>();
		mExtras = new LinkedHashMap<String, String>();
	}

	/**
	 * Creates a new copy of the DownloadRequest. Subclasses of the
	 * DownloadRequest should override this method, otherwise the duplicate copy
	 * will be a plain DownloadRequest lacking any custom attributes.
	 * 
	 * @return DownloadRequest
	 */
	protected DownloadRequest createCopy() {
		// Only key and URL carry over here. copy() fills in every other field, so an override only
		// needs to carry its own attributes.
		return new DownloadRequest(mKey, mURL);
	}

	/**
	 * Returns a duplicate, deep copy of the DownloadRequest.
	 * 
	 * @return DownloadRequest
	 */
	public DownloadRequest copy() {
		// The URL comes from createCopy() and is not reassigned afterwards. The maps are copied
		// into new LinkedHashMaps, so editing the copy's headers or extras leaves this request
		// untouched.
		DownloadRequest newRequest = createCopy();
		newRequest.mJobId = mJobId;
		newRequest.mKey = mKey;
		newRequest.mRequestHeaders = new LinkedHashMap<String, String>(
				mRequestHeaders);
		newRequest.mExtras = new LinkedHashMap<String, String>(mExtras);
		newRequest.mByteOffset = mByteOffset;
		newRequest.mBytesRequested = mBytesRequested;
		newRequest.mFileSize = mFileSize;
		newRequest.mIsABMAEnabled = mIsABMAEnabled;
		newRequest.mQueueType = mQueueType;
		newRequest.mIsWiFiOnly = mIsWiFiOnly;
		newRequest.mPriority = mPriority;
		newRequest.mBytesDownloaded = mBytesDownloaded;
		newRequest.mIsCancelled = mIsCancelled;
		return newRequest;
	}

	/**
	 * This method will be called just prior to execution, providing the
	 * possibility for any implementation-specific actions to take place before
	 * the request is sent.
	 * 
	 * @throws DownloadException
	 */
	public void prepare() throws DownloadException {
	}

	/**
	 * Called when this download is cancelled.
	 */
	protected void onCancelled() {
		// This only sets the flag. Whatever is downloading has to poll isCancelled() to stop.
		mIsCancelled = true;
	}

	/**
	 * Indicates that a certain number of bytes have been completed. Through
	 * this, we are able to track total progress and provide realtime feedback
	 * throughout the download.
	 * 
	 * @param bytesDownloaded
	 */
	protected void onBytesDownloaded(long bytesDownloaded) {
		// Adds a delta rather than replacing: 100 then 50 gives 150. Use setBytesDownloaded to set
		// an absolute value.
		mBytesDownloaded += bytesDownloaded;
	}

	/**
	 * Called when the download is interrupted. Override this method to prepare
	 * the request for being resumed, for instance when URL's are singular-use
	 * only.
	 */
	protected void onInterrupted() {
	}

	/**
	 * Returns a URL which points to the resource to be downloaded.
	 * 
	 * @return URL
	 */
	protected URL getDownloadURL() {
		return mURL;
	}

	/**
	 * Returns a unique String assigned to this DownloadRequest at the time of
	 * its commit into the download queue. When the same request goes into the
	 * queue, each will be assigned a different ID. Likewise, when requests are
	 * pulled from the cache, they will receive their old ID. The ID of a
	 * cached request indicates that the request is mapped to a file within the
	 * cache.
	 * 
	 * @return String
	 */
	public String getJobId() {
		return mJobId;
	}

	/**
	 * Sets the job Id.
	 * 
	 * @param id
	 */
	void setJobId(String id) {
		mJobId = id;
	}

	/**
	 * Returns the URL to the resource to be downloaded, as a String.
	 * 
	 * @return String
	 */
	public String getURL() {
		// Throws NullPointerException if the request was created with a null URL.
		return mURL.toString();
	}

	/**
	 * Returns a map of the current request properties which will be sent along
	 * the download request.
	 * 
	 * @return Map
	 */
	public Map<String, String> getRequestHeaders() {
		// A read-only view over the live map, so entries added later through a shared Builder or
		// Editor map show up here.
		return Collections.unmodifiableMap(mRequestHeaders);
	}

	/**
	 * Returns the size of the entire file to be downloaded. This value will not
	 * change as long as the resource content does not change.
	 * 
	 * @return long
	 */
	public long getFileSize() {
		return mFileSize;
	}

	/**
	 * Sets the file size.
	 * 
	 * @param fileSize
	 */
	public void setFileSize(long fileSize) {
		mFileSize = fileSize;
	}

	/**
	 * A request may be for only part of the file.
	 * 
	 * @return long
	 */
	public long getBytesRequested() {
		return mBytesRequested;
	}

	/**
	 * Indicates whether this request should go through ABMA, or use the Wi-Fi
	 * or User's balance.
	 * 
	 * @return boolean
	 */
	public boolean isABMAEnabled() {
		return mIsABMAEnabled;
	}

	/**
	 * This is used to determine the byte offset in which the download should
	 * start.
	 * 
	 * @return long
	 */
	public long getByteOffset() {
		return mByteOffset;
	}

	/**
	 * Extras are any additional key-value parameters associated with this
	 * request.
	 * 
	 * @return Map
	 */
	public Map<String, String> getExtras() {
		return Collections.unmodifiableMap(mExtras);
	}

	/**
	 * Returns the priority associated with this DownloadRequest. The priority
	 * determines the placement of the request in the queue. 0 is the default.
	 * 
	 * @return int
	 */
	public int getPriority() {
		return mPriority;
	}

	/**
	 * Indicates the total number of bytes retrieved for this download. In some
	 * cases this may not match the total number of bytes from the response,
	 * such as when a Range header condition is set.
	 * 
	 * @return number of bytes downloaded
	 */
	public long getBytesDownloaded() {
		return mBytesDownloaded;
	}

	/**
	 * Sets the number of bytes downloaded. On a fresh request, this value is 0.
	 * This value will be non-zero if we are connecting from an already started
	 * request; for instance, when we are connecting from a cached download. For
	 * outside use, call onBytesDownloaded if any data is downloaded at all.
	 * 
	 * @param bytesDownloaded
	 */
	public void setBytesDownloaded(long bytesDownloaded) {
		this.mBytesDownloaded = bytesDownloaded;
	}

	/**
	 * Indicates if this DownloadRequest has been cancelled. A typical usage
	 * would be, during downloads, to check this value frequently and prematurely
	 * abort the download if it is cancelled.
	 * 
	 * @return boolean
	 */
	public boolean isCancelled() {
		return mIsCancelled;
	}

	/**
	 * Returns the user-defined identifier key. This key represents the location
	 * at which the cached item will reside.
	 * 
	 * @return String the key identifier
	 */
	public String getKey() {
		return mKey;
	}

	/**
	 * Indicates whether this request requires a connection to a Wi-Fi network.
	 * 
	 * @return boolean
	 */
	public boolean isWiFiOnly() {
		return mIsWiFiOnly;
	}

	/**
	 * Returns the queue type this request is assigned to.
	 * 
	 * @return int
	 */
	public int getQueueType() {
		return mQueueType;
	}

	/**
	 * Sets the queue type
	 * 
	 * @param queueType
	 *            the new queue type
	 */
	void setQueueType(int queueType) {
		mQueueType = queueType;
	}

	@Override
	public String toString() {
		// Locale.US keeps the text the same whatever the device locale.
		return String.format(Locale.US, "%s [Id=%s URL=%s]", getClass()
				.getSimpleName(), mJobId, mURL);
	}

	/**
	 * Indicates whether or not two requests are the same. This takes into
	 * consideration the URL and Job Id.
	 * 
	 * @return boolean
	 */
	@Override
	public boolean equals(Object object) {
		// The job id must be set before comparing. A null mJobId on this request throws
		// NullPointerException.
		return object != null
				&& object instanceof DownloadRequest
				&& mJobId.equals(((DownloadRequest) object).mJobId)
				&& mURL.equals(((DownloadRequest) object).mURL);
	}

	@Override
	public int hashCode() {
		// This matches equals(): requests that are equal share a job id, so they share a hash. It
		// throws if the job id is still null.
		return mJobId.hashCode();
	}

	/**
	 * Returns whether this request has been obtained in full from the resource.
	 * 
	 * @return boolean
	 */
	boolean isFulfilled() {
		// Example: 1000 requested and 1000 downloaded gives true. 1200 downloaded also counts as
		// fulfilled.
		return getBytesDownloaded() >= getBytesRequested();
	}

	/**
	 * Creates a new Editor instance from this request, allowing fast editing.
	 * 
	 * @return Editor
	 */
	public Editor edit() {
		return new Editor(this);
	}
}
