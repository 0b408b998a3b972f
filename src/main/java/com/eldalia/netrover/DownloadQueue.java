/*
 * Holds download jobs in arrival order in a list, paired with a map from job ID to job for lookup
 * and duplicate checks. add, remove, update and clear change both structures together, so each ID
 * in the map names a job in the list.
 */
package com.eldalia.netrover;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class DownloadQueue {
	
	private List<DownloadJob> mJobQueue;
	private Map<String, DownloadJob> mJobs;
	
	public DownloadQueue() {
		mJobQueue = new LinkedList<DownloadJob>();
		mJobs = new LinkedHashMap<String, DownloadJob>();
	}
	
	public DownloadJob peek(final int atIndex) {
		if (isEmpty() || atIndex >= mJobQueue.size() || atIndex < 0) {
			return null;
		}
		return mJobQueue.get(atIndex);
	}
	
	public boolean isEmpty() {
		return mJobQueue.isEmpty();
	}
	
	public boolean add(final DownloadJob request) {
		boolean added = false;
		// A second job with an existing ID is rejected, and the first one stays queued.
		if (!mJobs.containsKey(request.getId())) {
			mJobs.put(request.getId(), request);
			mJobQueue.add(request);
			added = true;
		}
		return added;
	}
	
	public boolean remove(final String id) {
		final DownloadJob removed = mJobs.remove(id);
		return removed != null && mJobQueue.remove(removed);
	}
	
	public boolean clear() {
		mJobQueue.clear();
		mJobs.clear();
		return true;
	}
	
	public DownloadJob get(final String id) {
		return mJobs.get(id);
	}
	
	public int size() {
		return mJobQueue.size();
	}
	
	/**
	 * Returns the live list, so later changes show through it.
	 */
	public List<DownloadJob> getQueue() {
		return mJobQueue;
	}
	
	public boolean update(final DownloadJob job) {
		final DownloadJob item = mJobs.get(job.getId());
		boolean updated = false;
		if (item != null) {
			// The replacement takes the old job's position in the queue.
			final int idx = mJobQueue.indexOf(item);
			mJobQueue.set(idx, job);
			// Keep the lookup map in sync with the queue.
			mJobs.put(job.getId(), job);
			updated = true;
		}
		return updated;
	}
}
