package com.eldalia.netrover;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A collection of one or more {@link com.eldalia.netrover.DownloadRequest} objects organized under a unique identifier.
 * <br>
 * Users wishing to create a {@link DownloadJob} must first instantiate a {@link com.eldalia.netrover.DownloadJob.Builder},
 * set the ID and add {@link com.eldalia.netrover.DownloadRequest} objects.
 * <br>
 * <code>
 * <strong>Example</strong>: <br>
 * ...<br>
 * DownloadJob.Builder builder = new DownloadJob.Builder();<br>
 * builder.setId("MyJobId");<br>
 * builder.addRequest(new DownloadRequest(firstUrl));<br>
 * builder.addRequest(new DownloadRequest(secondUrl));<br>
 * DownloadJob job = builder.build();
 * </code>
 */
public final class DownloadJob {

	/**
	 * Keyed by request URL in insertion order. Adding a second request with the same URL replaces
	 * the first but keeps the first one's position.
	 */
	private final String mId;
	private final int mQueueType;
	private final Map<String, DownloadRequest> mRequests;

	private DownloadJob(final String id, final int type, final List<DownloadRequest> requests) {
		mId = id;
		mQueueType = type;
		mRequests = new LinkedHashMap<String, DownloadRequest>();
		for (final DownloadRequest request : requests) {
			addRequest(request);
		}
	}
	
	/**
	 * Fills a new map with request.copy() of each entry, keyed by the source request's URL.
	 * Changes to this job's map never touch the source job's map.
	 */
	DownloadJob(final DownloadJob job) {
		mId = job.mId;
		mQueueType = job.mQueueType;
		mRequests = new LinkedHashMap<String, DownloadRequest>();
		for (final DownloadRequest request : job.mRequests.values()) {
			mRequests.put(request.getURL(), request.copy());
		}
	}

	/**
	 * Get the unique identifier of this {@link DownloadJob}.
	 * 
	 * @return The unique ID.
	 */
	public String getId() {
		return mId;
	}
	
	/**
	 * Returns any DownloadRequest.  If only one DownloadRequest is present,
	 * that request is returned.  If multiple DownloadRequests exist, any of
	 * those requests is returned.
	 * @return any DownloadRequest associated with this job
	 */
	public DownloadRequest getRequest() {
		// Returns the first request in insertion order. On an empty map this throws
		// NoSuchElementException. build() rejects an empty request list, so a built job always has
		// at least one entry.
		return mRequests.values().iterator().next();
	}
	
	public Collection<DownloadRequest> getRequests() {
		// Read-only but live view: it reflects later addRequest calls on this job.
		return Collections.unmodifiableCollection(mRequests.values());
	}

	/**
	 * Internal builder logic.
	 * 
	 * @param request Request to add.
	 */
	void addRequest(final DownloadRequest request) {
		mRequests.put(request.getURL(), request);
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "DownloadJob[Id=%s]", mId);
	}

	@Override
	public boolean equals(final Object object) {
		boolean equal = false;
		
		if (object != null && object instanceof DownloadJob) {
			final DownloadJob otherJob = (DownloadJob) object;
			// Jobs are equal only when their IDs match and both map the same URLs to equal
			// requests. The size check lets a mismatch in count fail before any request is
			// compared.
			equal = mId.equals(otherJob.mId) && mRequests.size() == otherJob.mRequests.size();
			if (equal) {
				// Compare the contained requests.
				for (final Map.Entry<String, DownloadRequest> request : mRequests.entrySet()) {
					// Stops at the first request with no equal counterpart.
					if (!equal) {
						break;
					}
					final DownloadRequest requestMatch = otherJob.mRequests.get(request.getKey());
					equal = requestMatch != null && requestMatch.equals(request.getValue());
				}
				// Compare the contained requests.
				for (final Map.Entry<String, DownloadRequest> request : otherJob.mRequests.entrySet()) {
					if (!equal) {
						break;
					}
					final DownloadRequest requestMatch = mRequests.get(request.getKey());
					equal = requestMatch != null && requestMatch.equals(request.getValue());
				}
			}
		}
				
		return equal;
	}

	@Override
	public int hashCode() {
		return mId.hashCode();
	}
	
	public int getQueueType() {
		return mQueueType;
	}

	/**
	 * A builder class for {@link DownloadJob} objects. Responsible for chaining {@link DownloadRequest} objects onto an ID to form
	 * a download job.
	 */
	public final static class Builder {

		private String mId;
		private int mQueueType;
		/**
		 * Requests are kept in add order. Duplicates by URL collapse into one entry once the job
		 * is built.
		 */
		private List<DownloadRequest> mRequests = new LinkedList<DownloadRequest>();

		/**
		 * Sets the unique ID of a {@link DownloadJob} object. This ID allows the Downloader to treat a job as a single unit
		 * by providing a means to uniquely look up a job in the queue.
		 * 
		 * @param id The unique ID of the {@link DownloadJob}.
		 */
		public void setId(final String id) {
			mId = id;
		}

		/**
		 * Adds a new {@link DownloadRequest} object to a {@link DownloadJob} builder.
		 * 
		 * @param request The {@link DownloadRequest} that is being added to the {@link DownloadJob}.
		 */
		public void addRequest(final DownloadRequest request) {
			mRequests.add(request);
		}

		/**
		 * Sets the queue that this job should be added into.
		 * 
		 * @param type Queue type. See {@link QueueManager} for valid queue types.
		 */
		public void setQueueType(final int type) {
			mQueueType = type;
		}

		/**
		 * Creates a new {@link DownloadJob} object based on the values of the builder.
		 * 
		 * @return Returns a {@link DownloadJob} based on the values of the builder at this point in time.
		 */
		public DownloadJob build() {

			// Can't do much without a job ID.
			if (mId == null) {
				throw new IllegalStateException("Id must not be null");
			}

			// A job with no requests means nothing to the downloader.
			if (mRequests.isEmpty()) {
				throw new IllegalStateException("No DownloadRequests were added");
			}

			// Sync the queue type and job ID of all the included requests with the job.
			for (final DownloadRequest request : mRequests) {
				// This modifies the caller's request objects, so every request carries the job's
				// queue type and ID. DownloadManager.addToQueue relies on this and reads the queue
				// type from any single request.
				request.setQueueType(mQueueType);
				request.setJobId(mId);
			}

			// The constructor copies this list into its own map, so requests added to the builder
			// afterwards don't change the built job.
			return new DownloadJob(mId, mQueueType, mRequests);
		}
	}
}
