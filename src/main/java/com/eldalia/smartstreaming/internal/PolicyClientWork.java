package com.eldalia.smartstreaming.internal;

import com.eldalia.common.OWorkQueue;

/**
 * PolicyClientWork
 * 
 */
public abstract class PolicyClientWork extends OWorkQueue.Work {
	private final PolicyClient mPolicyClient;

	/**
	 * Policy Client Work Queue
	 * 
	 * @param client
	 *            Policy Client to work with
	 */
	public PolicyClientWork(PolicyClient client) {
		// Fixed at construction. Subclasses reach the client only through getPolicyClient().
		this.mPolicyClient = client;
	}

	/**
	 * Returns the policy client for this work
	 * 
	 * @return
	 */
	public PolicyClient getPolicyClient() {
		return mPolicyClient;
	}
}
