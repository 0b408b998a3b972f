/*
 * Counts events up to a fixed quota; increments stop once the count reaches it, and isFulfilled
 * then reports true.
 */
package com.eldalia.app.gotube.sync;

public abstract class AbstractQuota {
	
	private int mQuota;
	private int mCount;

	public AbstractQuota(int quota) {
		mQuota = quota;
	}
	
	public void incrementCount() {
		if (getCount() < getQuota()) {
			++mCount;
		}
	}
	
	public boolean isFulfilled() {
		return getCount() >= getQuota();
	}

	public int getQuota() {
		return mQuota;
	}

	public int getCount() {
		return mCount;
	}
}
