/*
 * Keeps backoff policies in a SparseArray cache keyed by policy id, backed by files in one
 * directory. putPolicy caches the policy and saves it to the directory; getPolicy answers from the
 * cache, else reads that id's file and returns null when the read fails. A policy read from a file
 * is not added to the cache.
 */
package com.eldalia.smartstreaming.internal;

import android.util.SparseArray;

import java.io.File;

/**
 * ABMAPolicy storage implementation for file based policies ie: local storage.
 */
final class ABMAPolicyFileStorage implements ABMAPolicyStorage {

    private SparseArray<ABMABackoffPolicy>        mPolicies;
    private File                                  mDirectory;

    public ABMAPolicyFileStorage(File directory) {
        mDirectory = directory;
        mPolicies = new SparseArray<ABMABackoffPolicy>();
    }

    @Override
    public ABMABackoffPolicy getPolicy(int policyId) {
        ABMABackoffPolicy cached = mPolicies.get(policyId);
        if (cached != null)
            return cached;

        ABMABackoffPolicy temp = new ABMABackoffPolicy(policyId);
        if (temp.readFromFile(mDirectory)) {
            return temp;
        } else {
            return null;
        }
    }

    @Override
    public void putPolicy(ABMABackoffPolicy policy) {

        // always store on filesystem
        mPolicies.put(policy.getId(), policy);
        policy.saveToFile(mDirectory);
    }
}
