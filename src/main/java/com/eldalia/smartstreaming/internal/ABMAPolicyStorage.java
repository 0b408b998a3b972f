/*
 * Lookup and storage of backoff policies keyed by integer policy id.
 */
package com.eldalia.smartstreaming.internal;

/**
 * Policy identity based storage.
 */
public interface ABMAPolicyStorage {
    public ABMABackoffPolicy getPolicy(int policyId);
    public void putPolicy(ABMABackoffPolicy policy);
}
